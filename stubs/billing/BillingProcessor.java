/*
 * Stand-in for the in-app billing service. It is ready (d()), and a purchase, a(activity, productId),
 * answers unpaid: nothing is bought, unless a test's own call to markPaid named that product first;
 * only then is the handler told the product was bought.
 */
package billing;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

public class BillingProcessor {

    public interface Handler {
        void onProductPurchased(String productId);
    }

    private final Handler handler;
    private final Set<String> paid = new HashSet<>();

    public BillingProcessor(Handler handler) {
        this.handler = handler;
    }

    public boolean d() {
        return true;
    }

    public void a(Activity activity, String productId) {
        if (paid.contains(productId)) {
            handler.onProductPurchased(productId);
        }
    }

    public void markPaid(String productId) {
        paid.add(productId);
    }
}
