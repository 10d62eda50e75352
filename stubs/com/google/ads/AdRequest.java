// Stand-in for the Google ads SDK's AdRequest: a request with no targeting, for the stand-in ads.
package com.google.ads;

public class AdRequest {
    /** Why an ad failed to arrive; the stand-in network always fills, so it names no reason. */
    public enum ErrorCode {
    }

    public AdRequest() {
    }
}
