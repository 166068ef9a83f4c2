package com.zenberel.delivery.client.ui.utils.pickers;

import android.content.Context;
import android.util.AttributeSet;

import com.zenberel.delivery.client.model.RecentAddressesList;
import com.zenberel.delivery.client.ui.orders.create.step.StepAddress;

/**
 * Address field of an order step. A tap goes to the view's own click listener, which opens the
 * address selection.
 */
public class AddressPicker extends TitledPicker<StepAddress> {

    public AddressPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The address selection lists the recent addresses: they start loading with the field.
        RecentAddressesList.getInstance();
    }

    @Override
    protected void updateView() {
        editText.setText(item == null ? "" : item.toString());
    }

    @Override
    protected void onClick() {
        performClick();
    }
}
