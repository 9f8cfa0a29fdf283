/*
 * Starts the user's confirmation of an auto-debit binding in another app and reports the binding
 * ID when the result URI comes back. execute checks its inputs and then, on the UI thread, opens
 * one of three targets. It opens the wallet app by deep link if that app is installed. If only the
 * app checked by isZaloInstalled is present, it opens a web link carrying a Base64 JSON binding
 * payload. Otherwise it opens that app's store page. onResult is called later with the returned
 * URI.
 */
package vn.weldalia.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import vn.weldalia.sdk.interfaces.BusinessHelper;
import vn.weldalia.sdk.listeners.ConfirmAutoDebitListener;
import vn.weldalia.sdk.models.BaseModel;
import vn.weldalia.sdk.models.ConfirmAutoDebitModel;
import vn.weldalia.sdk.responses.ConfirmAutoDebitResponse;

final class ConfirmAutoDebitHelper implements BusinessHelper {
    private static final String CONFIRM_AUTO_DEBIT_DEEPLINK_FORMAT = "zalopay://launch/app/731?view=confirm&b=%1$s&appid=%2$d&redirect_url=%3$s&s=app";
    private final ConfirmAutoDebitListener mListener;

    ConfirmAutoDebitHelper(ConfirmAutoDebitListener listener) {
        this.mListener = listener;
    }

    @Override
    public void execute(final Activity activity, BaseModel model) {
        // Bad input is only logged; unlike PaymentHelper, no listener callback is made, so the
        // caller hears nothing back.
        if (activity == null || activity.isFinishing()) {
            Logger.e("Activity is null or finishing.");
            return;
        }

        if (!(model instanceof ConfirmAutoDebitModel)) {
            Logger.e("Input is invalid.");
            return;
        }

        final ConfirmAutoDebitModel data = (ConfirmAutoDebitModel) model;

        try {
            // startActivity runs on the UI thread; if execute is already on it, the Runnable runs
            // at once and its exceptions reach the catch below, otherwise it is posted and they do
            // not.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (Utils.isZaloPayInstalled(activity)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setPackage(Environment.getZaloPayAppPackageName());
                        intent.setData(buildAppUri(data));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    } else if (Utils.isZaloInstalled(activity)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(buildZpiUri(data));
                        activity.startActivity(intent);
                    } else {
                        Utils.showZaloOnPlayStore(activity);
                    }
                }
            });
        } catch (Exception e) {
            Logger.e(e.toString());
        }
    }

    /**
     * Any returned URI counts as success; a missing or empty BINDING_ID parameter reaches the
     * listener as an empty string, not null.
     */
    @Override
    public void onResult(final Uri uri) {
        if (mListener == null) {
            return;
        }

        String bindingId = Utils.safeGetQueryParam(uri, ConfirmAutoDebitResponse.BINDING_ID);
        mListener.onConfirmSucceeded(bindingId);
    }

    private Uri buildAppUri(ConfirmAutoDebitModel data) {
        return Uri.parse(String.format(Locale.getDefault(), CONFIRM_AUTO_DEBIT_DEEPLINK_FORMAT, data.bindingToken, data.appId, Uri.encode(data.redirectUrl)));
    }

    private abstract static class ZpiAutoDebitUriBuilder {
        String mBinding;

        ZpiAutoDebitUriBuilder setBinding(String binding) {
            this.mBinding = binding;
            return this;
        }

        /**
         * Chosen per call from Environment.isProduction: production appends the payload as a
         * binding query parameter to a fixed link, while the sandbox builder wraps a binding-info
         * page URL via ZpiOpenUriFactory.
         */
        static ZpiAutoDebitUriBuilder newBuilder() {
            if (Environment.isProduction()) {
                return new ZpiAutoDebitProductionUriBuilder();
            }
            return new ZpiAutoDebitSandBoxUriBuilder();
        }

        abstract Uri build();
    }

    private static class ZpiAutoDebitProductionUriBuilder extends ZpiAutoDebitUriBuilder {
        static final String BASE_URL = "https://zalo.me/qr/jp/7seo74pfsi";

        @Override
        Uri build() {
            return Uri.parse(BASE_URL).buildUpon()
                    .appendQueryParameter("binding", mBinding)
                    .build();
        }
    }

    private static class ZpiAutoDebitSandBoxUriBuilder extends ZpiAutoDebitUriBuilder {
        private static final String REDIRECT_URL_FORMAT = "https://socialsb.weldalia.vn/spa/agreement-pay/binding-info?binding=%1$s";

        @Override
        Uri build() {
            // The payload is URI-encoded before formatting because Base64 text can contain +, /
            // and =, which would otherwise change the query.
            return ZpiOpenUriFactory.create(String.format(Locale.getDefault(), REDIRECT_URL_FORMAT, Uri.encode(mBinding)));
        }
    }

    private Uri buildZpiUri(ConfirmAutoDebitModel data) {
        String binding = encodeData(data);
        return ZpiAutoDebitUriBuilder.newBuilder()
                .setBinding(binding)
                .build();
    }

    /**
     * Packs app ID, binding token, redirect URL and source into JSON and Base64-encodes it with
     * NO_WRAP so it fits in one query value.
     */
    private String encodeData(ConfirmAutoDebitModel data) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appid", data.appId);
            jsonObject.put("token", data.bindingToken);
            jsonObject.put("redirecturl", data.redirectUrl);
            jsonObject.put("source", "app");
        } catch (JSONException e) {
            Logger.e(e.toString());
        }
        return Base64.encodeToString(jsonObject.toString().getBytes(), Base64.NO_WRAP);
    }
}
