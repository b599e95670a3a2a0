// Stand-in for the Google Mobile Ads SDK: lets the app's ad code run here; it shows and fetches no ads.
package com.google.ads.mediation.admob;

/** Used only as the key of the AdMob network extras. */
public class AdMobAdapter {
}