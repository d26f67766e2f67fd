/*
 * Shows the premium-features screen with an up-enabled toolbar. Tapping the go_pro_1 view opens
 * PurchasesActivity and finishes this screen, the reverse of PurchasesActivity's go-pro menu item,
 * so the two screens swap rather than stack.
 */
package com.obdeto.healthplus.purchases;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obdeto.healthplus.R;

import base.BaseActivity;

public class PurchaseDetailsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initialize(savedInstanceState, this);
        setContentView(R.layout.layout_pro_features);
        setupToolbar(R.id.app_toolbar, R.string.label_go_premium, true);
        getBaseActivity().setScreenName("Purchase Details");
        findViewById(R.id.go_pro_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getBaseActivity(), PurchasesActivity.class));
                finish();
            }
        });
    }
}
