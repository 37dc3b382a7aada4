// Stand-in for the outside library Muneris SDK (ads, takeovers, virtual store, app events), written from this game's calls.
package muneris.android.takeover;

import muneris.android.takeover.exception.TakeoverException;

public interface TakeoverCallback {
    void onTakeoverRequestStart(TakeoverEvent event);

    void onTakeoverLoad(TakeoverEvent event, TakeoverResponse response);

    void onTakeoverDismiss(TakeoverEvent event);

    void onTakeoverFail(TakeoverEvent event, TakeoverException e);

    void onTakeoverRequestEnd(TakeoverEvent event);
}
