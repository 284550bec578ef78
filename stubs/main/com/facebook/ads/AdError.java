/*
 * Stand-in for the Facebook Audience Network SDK, which no registry here serves. An ad service is
 * not rebuilt: no ad ever fills, so the app takes its no-ad paths.
 */
package com.facebook.ads;

public class AdError {
    private final String errorMessage;

    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
