package vn.weldalia.sdk.listeners;

/**
 * Callback for a confirmed automatic deduction; receives only the binding ID.
 */
public interface ConfirmAutoDebitListener {
    /**
     * On the event when confirming automatic deduction successfully.
     *
     * @param bindingId: is binding ID
     */
    void onConfirmSucceeded(String bindingId);
}
