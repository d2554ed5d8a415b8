package store.billing;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the store's billing service, which can't be had here. No item is owned; only a
 * test's own call to setOwned marks one owned.
 */
public class StoreBilling {
    private static final Set<String> owned = new HashSet<>();

    public static boolean isOwned(String sku) {
        return owned.contains(sku);
    }

    public static void setOwned(String sku, boolean isOwned) {
        if (isOwned) {
            owned.add(sku);
        } else {
            owned.remove(sku);
        }
    }
}
