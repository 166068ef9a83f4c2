/*
 * A list dialog offering every TransportType value in the order values() returns them. Each row
 * shows the type's string resource in its text1 view, and the listener given to the constructor is
 * handed to the base dialog.
 */
package com.zenberel.delivery.client.ui.utils.pickers;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenberel.delivery.client.R;
import com.zenberel.delivery.client.model.order.TransportType;

import java.util.Arrays;
import java.util.List;

public class TransportTypePickerDialog extends BaseListPickerDialog<TransportType> {

    public TransportTypePickerDialog(Context context, OnItemSelectedListener<TransportType> onItemSelectedListener) {
        super(context, onItemSelectedListener);
    }

    /**
     * An inner, non-static class, so each adapter keeps a reference to the dialog that created it.
     */
    public class TransportTypeAdapter extends BaseDialogAdapter<TransportType> {

        TransportTypeAdapter(Context context, List<TransportType> values)
        {
            super(context, values);
        }

        @Override
        protected void bindView(TransportType item, View v) {
            TextView tv = (TextView) v.findViewById(R.id.text1);
            tv.setText(item.getResId());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Built after super.onCreate, which the inherited listView relies on being set up before
        // the adapter is attached; the list from Arrays.asList has a fixed size.
        adapter = new TransportTypeAdapter(getContext(), Arrays.asList(TransportType.values()));
        listView.setAdapter(adapter);
    }
}
