// Stand-in for the outside library Muneris SDK (ads, takeovers, virtual store, app events), written from this game's calls.
package muneris.android.bannerad;

import muneris.android.bannerad.exception.BannerAdException;

public interface BannerAdCallback {
    void onBannerAdInit(BannerAdEvent event);

    void onBannerAdLoad(BannerAdEvent event, BannerAdResponse response);

    void onBannerAdDismiss(BannerAdEvent event);

    void onBannerAdFail(BannerAdEvent event, BannerAdException e);
}
