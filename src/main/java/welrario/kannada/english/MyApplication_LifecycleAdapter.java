/*
 * Forwards process lifecycle events to MyApplication: only ON_START reaches onMoveToForeground,
 * calls made with onAny set return at once, and when a logger is given it must approve the call
 * first.
 */
package welrario.kannada.english;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/**
 * Dispatches lifecycle events to MyApplication.
 */
public class MyApplication_LifecycleAdapter implements GeneratedAdapter {

    final MyApplication app;

    MyApplication_LifecycleAdapter(MyApplication app) {
        this.app = app;
    }

    @Override
    public void callMethods(LifecycleOwner provider, Lifecycle.Event event, boolean onAny,
                  MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            if (!hasLogger || logger.approveCall("onMoveToForeground", 1)) {
                app.onMoveToForeground();
                return;
            }
        }
    }
}
