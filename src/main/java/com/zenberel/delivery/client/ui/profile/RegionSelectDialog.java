/*
 * Shows a picker list of regions built from a copy of the caller's list, optionally extended by a
 * null entry, and checks the entry whose region id equals the current region's. The list is fixed
 * at construction. onCreate only binds it to an adapter and picks the checked position, so later
 * changes to the caller's list do not reach the dialog.
 */
package com.zenberel.delivery.client.ui.profile;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenberel.delivery.client.R;
import com.zenberel.delivery.client.model.Region;
import com.zenberel.delivery.client.ui.utils.pickers.BaseDialogAdapter;
import com.zenberel.delivery.client.ui.utils.pickers.BaseListPickerDialog;
import com.zenberel.delivery.client.ui.utils.pickers.OnDialogCancelListener;
import com.zenberel.delivery.client.ui.utils.pickers.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Region list with the current region checked. With showUnknownRegion a last row "my city is not
 * listed" stands for no region (a null item).
 */
public class RegionSelectDialog extends BaseListPickerDialog<Region> {
    private List<Region> regions;
    private Region currentRegion;

    public RegionSelectDialog(Context context, List<Region> regions, Region currentRegion, boolean showUnknownRegion,
                              OnItemSelectedListener<Region> listener, OnDialogCancelListener cancelListener) {
        super(context, listener, cancelListener);
        // Copying keeps the added null row out of the caller's list.
        this.regions = new ArrayList<>(regions);
        if (showUnknownRegion) {
            this.regions.add(null);
        }
        this.currentRegion = currentRegion;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new BaseDialogAdapter<Region>(getContext(), regions) {
            @Override
            protected void bindView(Region item, View view) {
                TextView textView = (TextView) view.findViewById(R.id.text1);
                // A null item is the extra row, so it gets its label from a string resource
                // instead of from getName.
                textView.setText(item == null ? getContext().getString(R.string.unknown_region) : item.getName());
            }
        };
        listView.setAdapter(adapter);
        // Matching is by region id, not identity, and a null current region or a null row never
        // matches. The loop does not stop at the first match: with ids 3, 7, 7 and current id 7,
        // setSelectedItemPosition is called for 1 and then for 2.
        for (int i = 0; i < regions.size(); i++) {
            if (currentRegion != null && regions.get(i) != null && regions.get(i).getRegionId() == currentRegion.getRegionId()) {
                setSelectedItemPosition(i);
            }
        }
    }
}
