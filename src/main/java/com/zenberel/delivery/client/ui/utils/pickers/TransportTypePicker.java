/*
 * A field for choosing a TransportType: a click opens TransportTypePickerDialog, titled with the
 * pick_transport string, listing the enum values, and the dialog reports the choice back to this
 * picker. The field shows the string resource of the chosen type, or nothing when none is chosen.
 */
package com.zenberel.delivery.client.ui.utils.pickers;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Window;

import com.zenberel.delivery.client.R;
import com.zenberel.delivery.client.model.order.TransportType;

public class TransportTypePicker extends Picker<TransportType> implements OnItemSelectedListener<TransportType> {

    public TransportTypePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TransportTypePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onClick() {
        showPickDialog();
    }

    public void showPickDialog() {
        // Passing this as the listener routes the chosen type into onItemSelected, which stores it
        // and redraws the field.
        TransportTypePickerDialog dialog = new TransportTypePickerDialog(getContext(), this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        Resources res = getContext().getResources();
        String title = res.getString(R.string.pick_transport);
        dialog.setTitle(title);
        dialog.show();
    }

    @Override
    protected void updateView() {
        if (item == null)
            setText("");
        else
            setText(item.getResId());
    }
}
