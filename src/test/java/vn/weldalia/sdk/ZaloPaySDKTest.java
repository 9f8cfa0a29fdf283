/*
 * Robolectric tests of the SDK singleton's lifecycle and store navigation. getInstance fails
 * before init, and a second init only logs a warning, changing neither the instance nor the
 * environment. navigateToStore opens the market link when some app resolves it, and otherwise the
 * web store page.
 */
package vn.weldalia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;
import static vn.weldalia.sdk.SdkTestSupport.nextStarted;
import static vn.weldalia.sdk.SdkTestSupport.startSdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import vn.weldalia.sdk.interfaces.MerchantService;

@RunWith(RobolectricTestRunner.class)
public class ZaloPaySDKTest {

    @Test
    public void getInstanceBeforeInitThrows() throws Exception {
        // The reset ensures that no instance left over from an earlier test hides the failure.
        SdkTestSupport.resetSdk();
        // Before init, getInstance throws a NullPointerException that carries this exact message.
        NullPointerException error = assertThrows(NullPointerException.class, ZaloPaySDK::getInstance);
        assertEquals("SDK is not initialize.", error.getMessage());
    }

    @Test
    public void secondInitWarnsAndKeepsTheFirst() throws Exception {
        startSdk(Environment.SANDBOX);
        MerchantService first = ZaloPaySDK.getInstance();

        // A second init with a different app id and environment; the assertions below show that
        // the first, sandbox, stays in effect.
        ZaloPaySDK.init(1, Environment.PRODUCTION);

        assertSame(first, ZaloPaySDK.getInstance());
        assertFalse(Environment.isProduction());
        // The test expects the warning to be the first entry logged under this tag.
        ShadowLog.LogItem warning = ShadowLog.getLogsForTag("ZaloPaySDK").get(0);
        assertEquals(Log.WARN, warning.type);
        assertEquals("SDK is initialized.", warning.msg);
    }

    @Test
    public void navigateToStoreOpensTheMarketElseTheWebStore() throws Exception {
        Activity activity = startSdk(Environment.PRODUCTION);

        ZaloPaySDK.getInstance().navigateToStore(activity);
        // With no app resolving the market intent, the payment app's web store page opens.
        assertEquals("https://play.google.com/store/apps/details?id=vn.com.vng.zalopay", nextStarted(activity).getDataString());

        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=vn.com.vng.zalopay"));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "com.android.vending.Store";
        // Registering a store activity makes the market intent resolve, so the market link is used
        // this time.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(market, store);

        ZaloPaySDK.getInstance().navigateToStore(activity);
        assertEquals(market.getData(), nextStarted(activity).getData());
    }
}
