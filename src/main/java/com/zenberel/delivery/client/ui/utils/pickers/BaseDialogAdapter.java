/*
 * Base ListView adapter for picker dialogs. It holds the item list and a selected position,
 * inflates picker_row (or a subclass's row layout), and passes each row to the subclass's
 * bindView. The selected position is stored here but set from outside, as BaseListPickerDialog
 * does when a row is clicked.
 */
package com.zenberel.delivery.client.ui.utils.pickers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zenberel.delivery.client.R;

import java.util.List;

public abstract class BaseDialogAdapter<T> extends BaseAdapter {
    /**
     * The list is kept as given, not copied, so later changes to it need notifyDataSetChanged.
     */
    protected List<T> items;
    /**
     * -1 means nothing is selected.
     */
    protected int selectedItemPosition = -1;

    private Context context;
    protected LayoutInflater inflater;

    public BaseDialogAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        // A recycled row is reused when one is offered, so bindView must set every view in the row
        // rather than assume a fresh layout.
        if (rowView == null)
            rowView = inflater.inflate(getRowLayoutId(), parent, false);
        T item = items.get(position);
        bindView(item, rowView);
        return rowView;
    }

    protected abstract void bindView(T item, View view);

    public T getSelectedItem() {
        // Any other value is used directly as an index, so callers must keep it within
        // 0..getCount()-1 or items.get throws.
        if (selectedItemPosition != -1)
            return items.get(selectedItemPosition);
        return null;
    }

    public void setSelectedItemPosition(int position) {
        selectedItemPosition = position;
    }

    protected int getRowLayoutId() {
        return R.layout.picker_row;
    }
}
