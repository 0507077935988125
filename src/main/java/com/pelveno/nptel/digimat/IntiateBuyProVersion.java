package com.pelveno.nptel.digimat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Starts the purchase of the download feature through the BillingProcessor that LoadAndCacheData
 * created, and hands the store's answer back to it.
 */
public class IntiateBuyProVersion extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // purchase() answers false when the store's flow did not start, so there is nothing to wait for.
        if (!LoadAndCacheData.bp.purchase(this, LoadAndCacheData.PRODUCT_ID)) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!LoadAndCacheData.bp.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
        finish();
    }
}
