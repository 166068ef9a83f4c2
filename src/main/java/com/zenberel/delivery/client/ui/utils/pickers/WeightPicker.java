/*
 * A field for choosing a maximum weight whose options depend on the transport type set through
 * setTransportType. A click builds the option list for that type and opens WeightPickerDialog,
 * which reports the choice back to this picker. Each Weight keeps its number and a label formatted
 * once from the weight_max_ string. Switching from one transport type to a different one drops the
 * current choice.
 */
package com.zenberel.delivery.client.ui.utils.pickers;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Window;

import com.zenberel.delivery.client.R;
import com.zenberel.delivery.client.model.order.TransportType;

import java.util.ArrayList;
import java.util.List;

public class WeightPicker extends Picker<WeightPicker.Weight> {

    private TransportType transportType;

    public WeightPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeightPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onClick() {
        showPickDialog();
    }

    public void showPickDialog() {
        // With no transport type or with TRUCK, a click opens nothing.
        if (transportType == null || transportType.equals(TransportType.TRUCK))
            return;

        List<Weight> weightList = new ArrayList<>();
        String weightText = getContext().getResources().getString(R.string.weight_max_);
        // WALK offers 5, 10 and 15, CAR offers 50 through 200 in steps of 50; any other type gets
        // a dialog with an empty list.
        if (transportType == TransportType.WALK) {
            weightList.add(new Weight(5, weightText));
            weightList.add(new Weight(10, weightText));
            weightList.add(new Weight(15, weightText));
        }
        else if (transportType == TransportType.CAR) {
            weightList.add(new Weight(50, weightText));
            weightList.add(new Weight(100, weightText));
            weightList.add(new Weight(150, weightText));
            weightList.add(new Weight(200, weightText));
        }

        WeightPickerDialog dialog = new WeightPickerDialog(getContext(), weightList, this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        Resources res = getContext().getResources();
        String title = res.getString(R.string.pick_weight);
        dialog.setTitle(title);
        dialog.show();
    }

    @Override
    protected void updateView() {
        if (item == null)
            setText("");
        else
            setText(item.getText());
    }

    public void setTransportType(TransportType transportType) {
        // Only a change between two values clears the choice: setting CAR while it is already CAR
        // keeps it, the first set from null keeps it, and CAR to WALK with 100 chosen empties the
        // field.
        if (this.transportType != null && !this.transportType.equals(transportType)) {
            item = null;
            updateView();
        }

        this.transportType = transportType;
    }

    public static class Weight {
        private int weight;
        private String text;

        public Weight(int weight, String weightText) {
            this.weight = weight;
            // The number is passed as the only argument to the weight_max_ format, so the label is
            // fixed when the Weight is created.
            text = String.format(weightText, weight);
        }

        public String getText() {
            return text;
        }

        public int getWeight() {
            return weight;
        }
    }
}
