/*
 * Keeps the process-wide ad objects: two banner views created per activity, one interstitial
 * shared by callers, and an app open ad shown when the app comes back to the foreground. onCreate
 * publishes the singleton, starts the first interstitial load, registers for activity callbacks
 * and the process lifecycle, then builds the app open manager. onActivityStarted remembers the
 * current activity, which onMoveToForeground hands to the manager. The manager loads lazily, so a
 * foreground start with nothing loaded only requests an ad for a later start. The interstitial
 * reloads itself after dismissal or failure, and showInterstitialAd spaces showings with the
 * counter in AppData.
 */
package welrario.kannada.english;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.Date;
import java.util.Map;

public class MyApplication extends Application implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

    /**
     * Set in onCreate before anything else runs, so getInstance returns null only before the
     * application object exists.
     */
    public static MyApplication instance;
    /**
     * Null until the matching load method first runs, which is why the pause, resume and destroy
     * helpers check each banner.
     */
    public AdView bannerAd;
    public AdView topBannerAd;
    public InterstitialAd interstitialAd;
    private AppOpenAdManager appOpenAdManager;
    /**
     * Last activity seen starting while no app open ad was showing; it is passed to the manager on
     * each foreground start.
     */
    private Activity currentActivity;

    public static MyApplication getInstance() {
        return instance;
    }

    private static void logAdapterStatuses(InitializationStatus initializationStatus) {
        Map<String, AdapterStatus> adapterStatuses = initializationStatus.getAdapterStatusMap();
        for (String key : adapterStatuses.keySet()) {
            AdapterStatus adapterStatus = adapterStatuses.get(key);
        }
    }

    public void destroyBannerAds() {
        if (bannerAd != null) bannerAd.destroy();
        if (topBannerAd != null) topBannerAd.destroy();
    }

    public void pauseBannerAds() {
        if (bannerAd != null) bannerAd.pause();
        if (topBannerAd != null) topBannerAd.pause();
    }

    public void resumeBannerAds() {
        if (bannerAd != null) bannerAd.resume();
        if (topBannerAd != null) topBannerAd.resume();
    }

    /**
     * Each call destroys the previous view and replaces the bannerAd reference with a fresh one.
     */
    public void loadBannerAd(Activity act, FrameLayout container) {
        if (bannerAd != null) bannerAd.destroy();
        // The view is created with the activity as context and gets its unit id before it is added
        // and loaded; loadBanner then sizes it.
        bannerAd = new AdView(act);
        bannerAd.setAdUnitId(act.getResources().getString(R.string.admob_banner));
        container.addView(bannerAd);
        loadBanner(act);
    }

    public void loadTopBannerAd(Activity act, FrameLayout container) {
        if (topBannerAd != null) topBannerAd.destroy();
        topBannerAd = new AdView(act);
        topBannerAd.setAdUnitId(act.getResources().getString(R.string.admob_banner_top));
        container.addView(topBannerAd);
        loadTopBanner(act);
    }

    /**
     * Converts the display width from pixels to dp for the adaptive size; for example 1080 px at
     * density 2.75 gives 392.7, truncated to 392 dp.
     */
    public AdSize getAdSize(Activity act) {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = act.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(act, adWidth);
    }


    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // Track the current activity only while no app open ad is showing.
        if (!appOpenAdManager.showingAd) {
            // An app open ad runs in an activity of its own, so without this check currentActivity
            // could end up pointing at the ad.
            currentActivity = activity;
        }
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        loadInterstitialAd();
        registerActivityLifecycleCallbacks(this);
        MobileAds.initialize(
                this,
                new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                        logAdapterStatuses(initializationStatus);
                    }
                });
        // Routes process-level ON_START to onMoveToForeground, once per return to the foreground
        // rather than once per activity.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        // Built last; both callbacks that read it fire only when an activity starts, which happens
        // after onCreate returns.
        appOpenAdManager = new AppOpenAdManager();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    protected void onMoveToForeground() {
        // Show the ad (if available) when the app moves to foreground.
        try {
            // Any exception from showing or loading is printed and swallowed, so a foreground
            // start cannot crash the process.
            appOpenAdManager.showAd(currentActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds at most one app open ad, its load time and a showing flag; MyApplication uses it only
     * through showAd and the showingAd flag.
     */
    private class AppOpenAdManager {

        private AppOpenAd appOpenAd = null;
        /**
         * True from just before show() until the ad is dismissed or fails, which blocks a second
         * show and freezes currentActivity.
         */
        private boolean showingAd = false;

        /**
         * Keep track of the time an app open ad is loaded to ensure you don't show an expired ad.
         */
        private long loadTime = 0;

        /**
         * Skips the request while a fresh ad is held, otherwise asks for a portrait app open ad; a
         * failed load leaves appOpenAd null, so the next showAd tries again.
         */
        private void loadAd(Context context) {
            // Do not load ad if there is an unused ad.
            if (isAdAvailable()) {
                return;
            }

            AdRequest request = new AdRequest.Builder().build();
            AppOpenAd.load(
                    context,
                    getResources().getString(R.string.admob_appopen),
                    request,
                    AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                    new AppOpenAd.AppOpenAdLoadCallback() {
                        @Override
                        public void onAdLoaded(AppOpenAd ad) {
                            appOpenAd = ad;
                            loadTime = (new Date()).getTime();
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                        }
                    });
        }

        /**
         * Check if ad exists and can be shown.
         */
        private boolean isAdAvailable() {
            // Available only with an ad held that isAdExpired reports as under four hours old:
            // loaded at 0 ms, a check at 14,399,999 ms passes and one at 14,400,000 ms fails.
            return appOpenAd != null && isAdExpired();
        }

        // True while the loaded ad is less than four hours old.
        private boolean isAdExpired() {
            long dateDifference = (new Date()).getTime() - this.loadTime;
            long numMilliSecondsPerHour = 3600000;
            return dateDifference < (numMilliSecondsPerHour * 4);
        }


        /**
         * Foreground path: passes a no-op callback, as nothing waits for the ad to finish.
         */
        private void showAd(Activity activity) {
            showAd(activity, () -> {
            });
        }

        private void showAd(Activity activity, AdCompletionCallback callback) {
            // If the app open ad is already showing, do not show the ad again.
            if (showingAd) {
                return;
            }

            // If the app open ad is not available yet, invoke the callback then load the ad.
            if (!isAdAvailable()) {
                callback.onComplete();
                // Loads with the activity as context; this attempt shows nothing, and a later
                // foreground start shows the result.
                loadAd(activity);
                return;
            }

            appOpenAd.setFullScreenContentCallback(
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Set the reference to null so isAdAvailable() returns false.
                            appOpenAd = null;
                            // Clearing the flag lets the next foreground start show again; the
                            // reload uses the activity the ad was shown from.
                            showingAd = false;
                            callback.onComplete();
                            loadAd(activity);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // A failed show is handled like a dismissal, so the used ad is dropped
                            // and another is requested.
                            appOpenAd = null;
                            showingAd = false;
                            callback.onComplete();
                            loadAd(activity);
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                        }
                    });

            // Set before show() so a foreground start that arrives while the ad is opening is
            // ignored.
            showingAd = true;
            appOpenAd.show(activity);
        }
    }

    /**
     * Signals the end of one show attempt: after dismissal, a failed show, or at once when no ad
     * was ready, but not when one is already showing.
     */
    public interface AdCompletionCallback {
        void onComplete();
    }

    /**
     * Loads with the application as context; the callback stores the ad, so at most one is held,
     * and attaches a handler that drops it and loads the next after dismissal.
     */
    public void loadInterstitialAd() {
        AdRequest request = new AdRequest.Builder().build();
        InterstitialAd.load(this, getResources().getString(R.string.admob_inter), request,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        MyApplication.this.interstitialAd = interstitialAd;

                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                MyApplication.this.interstitialAd = null;
                                loadInterstitialAd();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        MyApplication.this.interstitialAd = null;
                        // On failure the reference is cleared and a new request starts straight
                        // away.
                        loadInterstitialAd();
                    }
                });
    }

    /**
     * Sends the "collapsible" = "top" extra to the AdMob adapter and sets the size before loading;
     * bannerAd must already exist, as loadBannerAd ensures.
     */
    public void loadBanner(Activity act) {
        Bundle extras = new Bundle();
        extras.putString("collapsible", "top");
        AdRequest adRequest =
                new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
        AdSize adSize = getAdSize(act);
        // Set the adaptive ad size on the ad view.
        bannerAd.setAdSize(adSize);
        bannerAd.loadAd(adRequest);
    }

    /**
     * Same request as loadBanner, applied to topBannerAd, which loadTopBannerAd creates first.
     */
    public void loadTopBanner(Activity act) {
        Bundle extras = new Bundle();
        extras.putString("collapsible", "top");
        AdRequest adRequest =
                new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
        AdSize adSize = getAdSize(act);
        topBannerAd.setAdSize(adSize);
        topBannerAd.loadAd(adRequest);
    }

    /**
     * Steps the counter shared through AppData once per call: at 6 it preloads, at 7 it shows and
     * resets to 1. From 1, five calls reach 6, the sixth preloads and the seventh shows, so one
     * showing per seven calls; if no ad is ready at 7, only a load starts.
     */
    public void showInterstitialAd(Activity act) {
        if (AppData.interstitialCounter == 7) {
            AppData.interstitialCounter = 1;
            if (interstitialAd != null) interstitialAd.show(act);
            else {
                loadInterstitialAd();
            }
        } else if (AppData.interstitialCounter == 6) {
            AppData.interstitialCounter++;
            loadInterstitialAd();
        } else {
            AppData.interstitialCounter++;
        }
    }
}
