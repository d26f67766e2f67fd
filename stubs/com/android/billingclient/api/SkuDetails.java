// Stand-in for Play Billing's SkuDetails: a product as the store lists it, made here from its SKU id.
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;
    private final String type;

    SkuDetails(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }

    public String getSku() {
        return sku;
    }

    /** The SKU id in words: "go_pro_lifetime" gives "Go Pro Lifetime". */
    public String getTitle() {
        StringBuilder title = new StringBuilder();
        for (String word : sku.split("_")) {
            if (word.isEmpty()) continue;
            if (title.length() > 0) title.append(' ');
            title.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return title.toString();
    }

    public String getDescription() {
        return "subs".equals(type) ? "Subscription" : "One-time purchase";
    }

    /** No store, so no price: a dash. */
    public String getPrice() {
        return "-";
    }
}
