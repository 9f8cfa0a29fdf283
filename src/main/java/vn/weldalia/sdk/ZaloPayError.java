/*
 * The kinds of error that a listener receives in onPaymentError.
 */
package vn.weldalia.sdk;

public enum ZaloPayError {
    FAIL,
    INPUT_IS_INVALID
}
