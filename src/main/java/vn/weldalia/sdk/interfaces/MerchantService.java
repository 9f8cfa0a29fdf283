/*
 * The SDK's public entry points. They start a payment or an auto-debit confirmation from an
 * activity, or open the store page. The caller then passes the returning intent to onResult, which
 * calls the pending listener.
 */
package vn.weldalia.sdk.interfaces;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import vn.weldalia.sdk.listeners.ConfirmAutoDebitListener;
import vn.weldalia.sdk.listeners.PayOrderListener;

public interface MerchantService {
    void onResult(Intent intent);

    void payOrder(Activity activity, String redirectUrl, String zpTransToken, PayOrderListener listener);

    void confirmAutoDebit(Activity activity, String agreementId, String redirectUrl, ConfirmAutoDebitListener listener);

    void navigateToStore(Context context);
}
