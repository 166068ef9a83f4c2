/*
 * Shows any BaseFragment inside a full-screen dialog with a transparent background. getInstance
 * stores only the child's class name and arguments in the dialog's arguments. onCreate reads them
 * back, and onCreateView recreates the child by reflection and adds it through the child fragment
 * manager. A listener set with setListener is told when the dialog is dismissed.
 */
package com.zenberel.delivery.client.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.zenberel.delivery.client.R;
import com.zenberel.utils.Log;

import java.lang.reflect.Constructor;

public class BaseDialogFragment extends DialogFragment {
	private static final String CHILD_FRAGMENT_CLASS_NAME = "CHILD_FRAGMENT_CLASS_NAME";
	private static final String CHILD_FRAGMENT_ARGUMENTS = "CHILD_FRAGMENT_ARGUMENTS";

	BaseFragment childFragment;
	String childFragmentClassName;
	Bundle childFragmentArguments;
	/**
	 * The listener is not kept in the arguments, so a recreated dialog has none until setListener
	 * is called again.
	 */
	OnDialogDismissListener listener;

	public interface OnDialogDismissListener {
		void onDialogDismiss();
	}

	public void setListener(OnDialogDismissListener listener) {
		this.listener = listener;
	}

	/**
	 * The child instance itself is not kept; it is rebuilt later from its class name, so it needs
	 * a public no-argument constructor. Arguments are copied only when the child has some.
	 */
	public static BaseDialogFragment getInstance(Fragment childFragment) {
		BaseDialogFragment fragment = new BaseDialogFragment();
		final Bundle args = new Bundle();
		args.putString(CHILD_FRAGMENT_CLASS_NAME, childFragment.getClass().getName());
		if (childFragment.getArguments() != null) {
			args.putBundle(CHILD_FRAGMENT_ARGUMENTS, childFragment.getArguments());
		}
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onStart() {
		super.onStart();
		Dialog dialog = getDialog();
		if (dialog != null) {
			dialog.setCancelable(true);

			// MATCH_PARENT in both directions plus a transparent window background let the
			// inflated layout fill the screen.
			int width = ViewGroup.LayoutParams.MATCH_PARENT;
			int height = ViewGroup.LayoutParams.MATCH_PARENT;
			dialog.getWindow().setLayout(width, height);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		childFragmentClassName = getArguments().getString(CHILD_FRAGMENT_CLASS_NAME);
		childFragmentArguments = getArguments().getBundle(CHILD_FRAGMENT_ARGUMENTS);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_layout, container, false);

		// Asks the dialog to drop its title area.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

		// A recreated dialog gets its child back from the child fragment manager.
		if (savedInstanceState != null)
			return v;

		// create child fragment
		try {
			// Rebuilds the child by reflection from the saved class name. A failure is logged and
			// closes the dialog, which has nothing to show.
			@SuppressWarnings("rawtypes")
			Class clazz = Class.forName(childFragmentClassName);
			@SuppressWarnings("unchecked")
			Constructor ctor = clazz.getConstructor();
			// A class that is not a BaseFragment fails this cast and takes the same dismiss path
			// as a missing class or constructor.
			childFragment = (BaseFragment) ctor.newInstance();
			if (childFragmentArguments != null)
				childFragment.setArguments(childFragmentArguments);
		}
		catch(Exception e) {
			e.printStackTrace();
			Log.e("error while creating dialog fragment", e);
			dismiss();
			return v;
		}

		// The child goes into the inflated layout's fragment_container; commit only schedules the
		// add rather than running it here.
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		transaction.add(R.id.fragment_container, childFragment);
		transaction.commit();
		return v;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		if (listener != null) {
			listener.onDialogDismiss();
		}
	}

}
