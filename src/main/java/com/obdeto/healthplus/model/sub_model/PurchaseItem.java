package com.obdeto.healthplus.model.sub_model;

import com.android.billingclient.api.f_2;

public class PurchaseItem {
	public f_2 skuDetails;
	public f_2 offerSkuDetails;
	public boolean hasOfferPrice = false;
}
