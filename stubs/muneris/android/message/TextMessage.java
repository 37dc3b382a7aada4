// Stand-in for the outside library Muneris SDK (ads, takeovers, virtual store, app events), written from this game's calls.
package muneris.android.message;

public interface TextMessage {
}
