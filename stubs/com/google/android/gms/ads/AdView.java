// Stand-in for the Google Mobile Ads SDK: lets the app's ad code run here; it shows and fetches no ads.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** A plain view: it draws nothing and loads nothing over the network. */
public class AdView extends View {

    private String adUnitId;
    private AdSize adSize;
    private AdRequest request;
    private boolean paused;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void loadAd(AdRequest request) {
        this.request = request;
    }

    /** The request of the last loadAd. */
    public AdRequest getLoadedRequest() {
        return request;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public boolean isPaused() {
        return paused;
    }

    public void destroy() {
        destroyed = true;
    }

    public boolean isDestroyed() {
        return destroyed;
    }
}