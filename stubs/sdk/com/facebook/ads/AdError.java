// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): why an ad failed.
package com.facebook.ads;

public class AdError {

    public static final AdError INTERNAL_ERROR = new AdError(2001, "Internal Error");

    private final int mErrorCode;
    private final String mErrorMessage;

    public AdError(int errorCode, String errorMessage) {
        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return mErrorCode + " " + mErrorMessage;
    }
}
