// Stand-in for Google Mobile Ads' LoadAdError (com.google.android.gms:play-services-ads), not the real library.
package com.google.android.gms.ads;

public final class LoadAdError {
    private final int code;
    private final String message;
    private final String domain;

    /**
     * Unlike the library's error, this one carries no cause or response info and does not extend
     * AdError.
     */
    public LoadAdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getDomain() {
        return domain;
    }
}
