// Stand-in for Google Mobile Ads (play-services-ads): serves no ads. Not the real library.
package com.google.android.gms.ads.initialization;

/** State after initialization; carries nothing in this stand-in (the app does not read it). */
public interface InitializationStatus {
}
