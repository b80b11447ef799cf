// Stand-in for Facebook Audience Network: its SDK loads a dex at run time, which the host can't.
package com.facebook.ads;

public class AdError {

    /** What every load gets here: no ad to show. */
    public static final AdError NO_FILL = new AdError("No fill");

    private final String errorMessage;

    private AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
