/*
 * An auto-debit confirmation request: the base app id and redirect URL plus the binding token.
 */
package vn.weldalia.sdk.models;

public class ConfirmAutoDebitModel extends BaseModel {
    public final String bindingToken;

    public ConfirmAutoDebitModel(int appId, String bindingToken, String redirectUrl) {
        super(appId, redirectUrl);
        this.bindingToken = bindingToken;
    }
}
