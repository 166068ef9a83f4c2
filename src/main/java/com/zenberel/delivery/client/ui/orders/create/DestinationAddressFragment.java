/*
 * A destination-address page of the order wizard, built on AddressFragment, with a row of "delete
 * address" and "one more address" buttons under the base form and a blank spacer after it. Clicks
 * on the two buttons go to an OnAddressControlListener set by the host. The host controls which
 * buttons show through two flags, which can be set before or after the view exists. The order step
 * is also wired to the earnings field, both for watching edits and for filling the field from
 * saved step values.
 */
package com.zenberel.delivery.client.ui.orders.create;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenberel.delivery.client.R;
import com.zenberel.delivery.client.model.order.OrderType;
import com.zenberel.delivery.client.ui.orders.create.step.Field;
import com.zenberel.delivery.client.ui.orders.create.step.Step;
import com.zenberel.utils.DIP;

public class DestinationAddressFragment extends AddressFragment {

	private Button deleteAddressButton;
	private Button addAddressButton;

	private OnAddressControlListener listener;

	private boolean deleteVisibility;
	private boolean addVisibility;

	/**
	 * The order type is stored as its enum ordinal next to the buyout flag in the fragment
	 * arguments, which Android keeps when it recreates the fragment.
	 */
	public static DestinationAddressFragment getInstance(OrderType orderType, boolean buyoutAllowed) {
		DestinationAddressFragment fragment = new DestinationAddressFragment();

		Bundle bundle = new Bundle();

		bundle.putInt(FRAGMENT_ARGUMENT_ORDER_TYPE, orderType.ordinal());
		bundle.putBoolean(FRAGMENT_ARGUMENT_BUYOUT_ALLOWED, buyoutAllowed);

		fragment.setArguments(bundle);

		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The base view is built first, and the button row and spacer are then added to root after
		// its contents, so they sit at the bottom of the form.
		View v = super.onCreateView(inflater, container, savedInstanceState);

		// The buttons are inflated with no parent, so their layout params come from the
		// RelativeLayout rules passed to addView below.
		deleteAddressButton = (Button) inflater.inflate(R.layout.text_button, null);
		addAddressButton = (Button) inflater.inflate(R.layout.text_button, null);

		deleteAddressButton.setText(R.string.delete_address);
		addAddressButton.setText(R.string.one_more_address);

		RelativeLayout layout = new RelativeLayout(getContext());

		// The row spans the full width, with delete pinned left and add pinned right.
		LinearLayout.LayoutParams mainLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		layout.addView(deleteAddressButton, leftParams);
		layout.addView(addAddressButton, rightParams);

		root.addView(layout, mainLayoutParams);

		deleteAddressButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.deleteCurrentAddress();
				}
			}
		});

		addAddressButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.addNewAddress();
				}
			}
		});

		// This applies any visibility flags set before the view existed, since the setters may run
		// while both buttons are still null.
		updateButtons();

		// A fixed blank area of 100dp is added at the very end of root.
		FrameLayout spaceFrameLayout = new FrameLayout(getContext());
		ViewGroup.LayoutParams spaceParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DIP.toPx(100));
		root.addView(spaceFrameLayout, spaceParams);

		return v;
	}

	/**
	 * This can be called at any time: the flag is kept, and it takes effect now or when
	 * onCreateView builds the buttons.
	 */
	public void setNewAddressButtonVisibility(boolean isVisible) {
		addVisibility = isVisible;
		updateButtons();
	}

	public void setDeleteButtonVisibility(boolean isVisible) {
		deleteVisibility = isVisible;
		updateButtons();
	}

	/**
	 * Each null check covers calls made before onCreateView. A false flag uses GONE rather than
	 * INVISIBLE, so a hidden button takes no space in the row.
	 */
	private void updateButtons() {
		if (deleteAddressButton != null) {
			deleteAddressButton.setVisibility(deleteVisibility ? View.VISIBLE : View.GONE);
		}
		if (addAddressButton != null) {
			addAddressButton.setVisibility(addVisibility ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	protected void addObserver(Step step) {
		// The earnings field is registered with the step before the base class adds its own field
		// watchers.
		step.addFieldWatcher(Field.ADDRESS_EARNINGS, earningsEditText);
		super.addObserver(step);
	}

	@Override
	protected void initFromStep(Step step) {
		// The step's earnings value is copied into the edit text before the base class fills the
		// remaining fields.
		setTextSafe(earningsEditText, step.getValue(Field.ADDRESS_EARNINGS));
		super.initFromStep(step);
	}

	public void setListener(OnAddressControlListener listener) {
		this.listener = listener;
	}

	/**
	 * The host implements this to add or remove a destination. Clicks made while no listener is
	 * set do nothing.
	 */
	public interface OnAddressControlListener {
		void addNewAddress();

		void deleteCurrentAddress();
	}
}
