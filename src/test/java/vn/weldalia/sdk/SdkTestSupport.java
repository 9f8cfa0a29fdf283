/*
 * Tests reset the SDK singleton, init it with APP_ID and get a resumed Robolectric activity. They
 * then install fake packages into its package manager and read the intent the SDK started. Result
 * intents built here go back into onResult. RecordingListener turns each callback into a string,
 * so one assertEquals can check the whole call sequence.
 */
package vn.weldalia.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.util.Base64;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

import vn.weldalia.sdk.listeners.ConfirmAutoDebitListener;
import vn.weldalia.sdk.listeners.PayOrderListener;

/** Shared steps of the SDK's tests: Robolectric keeps the SDK's static state, so each test starts it anew. */
final class SdkTestSupport {
    /**
     * The tests expect this id inside every link and payload the SDK builds.
     */
    static final int APP_ID = 2553;
    static final String ZALO = "com.zing.zalo";

    private SdkTestSupport() {
    }

    /**
     * Clears the private static INSTANCE field by reflection; getInstance then throws until init
     * runs again.
     */
    static void resetSdk() throws ReflectiveOperationException {
        Field instance = ZaloPaySDK.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    static Activity startSdk(Environment environment) throws ReflectiveOperationException {
        resetSdk();
        ZaloPaySDK.init(APP_ID, environment);
        // setup() takes the activity through create, start and resume before it is handed to the
        // SDK.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    static void install(Activity activity, String packageName, String versionName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = versionName;
        // Only packageName and versionName are set; a null versionName stays null, which the tests
        // use as an unnamed version.
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    static Intent nextStarted(Activity activity) {
        // Removes and returns the oldest started intent not yet read, or null if none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    static String decodeBase64(String value) {
        // Decodes to UTF-8 text so that a test can parse the JSON payload.
        return new String(Base64.decode(value, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    static Intent result(String uri) {
        // An ACTION_VIEW intent with the given URI as data, which is the shape the tests pass to
        // onResult.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }

    /**
     * Implements both listener types, so one instance serves the payment and the confirmation
     * tests.
     */
    static final class RecordingListener implements PayOrderListener, ConfirmAutoDebitListener {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onPaymentSucceeded(String transactionId, String zpTransToken, String appTransID) {
            calls.add("succeeded " + transactionId + " " + zpTransToken + " " + appTransID);
        }

        @Override
        public void onPaymentCanceled(String zpTransToken, String appTransID) {
            calls.add("canceled " + zpTransToken + " " + appTransID);
        }

        @Override
        public void onPaymentError(ZaloPayError error, String zpTransToken, String appTransID) {
            // The brackets make empty values visible as [] in the expected strings, where null
            // would print as [null].
            calls.add("error " + error + " [" + zpTransToken + "] [" + appTransID + "]");
        }

        @Override
        public void onConfirmSucceeded(String bindingId) {
            calls.add("confirmed " + bindingId);
        }
    }
}
