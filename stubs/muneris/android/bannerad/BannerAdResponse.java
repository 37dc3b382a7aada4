// Stand-in for the outside library Muneris SDK (ads, takeovers, virtual store, app events), written from this game's calls.
package muneris.android.bannerad;

import android.view.View;

public interface BannerAdResponse {
    View getBannerAdView();
}
