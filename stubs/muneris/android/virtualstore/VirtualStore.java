// Stand-in for the outside library Muneris SDK (ads, takeovers, virtual store, app events), written from this game's calls.
// A purchase is never paid: the purchase callback is answered, on the main looper, with a
// VirtualStorePurchaseCancelledException. No product message is ever sent.
package muneris.android.virtualstore;

import muneris.android.Muneris;
import muneris.android.virtualstore.exception.VirtualStorePurchaseCancelledException;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class VirtualStore {
    public static void purchase(final String productPackageId, Activity activity) {
        Log.i("VirtualStore", "purchase " + productPackageId + ": not paid");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                PurchaseStatusCallback cb = Muneris.getCallback(PurchaseStatusCallback.class);
                if (cb != null)
                    cb.onProductPackagePurchase(new ProductPackage(productPackageId),
                            new VirtualStorePurchaseCancelledException("purchase cancelled"));
            }
        });
    }
}
