package com.galtalin.video.increaseview.increasesub.utils.purchase;

import java.util.HashMap;
import java.util.Map;

/**
 * The owned purchases whose signatures passed the check, by sku.
 */
public class Inventory {
    private final Map<String, Purchase> purchases = new HashMap<>();

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    void addPurchase(Purchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }
}
