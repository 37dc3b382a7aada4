// Stand-in for the outside library Muneris SDK (ads, takeovers, virtual store, app events), written from this game's calls.
package muneris.android.virtualstore;

import java.util.List;

import muneris.android.virtualstore.exception.VirtualStoreException;

public interface PurchaseStatusCallback {
    void onProductPackagePurchase(ProductPackage productPackage, VirtualStoreException e);

    void onProductPackagesRestore(List<ProductPackage> productPackages, VirtualStoreException e);
}
