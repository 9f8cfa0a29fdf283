/*
 * A payment request: the base app id and redirect URL plus the order's transaction token.
 */
package vn.weldalia.sdk.models;

public class PaymentModel extends BaseModel {
    public final String zpTransToken;

    public PaymentModel(int appId, String zpTransToken, String redirectUrl) {
        super(appId, redirectUrl);
        this.zpTransToken = zpTransToken;
    }
}
