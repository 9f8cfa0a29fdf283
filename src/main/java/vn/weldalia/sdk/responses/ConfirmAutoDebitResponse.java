/*
 * Defines the response key that carries the binding ID after confirming automatic deduction.
 */
package vn.weldalia.sdk.responses;

public interface ConfirmAutoDebitResponse {
    String BINDING_ID = "binding_id";
}
