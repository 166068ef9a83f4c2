/*
 * Callback that BaseListPickerDialog's cancel button runs before the dialog cancels.
 */
package com.zenberel.delivery.client.ui.utils.pickers;

public interface OnDialogCancelListener {
    void onCanceled();
}
