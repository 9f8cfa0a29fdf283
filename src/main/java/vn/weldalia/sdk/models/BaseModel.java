/*
 * Holds the immutable app id and redirect URL that request models share. The package-private
 * constructor keeps subclasses inside this package.
 */
package vn.weldalia.sdk.models;

public abstract class BaseModel {
    public final int appId;
    public final String redirectUrl;

    BaseModel(int appId, String redirectUrl) {
        this.appId = appId;
        this.redirectUrl = redirectUrl;
    }
}
