/*
 * Launches payment of an order token in another app and turns the returned URI into a success,
 * cancel or error callback. execute validates its input and then, on the UI thread, picks a
 * target. It opens the wallet app with a deep link whose form depends on the wallet's version and
 * the OS level. If only the app checked by isZaloInstalled is present, it opens a web link
 * carrying a Base64 JSON order. Otherwise it opens that app's store page. onResult reads code,
 * zpTransToken, appTransID and transactionId from the URI.
 */
package vn.weldalia.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import vn.weldalia.sdk.interfaces.BusinessHelper;
import vn.weldalia.sdk.listeners.PayOrderListener;
import vn.weldalia.sdk.models.BaseModel;
import vn.weldalia.sdk.models.PaymentModel;

final class PaymentHelper implements BusinessHelper {
    /**
     * V1 carries only app ID and token; V2 and the go link add the redirect URL as a third
     * argument, Base64- and then URI-encoded.
     */
    private static final String PAY_URI_V1 = "zalopay://weldalia.vn?appid=%1$d&zptranstoken=%2$s";
    private static final String PAY_URI_V2 = "zalopay.api.v2://pay?appid=%1$d&zptranstoken=%2$s&redirecturl=%3$s";
    private static final String PAY_GO_URI = "https://go.weldalia.vn/f/pay?appid=%1$d&zptranstoken=%2$s&redirecturl=%3$s";

    private final PayOrderListener mPayListener;

    PaymentHelper(PayOrderListener listener) {
        this.mPayListener = listener;
    }

    @Override
    public void execute(final Activity activity, BaseModel model) {
        // Unlike ConfirmAutoDebitHelper, input errors are reported to the listener, with empty
        // token and trans ID, before returning.
        if (activity == null || activity.isFinishing()) {
            mPayListener.onPaymentError(ZaloPayError.FAIL, "", "");
            Logger.e("Activity is null or finishing.");
            return;
        }

        if (!(model instanceof PaymentModel)) {
            mPayListener.onPaymentError(ZaloPayError.INPUT_IS_INVALID, "", "");
            Logger.e("Input is invalid.");
            return;
        }

        final PaymentModel data = (PaymentModel) model;

        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (Utils.isZaloPayInstalled(activity)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setPackage(Environment.getZaloPayAppPackageName());
                        intent.setData(buildAppUri(activity, data));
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
            // Only exceptions thrown while calling runOnUiThread, or from the Runnable when it
            // runs at once on the UI thread, reach here; the order token is echoed back to the
            // listener.
            mPayListener.onPaymentError(ZaloPayError.FAIL, data.zpTransToken, "");
            Logger.e(e.toString());
        }
    }

    @Override
    public void onResult(final Uri uri) {

        if (mPayListener == null) {
            return;
        }

        // A missing or empty code becomes an empty string, which parseInt rejects, so it is
        // reported as FAIL like any non-numeric code.
        String paramReturnCode = Utils.safeGetQueryParam(uri, "code");
        int returnCode;
        try {
            returnCode = Integer.parseInt(paramReturnCode);
        } catch (NumberFormatException e) {
            mPayListener.onPaymentError(ZaloPayError.FAIL, "", "");
            Logger.e(e.toString());
            return;
        }

        String zpTransToken = Utils.safeGetQueryParam(uri, "zpTransToken");
        String appTransID = Utils.safeGetQueryParam(uri, "appTransID");
        // Code 4 is reported as canceled and code 1 as success; any other number, for example -1
        // or 2, is an error carrying the token and trans ID.
        if (returnCode == 4) {
            mPayListener.onPaymentCanceled(zpTransToken, appTransID);
            return;
        } else if (returnCode != 1) {
            mPayListener.onPaymentError(ZaloPayError.FAIL, zpTransToken, appTransID);
            Logger.e("Payment failed with code %s", returnCode);
            return;
        }

        // Success is reported even when transactionId is absent, as an empty string.
        String transactionId = Utils.safeGetQueryParam(uri, "transactionId");
        mPayListener.onPaymentSucceeded(transactionId, zpTransToken, appTransID);
    }

    /**
     * If the wallet passes isSupportGoLink, the redirect URL is Base64-encoded and then
     * URI-encoded, so ab becomes YWI= and then YWI%3D. Android 6.0 (M) and later get the https go
     * link and older releases the v2 scheme. Older wallets get V1, which leaves out the redirect.
     */
    private Uri buildAppUri(Activity activity, PaymentModel data) {
        Uri uri;
        int appId = data.appId;
        String token = data.zpTransToken;

        if (Utils.isSupportGoLink(activity)) {
            String base64Encode = Uri.encode(Utils.encodeBase64(data.redirectUrl));
            String format;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                format = PAY_GO_URI;
            } else {
                format = PAY_URI_V2;
            }
            uri = Uri.parse(String.format(Locale.getDefault(), format, appId, token, base64Encode));
        } else {
            uri = Uri.parse(String.format(Locale.getDefault(), PAY_URI_V1, appId, token));
        }
        return uri;
    }

    private abstract static class ZpiPayUriBuilder {
        String mOrder;
        String mSource;

        ZpiPayUriBuilder setOrder(String order) {
            this.mOrder = order;
            return this;
        }

        ZpiPayUriBuilder setSource(String source) {
            this.mSource = source;
            return this;
        }

        /**
         * Picked per call from Environment.isProduction; both variants append the order payload
         * and source as query parameters to a fixed link and differ only in base URL.
         */
        static ZpiPayUriBuilder newBuilder() {
            if (Environment.isProduction()) {
                return new ZpiPayProductionUriBuilder();
            }
            return new ZpiPaySandBoxUriBuilder();
        }

        abstract Uri build();
    }

    private static class ZpiPaySandBoxUriBuilder extends ZpiPayUriBuilder {
        static final String BASE_URL = "https://zalo.me/qr/jp/y0kv66k1gs";

        @Override
        Uri build() {
            return Uri.parse(BASE_URL).buildUpon()
                    .appendQueryParameter("order", mOrder)
                    .appendQueryParameter("source", mSource)
                    .build();
        }
    }

    private static class ZpiPayProductionUriBuilder extends ZpiPayUriBuilder {
        static final String BASE_URL = "https://zalo.me/qr/jp/nibvlsoj2j";

        @Override
        Uri build() {
            return Uri.parse(BASE_URL).buildUpon()
                    .appendQueryParameter("order", mOrder)
                    .appendQueryParameter("source", mSource)
                    .build();
        }
    }

    private Uri buildZpiUri(PaymentModel data) {
        String order = encodeData(data);
        return ZpiPayUriBuilder.newBuilder()
                .setOrder(order)
                .setSource("app")
                .build();
    }

    /**
     * JSON of app ID, token and redirect URL, Base64-encoded with NO_WRAP so no line breaks enter
     * the order value; appendQueryParameter then URI-encodes it.
     */
    private String encodeData(PaymentModel data) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appid", data.appId);
            jsonObject.put("zptranstoken", data.zpTransToken);
            jsonObject.put("redirecturl", data.redirectUrl);
        } catch (JSONException e) {
            Logger.e(e.toString());
        }
        return Base64.encodeToString(jsonObject.toString().getBytes(), Base64.NO_WRAP);
    }
}
