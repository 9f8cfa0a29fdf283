/*
 * Holds one process-wide SDK instance: init creates it once with the app ID and environment, later
 * init calls only log a warning, and getInstance returns its merchant service or throws
 * NullPointerException before init.
 */
package vn.weldalia.sdk;

import vn.weldalia.sdk.interfaces.MerchantService;

public final class ZaloPaySDK {
    private static ZaloPaySDK INSTANCE;

    private final MerchantService mMerchantService;

    public static MerchantService getInstance() {
        if (INSTANCE != null) {
            return INSTANCE.mMerchantService;
        } else {
            throw new NullPointerException("SDK is not initialize.");
        }
    }

    public static void init(final int appId, Environment environment) {
        if (INSTANCE != null) {
            Logger.w("SDK is initialized.");
            return;
        }
        INSTANCE = new ZaloPaySDK(appId, environment);
    }

    private ZaloPaySDK(int appId, Environment environment) {
        environment.apply();
        mMerchantService = new MerchantServiceImpl(appId);
    }
}
