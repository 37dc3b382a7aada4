// Stand-in for the outside library Muneris SDK (ads, takeovers, virtual store, app events), written from this game's calls.
package muneris.android.core.configuration;

public interface Configuration {
    String getApiKey();

    String getBundleConfiguration();

    String getExtraApiParams();
}
