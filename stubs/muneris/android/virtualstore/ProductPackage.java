// Stand-in for the outside library Muneris SDK (ads, takeovers, virtual store, app events), written from this game's calls.
package muneris.android.virtualstore;

public class ProductPackage {
    private final String packageId;

    public ProductPackage(String packageId) {
        this.packageId = packageId;
    }

    public String getPackageId() {
        return packageId;
    }

    public String getProductId() {
        return packageId;
    }
}
