package com.galtalin.video.increaseview.increasesub.utils.purchase;

/**
 * Outcome of a billing call: the store's response code (0 is success) or one of BillingHelper's
 * own negative codes, with a short message.
 */
public class PurchaseResult {
    private final int response;
    private final String message;

    public PurchaseResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return response == BillingHelper.RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "PurchaseResult: " + message + " (response " + response + ")";
    }
}
