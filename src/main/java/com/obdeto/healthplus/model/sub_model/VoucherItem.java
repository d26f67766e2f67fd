package com.obdeto.healthplus.model.sub_model;

import nb.d_2;
import nb.f_2;

public class VoucherItem {


	@d_2
	public String getVoucherCode () {
		return voucherCode;
	}

	@d_2
	public void setVoucherCode (String voucherCode) {
		this.voucherCode = voucherCode;
	}

	@f_2("code")
	public String voucherCode;

}
