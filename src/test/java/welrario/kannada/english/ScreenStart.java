/*
 * Prints a text outline of one started screen instead of asserting anything. The activity class
 * and its intent extras come from system properties. When a property is unset, the two texts are
 * empty, the tags come from AppData's defaults and Fav is "0". print then walks the decor view
 * depth first.
 */
package welrario.kannada.english;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app the way Android would, with Robolectric as the host, and prints the screen.
 * Run: mvn -q test -Dtest=ScreenStart [-Dactivity=PrivacyPolicyActivity] [-DstrLang1=… -DstrLang2=…
 * -DtagLang1=… -DtagLang2=… -DFav=…]
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenStart {

    @Test
    public void start() throws Exception {
        // The manifest's provider, which Robolectric does not create.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);

        // The name is resolved in this test's own package. An unknown name throws
        // ClassNotFoundException, and a class that is not an Activity makes asSubclass throw
        // ClassCastException.
        Class<? extends Activity> screen = Class.forName(getClass().getPackage().getName() + "."
                + System.getProperty("activity", "TranslateActivity")).asSubclass(Activity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("strLang1", System.getProperty("strLang1", ""))
                .putExtra("strLang2", System.getProperty("strLang2", ""))
                .putExtra("tagLang1", System.getProperty("tagLang1", AppData.defaultLocale1))
                .putExtra("tagLang2", System.getProperty("tagLang2", AppData.defaultLocale2))
                .putExtra("Fav", System.getProperty("Fav", "0"));
        // setup() also runs the main looper, so posted work such as ad loads is done.
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();

        System.out.println("[" + screen.getSimpleName() + "]");
        print(activity.getWindow().getDecorView());
    }

    /**
     * A view that is not shown, by itself or through an ancestor, is skipped together with all its
     * children.
     */
    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        // Order matters: Toolbar and WebView are ViewGroups, so they are matched first and their
        // children are not walked. Buttons and edit fields print as TextViews.
        if (view instanceof Toolbar) {
            System.out.println("toolbar: " + ((Toolbar) view).getTitle());
        } else if (view instanceof WebView) {
            System.out.println("web page: " + shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof TextView) {
            // Each line is the view's id entry name, such as tvOutput, followed by its text.
            System.out.println(view.getResources().getResourceEntryName(view.getId()) + ": "
                    + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
