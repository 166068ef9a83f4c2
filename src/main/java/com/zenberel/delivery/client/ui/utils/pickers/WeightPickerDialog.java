/*
 * Shows the given weights as a picker list, each row labelled by the weight's getText. Unlike
 * RegionSelectDialog, it keeps the caller's list itself, adds no extra row and checks no current
 * item.
 */
package com.zenberel.delivery.client.ui.utils.pickers;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenberel.delivery.client.R;

import java.util.List;

public class WeightPickerDialog extends BaseListPickerDialog<WeightPicker.Weight> {

    private final List<WeightPicker.Weight> weights;

    public WeightPickerDialog(Context context, List<WeightPicker.Weight> weights, OnItemSelectedListener<WeightPicker.Weight> onItemSelectedListener) {
        super(context, onItemSelectedListener);
        // The list is stored, not copied, so changes the caller makes before onCreate show up in
        // the dialog.
        this.weights = weights;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new BaseDialogAdapter<WeightPicker.Weight>(getContext(), weights) {
            @Override
            protected void bindView(WeightPicker.Weight item, View v) {
                ((TextView) v.findViewById(R.id.text1)).setText(item.getText());
            }
        };
        listView.setAdapter(adapter);
    }
}
