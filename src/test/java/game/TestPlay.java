package game;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.welbevo.stsdk.pay.GooglePayManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Google Play as a test plays it, over the real Play Billing client (this host has no Play service): the test puts the
 * purchases the user owns in {@link #owned}; Play answers the purchases query and consume from that list. Everything
 * else (connection, product query, purchase flow) stays the library's own, so nothing is paid unless a test says so.
 * Use with @Config(shadows = TestPlay.class, instrumentedPackages = "com.android.billingclient.api.BillingClientImpl")
 * (only that class: instrumenting the whole package breaks the library's bytecode).
 */
@Implements(className = "com.android.billingclient.api.BillingClientImpl", isInAndroidSdk = false)
public class TestPlay {

    public static final List<Purchase> owned = new CopyOnWriteArrayList<>();

    @Implementation
    protected void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        boolean had = owned.removeIf(p -> p.getPurchaseToken().equals(params.getPurchaseToken()));
        listener.onConsumeResponse(result(had ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED),
                params.getPurchaseToken());
    }

    @Implementation
    protected void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        listener.onQueryPurchasesResponse(result(BillingResponseCode.OK), new ArrayList<>(owned));
    }

    /** The user completes a purchase: Play owns it and hands it to the app's purchases listener. */
    public static void buy(Purchase purchase) throws Exception {
        owned.add(purchase);
        listener(GooglePayManager.getInstance().getBillingClient(), 0)
                .onPurchasesUpdated(result(BillingResponseCode.OK), Collections.singletonList(purchase));
    }

    /** A purchased item as Play reports it; the app put its order id in obfuscatedProfileId. */
    public static Purchase purchase(String googleProductId, String orderId, String token) throws Exception {
        return new Purchase("{\"orderId\":\"GPA." + token + "\",\"packageName\":\"com.welbevo.stsdk\",\"productId\":\""
                + googleProductId + "\",\"purchaseTime\":1,\"purchaseState\":0,\"purchaseToken\":\"" + token
                + "\",\"obfuscatedProfileId\":\"" + orderId + "\",\"acknowledged\":false}", "signature");
    }

    static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    /** The app's listener, kept inside the client (found by its type, the library's field names are not public). */
    private static PurchasesUpdatedListener listener(Object in, int depth) throws Exception {
        for (Class<?> c = in.getClass(); c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || f.getType().isPrimitive()) {
                    continue;
                }
                f.setAccessible(true);
                Object value = f.get(in);
                if (value instanceof PurchasesUpdatedListener) {
                    return (PurchasesUpdatedListener) value;
                }
                if (value != null && depth == 0 && value.getClass().getName().startsWith("com.android.billingclient")) {
                    PurchasesUpdatedListener found = listener(value, 1);
                    if (found != null) {
                        return found;
                    }
                }
            }
        }
        return null;
    }
}
