/*
 * Shows the privacy policy web page in a WebView with JavaScript enabled, under a toolbar whose up
 * arrow closes the screen, and reports load errors as short toasts.
 */
package welrario.kannada.english;

import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class PrivacyPolicyActivity extends AppCompatActivity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacypolicy);

        Toolbar toolbar= findViewById(R.id.toolbar);

        // A layout without this toolbar gets no action bar and no up arrow; inside the block
        // getSupportActionBar is non-null because setSupportActionBar ran just before.
        if(toolbar!=null)
        {
            toolbar.setTitle("Privacy Policy");

            setSupportActionBar(toolbar);

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // init webview
        webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        WebViewClient webViewClient = new WebViewClient() {
            // Older callback for failed loads; its description text becomes the toast.
            @SuppressWarnings("deprecation")
            @Override
            public void onReceivedError(WebView webView, int errorCode, String description,
                                        String failingUrl)
            {
                Toast.makeText(PrivacyPolicyActivity.this, description, Toast.LENGTH_SHORT).show();
            }

            // On Android 6.0 and later this overload forwards every failed request, not just the
            // main page, so a failing subresource also raises a toast.
            @RequiresApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(@NonNull WebView webView, @NonNull WebResourceRequest request, @NonNull WebResourceError error) {
                onReceivedError(webView,error.getErrorCode(),error.getDescription().toString(),request.getUrl().toString());
            }
        };
        webView.setWebViewClient(webViewClient);

        final String privacyPolicy = "https://www.sample-publisher.example/privcypolicy.html";
        webView.loadUrl(privacyPolicy);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes the activity; the superclass result is still returned.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
