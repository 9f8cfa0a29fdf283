/*
 * Static helpers shared by the payment and auto-debit helpers. They check whether the wallet app
 * and a second app are installed and how new the wallet is, open store pages, Base64-encode text
 * and read URI query parameters. Missing apps and empty values are read as false or empty strings.
 */
package vn.weldalia.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.Charset;

public final class Utils {

    private Utils() {
        throw new UnsupportedOperationException("Instantiate is not allow.");
    }

    public static boolean isZaloPayInstalled(Activity activity) {
        String packageName = Environment.getZaloPayAppPackageName();
        PackageInfo packageInfo;
        try {
            // Any failure, including a package that is not installed, counts as not installed.
            packageInfo = activity.getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (Exception e) {
            packageInfo = null;
        }
        return packageInfo != null;
    }

    public static boolean isZaloInstalled(Activity activity) {
        PackageInfo packageInfo;
        try {
            packageInfo = activity.getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo("com.zing.zalo", PackageManager.GET_ACTIVITIES);
        } catch (Exception e) {
            packageInfo = null;
        }
        return packageInfo != null;
    }

    public static boolean isSupportGoLink(Activity activity) {
        String zpVersion = getZPVersionName(activity);
        // An uninstalled wallet yields an empty version name, which VersionHelper compares with
        // 4.12.0; a non-negative result selects go links.
        return VersionHelper.compare(zpVersion, "4.12.0") >= 0;
    }

    public static void showZaloOnPlayStore(Context context) {
        navigateToPlayStore(context, "com.zing.zalo");
    }

    public static void showZaloPayOnPlayStore(Context context) {
        navigateToPlayStore(context, "vn.com.vng.zalopay");
    }

    public static String encodeBase64(String param) {
        // Null and empty input both give an empty string; otherwise UTF-8 bytes are encoded
        // without line breaks, so ab gives YWI=.
        if (TextUtils.isEmpty(param)) {
            return "";
        }
        return Base64.encodeToString(param.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }

    public static String safeGetQueryParam(Uri uri, String key) {
        // A null URI, empty key, absent parameter or empty value all return an empty string, so
        // callers never see null.
        if (uri == null || TextUtils.isEmpty(key)) {
            return "";
        }

        String value = uri.getQueryParameter(key);
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        return value;
    }

    private static String getZPVersionName(Activity activity) {
        String packageName = Environment.getZaloPayAppPackageName();


        try {
            PackageInfo packageInfo = activity.getApplicationContext().getPackageManager().getPackageInfo(packageName, 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    private static void navigateToPlayStore(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("market://details?id=%1$s", packageName)));
        // The market: link is used only when some app can handle it; NEW_TASK is added because
        // context need not be an Activity.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            // No market app available, open the store page in a browser
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(String.format("https://play.google.com/store/apps/details?id=%1$s", packageName)));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
