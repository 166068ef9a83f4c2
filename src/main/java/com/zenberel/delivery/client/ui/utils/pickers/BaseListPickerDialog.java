/*
 * An AlertDialog showing a single-choice list with a title and a cancel button. The subclass
 * supplies the adapter. Tapping a row records the position in both the adapter and the ListView,
 * passes the matching item to the selection listener, and closes the dialog unless autoDismiss has
 * been turned off. The cancel button notifies the optional cancel listener before cancelling.
 */
package com.zenberel.delivery.client.ui.utils.pickers;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.zenberel.delivery.client.R;
import com.zenberel.delivery.client.ui.utils.TextViewPlus;

public abstract class BaseListPickerDialog<T> extends AlertDialog {
    /**
     * Not assigned in this class; a subclass must set it and attach it to listView before rows can
     * be shown or tapped.
     */
    protected BaseDialogAdapter<T> adapter;
    protected ListView listView;
    protected TextViewPlus titleTextView;
    private Button cancelButton;

    private String title;
    /**
     * Defaults to true, so a row tap closes the dialog.
     */
    private boolean autoDismiss = true;

    private OnItemSelectedListener<T> listener;
    private OnDialogCancelListener cancelListener;

    public BaseListPickerDialog(Context context, OnItemSelectedListener<T> listener) {
        // No cancel listener is given, so the cancel button only cancels.
        this(context, listener, null);
    }

    public BaseListPickerDialog(Context context, OnItemSelectedListener<T> listener, OnDialogCancelListener cancelListener) {
        super(context);
        this.listener = listener;
        this.cancelListener = cancelListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views exist only from this point on, so listView and titleTextView are null until
        // the dialog is first created.
        setContentView(R.layout.list_picker_dialog);
        listView = (ListView) findViewById(R.id.list_view);
        cancelButton = (Button) findViewById(R.id.cancel);
        titleTextView = (TextViewPlus) findViewById(R.id.titleTextView);

        listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);

        // Applies a title that was set before onCreate ran.
        titleTextView.setText(title);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onCanceled();
                }
                // cancel() also fires any OnCancelListener registered on the Dialog, after the
                // picker's own listener has run.
                cancel();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Calls the public method so the adapter's selection and the list's checked row
                // stay in step.
                setSelectedItemPosition(position);
                T selectedItem = adapter.getSelectedItem();
                if (listener != null) {
                    listener.onItemSelected(selectedItem);
                }
                if (autoDismiss) {
                    dismiss();
                }
            }
        });
    }

    /**
     * Needs onCreate to have run and the adapter to be set, and the position must be in range for
     * the adapter.
     */
    public void setSelectedItemPosition(int position) {
        adapter.setSelectedItemPosition(position);
        listView.setItemChecked(position, true);
    }

    public T getSelectedItem() {
        return adapter.getSelectedItem();
    }

    /**
     * Before onCreate the title is only stored; after it, the title is shown at once.
     */
    public void setTitle(String title) {
        this.title = title;

        if (titleTextView != null) {
            titleTextView.setText(title);
        }
    }

    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }
}
