/*
 * Robolectric tests of confirmAutoDebit. Each test restarts the SDK, installs fake packages and
 * calls confirm, then inspects the next started intent to see which app or page opens. With the
 * payment app installed, a deep link is aimed at its package. With only the messenger installed, a
 * page that depends on the environment carries the request as Base64 JSON. With neither installed,
 * the store page opens. The last test checks that onResult hands the binding id to the listener
 * only once.
 */
package vn.weldalia.sdk;

import static org.junit.Assert.assertEquals;
import static vn.weldalia.sdk.SdkTestSupport.ZALO;
import static vn.weldalia.sdk.SdkTestSupport.decodeBase64;
import static vn.weldalia.sdk.SdkTestSupport.install;
import static vn.weldalia.sdk.SdkTestSupport.nextStarted;
import static vn.weldalia.sdk.SdkTestSupport.result;
import static vn.weldalia.sdk.SdkTestSupport.startSdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vn.weldalia.sdk.SdkTestSupport.RecordingListener;

@RunWith(RobolectricTestRunner.class)
public class ConfirmAutoDebitHelperTest {
    /**
     * The path, tilde and query let the tests check that the URL survives percent-encoding in the
     * deep link and Base64 in the page payload unchanged.
     */
    private static final String REDIRECT_URL = "https://example.vn/~shop/autodebit/result?order=42";
    /**
     * JUnit builds a new test instance per test, so the recorded calls always start empty.
     */
    private final RecordingListener mListener = new RecordingListener();

    /**
     * Returns the intent the SDK started, or null when it started none.
     */
    private Intent confirm(Activity activity) {
        ZaloPaySDK.getInstance().confirmAutoDebit(activity, "AGREEMENT", REDIRECT_URL, mListener);
        return nextStarted(activity);
    }

    @Test
    public void paymentAppOpensTheConfirmDeepLink() throws Exception {
        Activity activity = startSdk(Environment.PRODUCTION);
        install(activity, "vn.com.vng.zalopay", "4.12.0");

        Intent intent = confirm(activity);

        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("vn.com.vng.zalopay", intent.getPackage());
        // The redirect URL goes in percent-encoded by Uri.encode, and the next assertion shows
        // that getQueryParameter decodes it back to the original.
        assertEquals("zalopay://launch/app/731?view=confirm&b=AGREEMENT&appid=2553&redirect_url=" + Uri.encode(REDIRECT_URL) + "&s=app",
                intent.getDataString());
        assertEquals(REDIRECT_URL, intent.getData().getQueryParameter("redirect_url"));
    }

    @Test
    public void onlyTheMessengerOpensTheBindingPageOfTheEnvironment() throws Exception {
        Activity activity = startSdk(Environment.PRODUCTION);
        install(activity, ZALO, "1.0");

        Uri page = confirm(activity).getData();

        // clearQuery drops the binding parameter, so only the environment's base page is compared.
        assertEquals("https://zalo.me/qr/jp/7seo74pfsi", page.buildUpon().clearQuery().build().toString());
        String binding = page.getQueryParameter("binding");
        JSONObject data = new JSONObject(decodeBase64(binding));
        assertEquals(2553, data.getInt("appid"));
        assertEquals("AGREEMENT", data.getString("token"));
        assertEquals(REDIRECT_URL, data.getString("redirecturl"));
        assertEquals("app", data.getString("source"));

        activity = startSdk(Environment.SANDBOX);
        install(activity, ZALO, "1.0");
        page = confirm(activity).getData();
        assertEquals("https://socialsb.weldalia.vn/spa/agreement-pay/binding-info", page.buildUpon().clearQuery().build().toString());
        // The payload is identical in both environments; only the page address differs.
        assertEquals(binding, page.getQueryParameter("binding"));
    }

    @Test
    public void noAppOpensTheMessengerStore() throws Exception {
        Activity activity = startSdk(Environment.PRODUCTION);
        // No package is installed, so neither app resolves and the messenger's store page opens
        // instead.
        assertEquals("https://play.google.com/store/apps/details?id=com.zing.zalo", confirm(activity).getDataString());
    }

    @Test
    public void bindingIdReachesTheListenerOnce() throws Exception {
        Activity activity = startSdk(Environment.PRODUCTION);
        confirm(activity);
        // The test expects the first result to consume the pending confirmation, so the second,
        // carrying C, is ignored.
        ZaloPaySDK.getInstance().onResult(result(REDIRECT_URL + "&binding_id=B"));
        ZaloPaySDK.getInstance().onResult(result(REDIRECT_URL + "&binding_id=C"));
        assertEquals(Collections.singletonList("confirmed B"), mListener.calls);
    }
}
