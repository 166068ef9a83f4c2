package com.zenberel.delivery.client.model.order;

import android.content.Context;

import com.zenberel.delivery.client.R;

/**
 * How the courier hands back the money taken from the recipients. The order of the constants is
 * stored (ordinals in intents and bundles): keep it.
 */
public enum BackPaymentMethod {
    VIRTUAL_MONEY("virtual_money", R.string.back_payment_virtual_money),
    CREDIT_CARD("credit_card", R.string.back_payment_credit_card),
    BUYOUT("buyout", R.string.back_payment_buyout),
    COURIER("courier", R.string.back_payment_courier);

    private final String label;
    private final int titleResId;

    BackPaymentMethod(String label, int titleResId) {
        this.label = label;
        this.titleResId = titleResId;
    }

    public String getLabel() {
        return label;
    }

    public String getTitle(Context context) {
        return context.getString(titleResId);
    }

    /** Null for "none" (no back payment, as OrderData sends it) and for unknown labels. */
    public static BackPaymentMethod fromLabel(String label) {
        for (BackPaymentMethod method : values()) {
            if (method.label.equalsIgnoreCase(label)) {
                return method;
            }
        }
        return null;
    }
}
