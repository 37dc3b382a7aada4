// Stand-in for the outside library Muneris SDK (ads, takeovers, virtual store, app events), written from this game's calls.
// Lifecycle calls do nothing; the callbacks are kept, the latest one of each kind.
package muneris.android;

import java.util.HashMap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class Muneris {
    private static final HashMap<Class<?>, Object> callbacks = new HashMap<Class<?>, Object>();

    public static void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onRestart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void purgeInstance() {
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    /** Keeps the callback under each callback interface it implements. */
    public static void setCallback(Object callback) {
        for (Class<?> type : callback.getClass().getInterfaces())
            callbacks.put(type, callback);
    }

    public static <T> T getCallback(Class<T> type) {
        return type.cast(callbacks.get(type));
    }
}
