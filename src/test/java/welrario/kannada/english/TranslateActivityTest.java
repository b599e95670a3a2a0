/*
 * Checks TranslateActivity opened with the pair "Hello" in "en" and a Kannada output in "kn_IN".
 * It covers what the screen shows, copying, sharing, speech, favorites in the translations table,
 * rotation, how speech and banners follow the lifecycle, and the interstitial counter. Every test
 * starts the static counter at 2, so opening makes it 3, and the buttons move it on from there.
 */
package welrario.kannada.english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class TranslateActivityTest {

    @Before
    public void resetCounter() {
        // A static field outlives a single test, so without this reset the counts asserted below
        // would depend on test order.
        AppData.interstitialCounter = 2;
    }

    /**
     * setup() takes the activity through create, start and resume, so views, banners and the first
     * count are in place when it returns; the Kannada tag is given with an underscore.
     */
    private static ActivityController<TranslateActivity> open(String output, String fav) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TranslateActivity.class)
                .putExtra("strLang1", "Hello").putExtra("strLang2", output)
                .putExtra("tagLang1", "en").putExtra("tagLang2", "kn_IN").putExtra("Fav", fav);
        return Robolectric.buildActivity(TranslateActivity.class, intent).setup();
    }

    private static String text(TranslateActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Fails unless the container holds exactly one view, so a second banner added on recreation
     * would be caught.
     */
    private static AdView banner(TranslateActivity activity, int containerId) {
        FrameLayout container = activity.findViewById(containerId);
        assertEquals(1, container.getChildCount());
        return (AdView) container.getChildAt(0);
    }

    /**
     * Null when nothing was ever copied; otherwise the text of the first item of the primary clip.
     */
    private static String clip() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.hasPrimaryClip() ? clipboard.getPrimaryClip().getItemAt(0).getText().toString() : null;
    }

    /**
     * A second helper opens the same translations.db the activity writes, and reads only the fav
     * column of rows for this input and target tag.
     */
    private static Cursor favorites() {
        return new DbHelper(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("SELECT fav FROM translations WHERE input = ? AND lang2 = ?", new String[]{"Hello", "kn_IN"});
    }

    @Test
    public void opensWithTheTextPairLabelsToolbarAndBanners() {
        TranslateActivity activity = open("ನಮಸ್ಕಾರ", "0").get();
        // The expected pixel size is AppData.textSizeSp converted with the test display metrics,
        // compared with a 0.01 tolerance.
        float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, AppData.textSizeSp,
                activity.getResources().getDisplayMetrics());
        assertEquals("Hello", text(activity, R.id.etInput));
        assertEquals("ನಮಸ್ಕಾರ", text(activity, R.id.tvOutput));
        assertEquals(size, activity.inputText.getTextSize(), 0.01);
        assertEquals(size, activity.outputText.getTextSize(), 0.01);
        assertEquals("English", text(activity, R.id.tvlang1));
        assertEquals("Kannada", text(activity, R.id.tvlang2));
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertEquals("banner-top", banner(activity, R.id.top_ad_view_container).getAdUnitId());
        assertEquals("banner-bottom", banner(activity, R.id.ad_view_container).getAdUnitId());
        // Opening alone moves the counter from 2 to 3.
        assertEquals(3, AppData.interstitialCounter);
    }

    @Test
    public void copiesEachTextButNotAnEmptyOne() {
        TranslateActivity activity = open("ನಮಸ್ಕಾರ", "0").get();
        activity.findViewById(R.id.topbtnCopy).performClick();
        assertEquals("Hello", clip());
        assertEquals("Copied to Clipboard!", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.btnCopy).performClick();
        assertEquals("ನಮಸ್ಕಾರ", clip());

        // With the input empty the tap only shows a toast, and the clipboard still holds the
        // output. The tap is still counted, so three taps after opening give 6.
        activity.inputText.setText("");
        activity.findViewById(R.id.topbtnCopy).performClick();
        assertEquals("No text to be copied", ShadowToast.getTextOfLatestToast());
        assertEquals("ನಮಸ್ಕಾರ", clip());
        assertEquals(6, AppData.interstitialCounter);
    }

    @Test
    public void sharesTheOutputThroughAChooser() {
        TranslateActivity activity = open("ನಮಸ್ಕಾರ", "0").get();
        activity.findViewById(R.id.btnShare).performClick();
        // The button starts a chooser that wraps an ACTION_SEND of the output as plain text.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Kannada English Translator", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("ನಮಸ್ಕಾರ", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void speaksOnceReadyInALanguageTheEngineHas() {
        // Only English is made available, so the Kannada output fails the language check and shows
        // a toast instead of speaking.
        ShadowTextToSpeech.addLanguageAvailability(new Locale("en"));
        TranslateActivity activity = open("ನಮಸ್ಕಾರ", "0").get();
        activity.findViewById(R.id.btnToSpeach1).performClick();
        ShadowTextToSpeech input = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // Nothing is spoken until onInit reports SUCCESS, which the test calls by hand.
        assertNull(input.getLastSpokenText());
        input.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("Hello", input.getLastSpokenText());

        activity.findViewById(R.id.btnToSpeach2).performClick();
        ShadowTextToSpeech output = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        output.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("This Language is not supported", ShadowToast.getTextOfLatestToast());
        assertNull(output.getLastSpokenText());

        // Tapping again builds a new engine and shuts the one before down.
        activity.findViewById(R.id.btnToSpeach1).performClick();
        activity.findViewById(R.id.btnToSpeach2).performClick();
        assertTrue(input.isShutdown() && output.isShutdown());
    }

    @Test
    public void favoriteAddsOrRemovesByTheFavExtraAndSkipsAnEmptyOutput() {
        // An empty output writes nothing, so the query finds no row.
        open("", "0").get().findViewById(R.id.btnAddToFavorites).performClick();
        assertFalse(favorites().moveToFirst());

        // With Fav "0" the tap stores fav "1", and with Fav "1" it stores "0". The count of 1
        // below shows the same row was changed rather than a second row added.
        open("ನಮಸ್ಕಾರ", "0").get().findViewById(R.id.btnAddToFavorites).performClick();
        assertEquals("Add favorite successfully", ShadowToast.getTextOfLatestToast());
        Cursor added = favorites();
        assertTrue(added.moveToFirst());
        assertEquals("1", added.getString(0));

        open("ನಮಸ್ಕಾರ", "1").get().findViewById(R.id.btnAddToFavorites).performClick();
        assertEquals("Remove favorite successfully", ShadowToast.getTextOfLatestToast());
        Cursor removed = favorites();
        assertEquals(1, removed.getCount());
        removed.moveToFirst();
        assertEquals("0", removed.getString(0));
    }

    @Test
    public void rotationRebuildsTheViewsFromTheExtras() {
        ActivityController<TranslateActivity> controller = open("ನಮಸ್ಕಾರ", "0");
        // The edit is lost: the recreated activity reads its texts again from the intent extras,
        // and recreating counts once more, from 3 to 4.
        controller.get().inputText.setText("edited");
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        TranslateActivity activity = controller.get();
        assertEquals("Hello", text(activity, R.id.etInput));
        assertEquals("Kannada", text(activity, R.id.tvlang2));
        // Called for its check that the new container holds just one banner.
        banner(activity, R.id.ad_view_container);
        assertEquals(4, AppData.interstitialCounter);
    }

    @Test
    public void leavingStopsSpeechAndBannersFollowTheScreen() {
        ActivityController<TranslateActivity> controller = open("ನಮಸ್ಕಾರ", "0");
        TranslateActivity activity = controller.get();
        AdView top = banner(activity, R.id.top_ad_view_container);
        AdView bottom = banner(activity, R.id.ad_view_container);
        activity.findViewById(R.id.btnToSpeach1).performClick();
        ShadowTextToSpeech speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());

        // Pausing shuts the speech engine down and pauses both banners; resume undoes only the
        // banner pause, and destroy destroys both.
        controller.pause();
        assertTrue(speech.isShutdown());
        assertTrue(top.isPaused() && bottom.isPaused());
        controller.resume();
        assertFalse(top.isPaused() || bottom.isPaused());
        controller.pause().stop().destroy();
        assertTrue(top.isDestroyed() && bottom.isDestroyed());
    }

    @Test
    public void sixthStepShowsTheScreensInterstitialAndRestartsFromZero() {
        TranslateActivity activity = open("ನಮಸ್ಕಾರ", "0").get();
        // From 3 after opening, two copies and a share bring the counter to 6 with no ad yet. The
        // first speech tap requests one, which the idle below delivers, and the second shows it
        // and sets the counter to 0.
        activity.findViewById(R.id.topbtnCopy).performClick();
        activity.findViewById(R.id.btnCopy).performClick();
        activity.findViewById(R.id.btnShare).performClick();
        assertNull(activity.interstitialAd);
        activity.findViewById(R.id.btnToSpeach1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.interstitialAd);
        // An array lets the anonymous callback set the flag. The callback set here replaces
        // whatever the activity set, and show calls onAdShowedFullScreenContent on it at once.
        boolean[] shown = {false};
        activity.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                shown[0] = true;
            }
        });

        activity.findViewById(R.id.btnToSpeach2).performClick();
        assertTrue(shown[0]);
        assertEquals(0, AppData.interstitialCounter);

        // At seven with no ad ready, one is loaded instead.
        AppData.interstitialCounter = 7;
        activity.interstitialAd = null;
        activity.findViewById(R.id.btnShare).performClick();
        // The counter resets to 0 here even though nothing was shown.
        assertEquals(0, AppData.interstitialCounter);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.interstitialAd);
    }

    @Test
    public void upArrowFinishesTheScreen() {
        TranslateActivity activity = open("ನಮಸ್ಕಾರ", "0").get();
        // The home id stands for the up arrow in the action bar.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }
}
