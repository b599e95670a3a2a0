/*
 * Walks the app-open ad through two foreground entries of the process, reading private state of
 * the application and its ad manager by reflection. The first activity start requests an ad but
 * shows none. After a trip to the background, the second start shows that ad over the new
 * activity, and the dismissal clears it and loads a different one.
 */
package welrario.kannada.english;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.google.android.gms.ads.appopen.AppOpenAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * ProcessLifecycleOwner is static across tests, so the whole foreground story is one test that
 * leaves the app in the background.
 */
@RunWith(RobolectricTestRunner.class)
public class AppOpenAdTest {

    /**
     * Looks only at fields declared on the owner's runtime class, so an inherited field is not
     * found; setAccessible lets a private one be read.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * The process-level stop is dispatched with a delay after the last activity stops, so a second
     * of main-looper time is idled for it to arrive.
     */
    private static void toBackground(ActivityController<?> controller) {
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void comingToTheForegroundShowsTheFreshAdThenRequestsTheNext() throws Exception {
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        Object manager = field(MyApplication.getInstance(), "appOpenAdManager");

        ActivityController<PrivacyPolicyActivity> first = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup();
        // No ad yet: one is requested (the start runs the main looper), none shown.
        AppOpenAd fresh = (AppOpenAd) field(manager, "appOpenAd");
        assertNotNull(fresh);
        assertNull(fresh.getFullScreenContentCallback());
        toBackground(first);

        ActivityController<PrivacyPolicyActivity> second = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup();
        Activity shownOver = (Activity) field(MyApplication.getInstance(), "currentActivity");
        assertSame(second.get(), shownOver);
        // Shown and dismissed: cleared, and the next one requested and loaded.
        assertNotNull(fresh.getFullScreenContentCallback());
        assertFalse((Boolean) field(manager, "showingAd"));
        assertNotNull(field(manager, "appOpenAd"));
        assertNotSame(fresh, field(manager, "appOpenAd"));
        toBackground(second);
    }
}
