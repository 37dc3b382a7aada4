// Stand-in for the outside library Muneris SDK (ads, takeovers, virtual store, app events), written from this game's calls.
package muneris.android.bannerad.exception;

public class BannerAdException extends Exception {
    public BannerAdException(String message) {
        super(message);
    }
}
