// Stand-in for Google Mobile Ads (play-services-ads): serves no ads. Not the real library.
package com.google.android.gms.ads;

/** Why an ad could not be loaded; this stand-in only ever reports a no-fill. */
public class LoadAdError extends AdError {

    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
