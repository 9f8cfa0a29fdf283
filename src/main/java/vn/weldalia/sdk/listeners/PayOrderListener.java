package vn.weldalia.sdk.listeners;

import vn.weldalia.sdk.ZaloPayError;

/**
 * Callback for the result of paying an order.
 */
public interface PayOrderListener {
    /**
     * On the event when the order is paid.
     */
    void onPaymentSucceeded(String transactionId, String zpTransToken, String appTransID);

    /**
     * On the event when the user cancels the payment.
     */
    void onPaymentCanceled(String zpTransToken, String appTransID);

    /**
     * On the event when the payment fails.
     */
    void onPaymentError(ZaloPayError error, String zpTransToken, String appTransID);
}
