/*
 * Shows a source text and its translation, both passed in as intent extras, with copy, share,
 * speak and favorite actions plus two adaptive banners. setupViews builds all of this against the
 * current layout and reruns whenever onConfigurationChanged loads the layout again, so the view
 * fields point into the latest layout. Speech uses one TextToSpeech engine per side, rebuilt on
 * each tap and shut down when the activity pauses, stops or is destroyed. Most actions also step
 * the interstitial counter shared through AppData, while this activity loads and holds its own
 * interstitial, apart from the application's.
 */
package welrario.kannada.english;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import text.TagUtils;

import java.util.Locale;

public class TranslateActivity extends AppCompatActivity {
    TextView lang1Label;
    TextView lang2Label;
    FloatingActionButton copyInputButton;
    FloatingActionButton speakInputButton;
    TextView inputText;
    FloatingActionButton copyOutputButton;
    FloatingActionButton shareButton;
    FloatingActionButton favoriteButton;
    FloatingActionButton speakOutputButton;
    TextView outputText;
    ProgressBar progressBar;

    String lang1Text;
    String lang2Text;
    String lang1Tag;
    String lang2Tag;
    String favoriteFlag;

    /**
     * A new store is made on each setupViews run and opened on each favorite tap.
     */
    DbHelper favoritesStore;
    private AdView bottomAdView;
    private AdView topAdView;
    /**
     * Separate from the application's interstitial; filled by loadInterstitial and not cleared
     * after a show, so a shown ad stays here until the next load replaces it.
     */
    InterstitialAd interstitialAd;

    /**
     * Display name in the device's default locale, e.g. "kn" gives "Kannada" on an English device.
     */
    private String getLanguageName(String languageTag) {
        return Locale.forLanguageTag(languageTag).getDisplayLanguage();
    }

    /**
     * Same conversion as the application's: 720 px at density 2.0 gives 360 dp, and fractions are
     * truncated.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Steps the shared AppData counter: at 6 it preloads, at 7 it shows and resets to 0, unlike
     * the application's reset to 1. From 0 the seventh step preloads and the eighth shows. If
     * nothing has loaded by then, only a new load starts and that round shows nothing.
     */
    private void maybeShowInterstitial() {
        if (AppData.interstitialCounter == 7) {
            AppData.interstitialCounter = 0;
            if (interstitialAd != null) interstitialAd.show(this);
            else loadInterstitial();
        } else if (AppData.interstitialCounter == 6) {
            AppData.interstitialCounter++;
            loadInterstitial();
        } else {
            AppData.interstitialCounter++;
        }
    }

    /**
     * Runs from onCreate and again on every orientation change, rebuilding the views, the store,
     * both banners (destroying the previous ones) and the listeners. Every run also takes one
     * interstitial step.
     */
    private void setupViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        favoritesStore = new DbHelper(this);
        // Missing extras leave these fields null; the texts fill the two panes and the tags drive
        // labels, speech and favorites.
        lang1Text = getIntent().getStringExtra("strLang1");
        lang2Text = getIntent().getStringExtra("strLang2");
        lang1Tag = getIntent().getStringExtra("tagLang1");
        lang2Tag = getIntent().getStringExtra("tagLang2");

        lang1Label = findViewById(R.id.tvlang1);
        lang2Label = findViewById(R.id.tvlang2);
        copyInputButton = findViewById(R.id.topbtnCopy);
        // Each rerun reloads the flag from the intent, so a toggle made before rotating is
        // forgotten and the next tap acts on the extra's value again.
        favoriteFlag = getIntent().getStringExtra("Fav");

        // Initialize banner ad
        FrameLayout topAdContainer = findViewById(R.id.top_ad_view_container);
        if (topAdView != null) topAdView.destroy();
        topAdView = new AdView(this);
        topAdView.setAdUnitId(getResources().getString(R.string.admob_banner_top));
        topAdContainer.addView(topAdView);
        // Must follow setAdUnitId and addView; loadTopAd sets the size and sends the request.
        loadTopAd();

        FrameLayout adContainer = findViewById(R.id.ad_view_container);
        if (bottomAdView != null) bottomAdView.destroy();
        bottomAdView = new AdView(this);
        bottomAdView.setAdUnitId(getResources().getString(R.string.admob_banner));
        adContainer.addView(bottomAdView);
        loadBottomAd();

        maybeShowInterstitial();

