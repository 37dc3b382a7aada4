// Stand-in for the outside library Muneris SDK (ads, takeovers, virtual store, app events), written from this game's calls.
package muneris.android.takeover;

import android.app.Activity;

public interface TakeoverEvent {
    void setActivity(Activity activity);

    boolean isLast();

    String getEvent();
}
