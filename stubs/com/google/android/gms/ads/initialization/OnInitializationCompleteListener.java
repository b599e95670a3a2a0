// Stand-in for the Google Mobile Ads SDK: lets the app's ad code run here; it shows and fetches no ads.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {

    void onInitializationComplete(InitializationStatus initializationStatus);
}