/*
 * Bundles a billing product's SkuDetails with an offer SkuDetails and a hasOfferPrice flag that
 * starts false.
 */
package com.obdeto.healthplus.model.sub_model;

import com.android.billingclient.api.SkuDetails;

public class PurchaseItem {
	public SkuDetails skuDetails;
	public SkuDetails offerSkuDetails;
	public boolean hasOfferPrice = false;
}
