// Stand-in for the outside library Muneris SDK (ads, takeovers, virtual store, app events), written from this game's calls.
package muneris.android.bannerad;

import android.app.Activity;

public interface BannerAdEvent {
    void setBannerSize(BannerSize size);

    void setActivity(Activity activity);

    BannerSize getBannerSize();
}
