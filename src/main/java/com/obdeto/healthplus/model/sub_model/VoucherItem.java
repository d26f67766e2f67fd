/*
 * Carries one voucher code for the Firebase Realtime Database. The accessors are marked @Exclude,
 * so the mapper maps only the public field, under the key code.
 */
package com.obdeto.healthplus.model.sub_model;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.PropertyName;

public class VoucherItem {


	@Exclude
	public String getVoucherCode () {
		return voucherCode;
	}

	@Exclude
	public void setVoucherCode (String voucherCode) {
		this.voucherCode = voucherCode;
	}

	@PropertyName("code")
	public String voucherCode;

}
