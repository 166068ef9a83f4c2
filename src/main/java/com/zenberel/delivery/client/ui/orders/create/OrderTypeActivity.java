/*
 * Activity that shows NewOrderFragment as its content right after creation, making it the entry
 * point for choosing an order type.
 */
package com.zenberel.delivery.client.ui.orders.create;

import android.os.Bundle;

import com.zenberel.delivery.client.ui.BaseActivity;

public class OrderTypeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCurrentFragment(new NewOrderFragment(), true, true);
    }

}
