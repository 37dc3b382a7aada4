// Stand-in for the outside library Muneris SDK (ads, takeovers, virtual store, app events), written from this game's calls.
// App events are only logged.
package muneris.android.appevent;

import java.util.Map;

import android.app.Activity;
import android.util.Log;

public class AppEvents {
    public static void report(String event, Activity activity) {
        Log.i("AppEvents", event);
    }

    public static void report(String event, Map<String, String> params, Activity activity) {
        Log.i("AppEvents", event + " " + params);
    }
}
