// Stand-in for Google Mobile Ads (play-services-ads): serves no ads. Not the real library.
package com.google.android.gms.ads;

/** An ad request; carries nothing in this stand-in. */
public class AdRequest {

    /** Error code of a load that found no ad to serve. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    /** Builds an {@link AdRequest}. */
    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
