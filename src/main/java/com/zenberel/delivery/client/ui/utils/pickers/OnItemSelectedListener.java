/*
 * Callback that receives the item a picker dialog or Picker field has selected.
 */
package com.zenberel.delivery.client.ui.utils.pickers;

public interface OnItemSelectedListener<T> {
    void onItemSelected(T item);
}
