/*
 * Robolectric tests of payOrder and its result handling. The link that opens depends on what is
 * installed. The payment app from 4.12.0 up gets an https link with a Base64 redirect URL, and
 * older or unnamed versions get the plain deep link. The messenger alone gets an
 * environment-specific page carrying a Base64 JSON order, and with nothing installed the store
 * opens. The result tests feed redirect URLs carrying a code into onResult and compare the
 * listener calls recorded in order. They also check that each pending payment is answered at most
 * once.
 */
package vn.weldalia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static vn.weldalia.sdk.SdkTestSupport.ZALO;
import static vn.weldalia.sdk.SdkTestSupport.decodeBase64;
import static vn.weldalia.sdk.SdkTestSupport.install;
import static vn.weldalia.sdk.SdkTestSupport.nextStarted;
import static vn.weldalia.sdk.SdkTestSupport.result;
import static vn.weldalia.sdk.SdkTestSupport.startSdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vn.weldalia.sdk.SdkTestSupport.RecordingListener;

@RunWith(RobolectricTestRunner.class)
public class PaymentHelperTest {
    /**
     * Because the URL already has a query, results built by appending "&key=value" stay valid
     * URLs.
     */
    private static final String REDIRECT_URL = "https://example.com/~shop/pay/result?order=42";
    /**
     * A fresh recorder per test instance keeps the expected call lists independent between tests.
     */
    private final RecordingListener mListener = new RecordingListener();

    private Intent pay(Activity activity) {
        ZaloPaySDK.getInstance().payOrder(activity, REDIRECT_URL, "TOKEN", mListener);
        return nextStarted(activity);
    }

    @Test
    public void paymentAppFromVersion4_12_0OpensTheGoLink() throws Exception {
        Activity activity = startSdk(Environment.PRODUCTION);
        install(activity, "vn.com.vng.zalopay", "4.12.0");

        Intent intent = pay(activity);

        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("vn.com.vng.zalopay", intent.getPackage());
        // Only the prefix is fixed here; the redirect URL follows, Base64-encoded without line
        // breaks, as the next assertion checks.
        assertTrue(intent.getDataString().startsWith("https://go.weldalia.vn/f/pay?appid=2553&zptranstoken=TOKEN&redirecturl="));
        assertEquals(Base64.encodeToString(REDIRECT_URL.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP),
                intent.getData().getQueryParameter("redirecturl"));
    }

    @Test
    public void olderOrUnnamedPaymentAppVersionsOpenTheV1Link() throws Exception {
        // Compared part by part as numbers, 4.9.5 is below 4.12.0 because 9 < 12, even though it
        // sorts above it as text. A null versionName takes the same old-version path. Each pass
        // restarts the SDK, so nothing carries over between the two cases.
        for (String version : Arrays.asList("4.9.5", null)) {
            Activity activity = startSdk(Environment.SANDBOX);
            install(activity, "vn.com.vng.zalopay.sandbox", version);

            Intent intent = pay(activity);

            assertEquals("vn.com.vng.zalopay.sandbox", intent.getPackage());
            assertEquals("zalopay://weldalia.vn?appid=2553&zptranstoken=TOKEN", intent.getDataString());
        }
    }

    @Test
    public void onlyTheMessengerOpensTheOrderPageOfTheEnvironment() throws Exception {
        Activity activity = startSdk(Environment.PRODUCTION);
        install(activity, ZALO, "1.0");

        Uri page = pay(activity).getData();

        assertEquals("https://zalo.me/qr/jp/nibvlsoj2j", page.buildUpon().clearQuery().build().toString());
        assertEquals("app", page.getQueryParameter("source"));
        JSONObject order = new JSONObject(decodeBase64(page.getQueryParameter("order")));
        assertEquals(2553, order.getInt("appid"));
        assertEquals("TOKEN", order.getString("zptranstoken"));
        assertEquals(REDIRECT_URL, order.getString("redirecturl"));

        activity = startSdk(Environment.SANDBOX);
        install(activity, ZALO, "1.0");
        // The sandbox differs only in the page path, so only the path is checked.
        assertEquals("/qr/jp/y0kv66k1gs", pay(activity).getData().getPath());
    }

    @Test
    public void noAppOpensTheMessengerStoreAndAFinishingActivityFails() throws Exception {
        Activity activity = startSdk(Environment.PRODUCTION);
        assertEquals("https://play.google.com/store/apps/details?id=com.zing.zalo", pay(activity).getDataString());

        // After finish() the SDK starts nothing and reports FAIL with an empty token and app
        // transaction id. The first pay above, which only opened the store, recorded no call.
        activity.finish();
        assertNull(pay(activity));
        assertEquals(Collections.singletonList("error FAIL [] []"), mListener.calls);
    }

    @Test
    public void resultCodesReachTheListener() throws Exception {
        Activity activity = startSdk(Environment.PRODUCTION);
        // Traced through the expected list: code=1 gives success with T1, code=4 gives cancel, and
        // -49 gives FAIL keeping TOKEN and A1. The non-numeric "ok" gives FAIL with both values
        // empty even though zpTransToken is present.
        String[] results = {"code=1&transactionId=T1&zpTransToken=TOKEN&appTransID=A1", "code=4&zpTransToken=TOKEN&appTransID=A1",
                "code=-49&zpTransToken=TOKEN&appTransID=A1", "code=ok&zpTransToken=TOKEN"};
        for (String query : results) {
            // Each pass starts a new payment so that onResult has a pending one to answer.
            pay(activity);
            ZaloPaySDK.getInstance().onResult(result(REDIRECT_URL + "&" + query));
        }
        assertEquals(Arrays.asList("succeeded T1 TOKEN A1", "canceled TOKEN A1", "error FAIL [TOKEN] [A1]", "error FAIL [] []"),
                mListener.calls);
    }

    @Test
    public void resultsWithoutDataOrPendingPaymentCallNothing() throws Exception {
        Activity activity = startSdk(Environment.PRODUCTION);
        pay(activity);
        // A null intent and an intent without data change nothing, so the payment is still pending
        // for the T1 result. After that the T2 result finds nothing pending.
        ZaloPaySDK.getInstance().onResult(null);
        ZaloPaySDK.getInstance().onResult(new Intent());
        ZaloPaySDK.getInstance().onResult(result(REDIRECT_URL + "&code=1&transactionId=T1"));
        ZaloPaySDK.getInstance().onResult(result(REDIRECT_URL + "&code=1&transactionId=T2"));
        // The token and app transaction id are missing from the URL and arrive as empty strings,
        // which leaves two trailing spaces.
        assertEquals(Collections.singletonList("succeeded T1  "), mListener.calls);
    }
}