        speakInputButton = findViewById(R.id.btnToSpeach1);
        copyOutputButton = findViewById(R.id.btnCopy);
        shareButton = findViewById(R.id.btnShare);
        favoriteButton = findViewById(R.id.btnAddToFavorites);
        speakOutputButton = findViewById(R.id.btnToSpeach2);
        inputText = findViewById(R.id.etInput);
        // Sized in sp from the shared AppData value, so the user's font scale also applies.
        inputText.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppData.textSizeSp);
        inputText.setText(lang1Text);
        outputText = findViewById(R.id.tvOutput);
        outputText.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppData.textSizeSp);
        outputText.setText(lang2Text);
        progressBar = findViewById(R.id.progressBar1);

        // Setting background color
        if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            ColorStateList whiteTint = ColorStateList.valueOf(Color.parseColor(
                    "#ffffff"));
            shareButton.setSupportBackgroundTintList(whiteTint);
            copyOutputButton.setSupportBackgroundTintList(whiteTint);
            favoriteButton.setSupportBackgroundTintList(whiteTint);
            speakOutputButton.setSupportBackgroundTintList(whiteTint);

            ColorStateList indigoTint = ColorStateList.valueOf(Color.parseColor(
                    "#283593"));
            speakInputButton.setSupportBackgroundTintList(indigoTint);
            copyInputButton.setSupportBackgroundTintList(indigoTint);
        }


        copyInputButton.setOnClickListener(this::onCopyInputClick);
        favoriteButton.setOnClickListener(this::onFavoriteClick);

        // Labels use the tags as returned by TagUtils.normalize with "_", while speech and
        // favorites keep the raw extras.
        String language1 = TagUtils.normalize(lang1Tag, "_");
        String language2 = TagUtils.normalize(lang2Tag, "_");

        String langName1 = getLanguageName(language1);
        String langName2 = getLanguageName(language2);
        lang1Label.setText(langName1);
        lang2Label.setText(langName2);

        copyOutputButton.setOnClickListener(this::onCopyOutputClick);

        shareButton.setOnClickListener(this::onShareClick);

        speakOutputButton.setOnClickListener(this::onSpeakOutputClick);

        speakInputButton.setOnClickListener(this::onSpeakInputClick);
    }

    /**
     * Runs once the source engine reports its status; any status other than SUCCESS does nothing,
     * so that tap stays silent.
     */
    private void onSourceTtsInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            // new Locale(String) takes the whole string as the language, so a tag such as "kn-IN"
            // is not split into language and country.
            int result = sourceTts.setLanguage(new Locale(lang1Tag));
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Toast.makeText(getApplicationContext(), "This Language is not supported", Toast.LENGTH_SHORT).show();
            } else {
                speakInput();
            }
        }
    }

    /**
     * Mirror of onSourceTtsInit for the output pane, using lang2Tag and targetTts.
     */
    private void onTargetTtsInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            int result = targetTts.setLanguage(new Locale(lang2Tag));
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Toast.makeText(getApplicationContext(), "This Language is not supported", Toast.LENGTH_SHORT).show();
            } else {
                speakOutput();
            }
        }
    }

    /**
     * Copies the input pane as plain text; on an empty pane only a message is shown, and the
     * interstitial step is taken either way.
     */
    private void onCopyInputClick(View v) {
        String info;
        if (!inputText.getText().toString().isEmpty()) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

            ClipData clip = ClipData.newPlainText("key", inputText.getText().toString());
            clipboard.setPrimaryClip(clip);
            info = "Copied to Clipboard!";
        } else {
            info = "No text to be copied";
        }
        Toast.makeText(getApplicationContext(), info, Toast.LENGTH_SHORT).show();

        maybeShowInterstitial();
    }

    /**
     * Toggles the flag, which starts from the "Fav" extra: "1" writes "0" (remove) and any other
     * value, or none, writes "1". Nothing is written when the output is empty.
     */
    private void onFavoriteClick(View v) {
        favoritesStore.open();
        String msg = "";
        // Only the output must be non-empty; an empty input is still stored, and both texts are
        // trimmed first. This tap never steps the interstitial counter.
        if (outputText.getText().toString().length() > 0) {
            if ("1".equalsIgnoreCase(favoriteFlag)) {
                favoritesStore.setFavorite(inputText.getText().toString().trim(), outputText.getText().toString().trim(), lang1Tag, lang2Tag, "0");
                favoriteFlag = "0";
                msg = "Remove favorite successfully";
            } else {
                favoritesStore.setFavorite(inputText.getText().toString().trim(), outputText.getText().toString().trim(), lang1Tag, lang2Tag, "1");
                favoriteFlag = "1";
                msg = "Add favorite successfully";
            }

            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Same as onCopyInputClick, for the translated text.
     */
    private void onCopyOutputClick(View v) {
        String info;
        if (!outputText.getText().toString().isEmpty()) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

            ClipData clip = ClipData.newPlainText("key", outputText.getText().toString());
            clipboard.setPrimaryClip(clip);
            info = "Copied to Clipboard!";
        } else {
            info = "No text to be copied";
        }
        Toast.makeText(getApplicationContext(), info, Toast.LENGTH_SHORT).show();

        maybeShowInterstitial();
    }

    /**
     * Shares the output through a chooser titled with the app name; the text is sent even when
     * empty, and an interstitial step follows.
     */
    private void onShareClick(View v) {
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Share translated text");
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, outputText.getText().toString());
        startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.app_name)));

        maybeShowInterstitial();
    }

    /**
     * Speech is asynchronous: this shuts the previous engine down and builds a fresh one, and
     * onTargetTtsInit speaks once it reports ready.
     */
    private void onSpeakOutputClick(View v) {
        initTargetTts();

        maybeShowInterstitial();
    }

    /**
     * Same pattern as onSpeakOutputClick, for the input pane.
     */
    private void onSpeakInputClick(View v) {
        initSourceTts();

        maybeShowInterstitial();
    }

    /**
     * Both banners send the "collapsible" = "top" extra to the AdMob adapter; the size goes on the
     * view before loadAd.
     */
    private void loadBottomAd() {
        Bundle extras = new Bundle();
        extras.putString("collapsible", "top");
        AdRequest adRequest =
                new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
        AdSize adSize = getAdSize();
        // Set the adaptive ad size on the ad view.
        bottomAdView.setAdSize(adSize);
        bottomAdView.loadAd(adRequest);
    }

    /**
     * The load result only fills the field; showing happens in maybeShowInterstitial when the
     * counter reaches 7.
     */
    private void loadInterstitial() {
        AdRequest request = new AdRequest.Builder().build();
        InterstitialAd.load(this, getResources().getString(R.string.admob_inter), request,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd loadedAd) {
                        interstitialAd = loadedAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        interstitialAd = null;
                    }
                });
    }

    /**
     * QUEUE_FLUSH drops anything the engine is still saying before speaking the current input.
     */
    private void speakInput() {
        String text = inputText.getText().toString();
        sourceTts.speak(text, TextToSpeech.QUEUE_FLUSH, null, TextToSpeech.ACTION_TTS_QUEUE_PROCESSING_COMPLETED);
    }

    private void loadTopAd() {
        Bundle extras = new Bundle();
        extras.putString("collapsible", "top");
        AdRequest adRequest =
                new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
        AdSize adSize = getAdSize();
        // Set the adaptive ad size on the ad view.
        topAdView.setAdSize(adSize);
        topAdView.loadAd(adRequest);
    }

    private TextToSpeech sourceTts;
    /**
     * Keeps at most one engine per side; nothing is spoken until onSourceTtsInit runs.
     */
    protected void initSourceTts() {
        if (sourceTts != null) sourceTts.shutdown();
        sourceTts = new TextToSpeech(this, status -> onSourceTtsInit(status));
    }

    private TextToSpeech targetTts;
    protected void initTargetTts() {
        if (targetTts != null) targetTts.shutdown();
        targetTts = new TextToSpeech(this, status -> onTargetTtsInit(status));
    }

    /**
     * Both orientations reload the same layout and rerun setupViews, so the panes return to the
     * intent's texts and both banners are rebuilt; any other orientation value leaves the screen
     * as it was.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // code for landscape mode
            setContentView(R.layout.activity_translate);
            setupViews();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // code for portrait mode
            setContentView(R.layout.activity_translate);
            setupViews();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setupViews needs the layout set first, since every findViewById reads from it.
        setContentView(R.layout.activity_translate);
        setupViews();
    }

    @Override
    public void onDestroy()
    {
        // Engines are stopped and shut down and banners destroyed before the superclass call.
        if (sourceTts != null) {
            sourceTts.stop();
            sourceTts.shutdown();
        }
        if (targetTts != null) {
            targetTts.stop();
            targetTts.shutdown();
        }
        if (bottomAdView != null) {
            bottomAdView.destroy();
        }
        if (topAdView != null) {
            topAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Speech is cut off on pause; the shut-down engines stay referenced until the next tap
        // replaces them through initSourceTts or initTargetTts.
        if (sourceTts != null) {
            sourceTts.stop();
            sourceTts.shutdown();
        }
        if (targetTts != null) {
            targetTts.stop();
            targetTts.shutdown();
        }
        if (bottomAdView != null) {
            bottomAdView.pause();
        }
        if (topAdView != null) {
            topAdView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Only the banners resume; the engines are rebuilt on the next speak tap.
        super.onResume();
        if (bottomAdView != null) {
            bottomAdView.resume();
        }
        if (topAdView != null) {
            topAdView.resume();
        }
    }

    @Override
    protected void onStop() {
        // Engines get the same stop and shutdown as in onPause.
        if (sourceTts != null) {
            sourceTts.stop();
            sourceTts.shutdown();
        }
        if (targetTts != null) {
            targetTts.stop();
            targetTts.shutdown();
        }
        super.onStop();
    }

    /**
     * Called only from onTargetTtsInit, after the language has been set on targetTts.
     */
    protected void speakOutput() {
        String text = outputText.getText().toString();
        targetTts.speak(text, TextToSpeech.QUEUE_FLUSH, null, TextToSpeech.ACTION_TTS_QUEUE_PROCESSING_COMPLETED);
    }
}
