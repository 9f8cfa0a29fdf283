/*
 * Routes merchant calls to one helper at a time. payOrder and confirmAutoDebit each build a model
 * with the stored app ID, replace mBusinessHelper with a new helper and execute it. onResult later
 * hands the returned URI to that helper.
 */
package vn.weldalia.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import vn.weldalia.sdk.interfaces.BusinessHelper;
import vn.weldalia.sdk.interfaces.MerchantService;
import vn.weldalia.sdk.listeners.ConfirmAutoDebitListener;
import vn.weldalia.sdk.listeners.PayOrderListener;
import vn.weldalia.sdk.models.ConfirmAutoDebitModel;
import vn.weldalia.sdk.models.PaymentModel;

final class MerchantServiceImpl implements MerchantService {
    private final int mAppId;

    /**
     * Holds the only pending operation; starting another replaces it, so a result arriving for the
     * earlier one goes to the newer helper.
     */
    private BusinessHelper mBusinessHelper;

    MerchantServiceImpl(int appId) {
        this.mAppId = appId;
    }

    @Override
    public void onResult(Intent intent) {
        if (intent == null) {
            return;
        }

        if (intent.getData() == null) {
            return;
        }

        if (mBusinessHelper == null) {
            return;
        }

        mBusinessHelper.onResult(intent.getData());
        // Cleared after one delivery, so a repeated or late result intent is ignored until a new
        // operation starts.
        mBusinessHelper = null;
    }

    @Override
    public void payOrder(Activity activity, String redirectUrl, String zpTransToken, PayOrderListener listener) {
        PaymentModel paymentData = new PaymentModel(mAppId, zpTransToken, redirectUrl);
        mBusinessHelper = new PaymentHelper(listener);
        mBusinessHelper.execute(activity, paymentData);
    }

    @Override
    public void confirmAutoDebit(Activity activity, String agreementId, String redirectUrl, ConfirmAutoDebitListener listener) {

        ConfirmAutoDebitModel autoDebitData = new ConfirmAutoDebitModel(mAppId, agreementId, redirectUrl);
        mBusinessHelper = new ConfirmAutoDebitHelper(listener);
        mBusinessHelper.execute(activity, autoDebitData);
    }

    @Override
    public void navigateToStore(Context context) {
        Utils.showZaloPayOnPlayStore(context);
    }
}
