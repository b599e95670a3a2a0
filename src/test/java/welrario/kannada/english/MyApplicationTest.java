/*
 * Checks the application's ad helpers on the one MyApplication instance: the interstitial
 * requested at startup, bottom and top banners sized to the screen and following pause, resume and
 * destroy, and the counter gate that preloads, shows and restarts the interstitial. Ad loads
 * arrive as main-looper tasks, so each check for a loaded ad follows idle().
 */
package welrario.kannada.english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    /**
     * Taken when the test object is built, after Robolectric has created the application for this
     * test; the first test asserts they are one object.
     */
    private final MyApplication app = MyApplication.getInstance();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Both banners are expected to carry the collapsible extra "top" under the AdMobAdapter key,
     * and the 411 width that the screen configuration below yields.
     */
    private static void assertBanner(AdView banner, String adUnitId) {
        assertEquals(adUnitId, banner.getAdUnitId());
        assertEquals(411, banner.getAdSize().getWidth());
        assertEquals("top", banner.getLoadedRequest().getNetworkExtrasBundle(AdMobAdapter.class)
                .getString("collapsible"));
    }

    @Test
    public void startPreloadsTheInterstitial() {
        assertSame(RuntimeEnvironment.getApplication(), app);
        // Still null until the looper runs, because the load started at startup only posts its
        // callback.
        assertNull(app.interstitialAd);
        idle();
        assertNotNull(app.interstitialAd);
    }

    @Test
    @Config(qualifiers = "w412dp-h732dp-420dpi")
    public void bannersAreAddedSizedToTheScreenAndFollowTheScreen() {
        // 1081 px at density 2.625 is 411.8 dp, which the int cast makes 411.
        Activity activity = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        FrameLayout topContainer = new FrameLayout(activity);

        // Banners not created yet are passed over.
        app.pauseBannerAds();
        app.resumeBannerAds();
        app.destroyBannerAds();

        app.loadBannerAd(activity, container);
        AdView first = app.bannerAd;
        // A second load adds another AdView instead of replacing the first: the container has two
        // children, the newest at index 1 and held in bannerAd, and the first is still destroyed
        // at the end.
        app.loadBannerAd(activity, container);
        assertEquals(2, container.getChildCount());
        assertSame(app.bannerAd, container.getChildAt(1));
        assertBanner(app.bannerAd, "banner-bottom");

        app.pauseBannerAds();
        assertTrue(app.bannerAd.isPaused());
        app.loadTopBannerAd(activity, topContainer);
        assertSame(app.topBannerAd, topContainer.getChildAt(0));
        assertBanner(app.topBannerAd, "banner-top");

        app.resumeBannerAds();
        assertFalse(app.bannerAd.isPaused());
        app.destroyBannerAds();
        assertTrue(app.bannerAd.isDestroyed());
        assertTrue(app.topBannerAd.isDestroyed());
        assertTrue(first.isDestroyed());
    }

    @Test
    public void interstitialGatePreloadsAtSixShowsAtSevenAndRestartsAtOne() {
        Activity activity = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        // Trace: 5 becomes 6, then 6 becomes 7 and an ad is requested; at 7 the ready ad is shown
        // and the counter goes back to 1.
        AppData.interstitialCounter = 5;
        app.showInterstitialAd(activity);
        assertEquals(6, AppData.interstitialCounter);
        app.showInterstitialAd(activity);
        assertEquals(7, AppData.interstitialCounter);
        idle();
        InterstitialAd preloaded = app.interstitialAd;
        assertNotNull(preloaded);

        app.showInterstitialAd(activity);
        assertEquals(1, AppData.interstitialCounter);
        // Shown and dismissed: dropped, and the next one requested.
        assertNull(app.interstitialAd);
        idle();
        assertNotNull(app.interstitialAd);
        assertNotSame(preloaded, app.interstitialAd);

        // At seven with no ad ready, one is loaded instead.
        AppData.interstitialCounter = 7;
        app.interstitialAd = null;
        app.showInterstitialAd(activity);
        assertEquals(1, AppData.interstitialCounter);
        idle();
        assertNotNull(app.interstitialAd);
    }
}
