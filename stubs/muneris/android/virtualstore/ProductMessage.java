// Stand-in for the outside library Muneris SDK (ads, takeovers, virtual store, app events), written from this game's calls.
package muneris.android.virtualstore;

import java.util.List;

public interface ProductMessage {
    List<ProductPackageBundle> getProductPackageBundles();

    String getText(String defaultValue);

    String getSource();
}
