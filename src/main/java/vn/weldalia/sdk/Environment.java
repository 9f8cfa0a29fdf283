/*
 * Maps each environment to the payment app's package name and keeps one process-wide current
 * environment that the static getters read.
 */
package vn.weldalia.sdk;

public enum Environment {
    SANDBOX("vn.com.vng.zalopay.sandbox"),
    PRODUCTION("vn.com.vng.zalopay");

    /**
     * This value is shared by every caller and stays PRODUCTION until some constant's apply()
     * runs.
     */
    private static Environment sCurrent = PRODUCTION;

    private final String mZaloPayAppPackageName;

    Environment(String zaloPayAppPackageName) {
        this.mZaloPayAppPackageName = zaloPayAppPackageName;
    }

    void apply() {
        sCurrent = this;
    }

    public static String getZaloPayAppPackageName() {
        return sCurrent.mZaloPayAppPackageName;
    }

    public static boolean isProduction() {
        return sCurrent == PRODUCTION;
    }
}
