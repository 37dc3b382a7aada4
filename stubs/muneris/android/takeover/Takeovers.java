// Stand-in for the outside library Muneris SDK (ads, takeovers, virtual store, app events), written from this game's calls.
// No takeover is ever available.
package muneris.android.takeover;

public class Takeovers {
    public static class Availability {
        public int getAvailableCount() {
            return 0;
        }
    }

    public static Availability checkAvailability(String name) {
        return new Availability();
    }
}
