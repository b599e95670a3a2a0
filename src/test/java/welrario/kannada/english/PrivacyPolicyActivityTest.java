/*
 * Opens PrivacyPolicyActivity once and checks its screen. It checks the toolbar title and up
 * arrow, and a WebView with JavaScript on that loaded the policy page. It checks a toast carrying
 * the error description from each of the two onReceivedError forms, and that the home item
 * finishes the activity.
 */
package welrario.kannada.english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyActivityTest {

    /**
     * Expected as the last loaded URL, and passed back as the failing URL of both errors.
     */
    private static final String URL = "https://www.sample-publisher.example/privcypolicy.html";

    @Test
    public void showsThePolicyUnderItsToolbarAndToastsLoadErrors() {
        PrivacyPolicyActivity activity = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        assertEquals("Privacy Policy", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        WebView webView = activity.findViewById(R.id.webview);
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());

        WebViewClient client = shadowOf(webView).getWebViewClient();
        // The older form, with an int code; the toast shows the description argument, not the
        // code.
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "host not found", URL);
        assertEquals("host not found", ShadowToast.getTextOfLatestToast());
        // The newer form needs request and error objects, built here as a main-frame GET for the
        // policy URL that timed out.
        client.onReceivedError(webView, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(URL); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        }, new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_TIMEOUT; }
            public CharSequence getDescription() { return "timed out"; }
        });
        assertEquals("timed out", ShadowToast.getTextOfLatestToast());

        // android.R.id.home is the id carried by the up arrow's menu item.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }
}
