// Stand-in for the outside library Muneris SDK (ads, takeovers, virtual store, app events), written from this game's calls.
package muneris.android.bannerad;

public enum BannerSize {
    Size160x600, Size300x250, Size320x50, Size640x100, Size728x90, Size768x90
}
