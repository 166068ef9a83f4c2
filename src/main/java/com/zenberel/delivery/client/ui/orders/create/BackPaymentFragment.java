/*
 * Lets the user choose how the back payment is made and enter its details, then hands both to the
 * hosting order activity. getInstance packs the step id, an optional preselected method (as its
 * enum ordinal) and optional details into the arguments. onCreateView restores them and builds one
 * radio button for each allowed method. Checking a button sets selectedMethod and shows or clears
 * the details field. The OK menu item validates the input, sends a Field-keyed map through
 * OrderManager.returnValue for that step id, and closes the screen.
 */
package com.zenberel.delivery.client.ui.orders.create;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zenberel.delivery.client.R;
import com.zenberel.delivery.client.model.AuthorizationManager;
import com.zenberel.delivery.client.model.User;
import com.zenberel.delivery.client.model.order.BackPaymentMethod;
import com.zenberel.delivery.client.ui.BaseActivity;
import com.zenberel.delivery.client.ui.BaseFragment;
import com.zenberel.delivery.client.ui.alerts.Icon;
import com.zenberel.delivery.client.ui.alerts.MessageBox;
import com.zenberel.delivery.client.ui.orders.create.step.Field;
import com.zenberel.utils.DIP;

import java.util.HashMap;
import java.util.Map;

public class BackPaymentFragment extends BaseFragment {

    /**
     * Null until a radio button is checked or a method comes in the arguments.
     */
    private BackPaymentMethod selectedMethod;
    private RadioGroup radioGroup;
    private EditText backpaymentEditText;

    private static final String BACKPAYMENT_METHOD = "BACKPAYMENT_METHOD";
    private static final String STEP_ID = "STEP_ID";
    private static final String BACKPAYMENT_DETAILS = "BACKPAYMENT_DETAILS";

    public static BackPaymentFragment getInstance(int stepId, @Nullable BackPaymentMethod method, @Nullable String details) {
        BackPaymentFragment fragment = new BackPaymentFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(STEP_ID, stepId);
        if (method != null) {
            // Stored as its ordinal and read back with values()[...], so it depends on the enum's
            // declaration order. An absent key means no preselection.
            arguments.putInt(BACKPAYMENT_METHOD, method.ordinal());
        }
        if (details != null) {
            arguments.putString(BACKPAYMENT_DETAILS, details);
        }

        fragment.setArguments(arguments);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called, so that the OK item is added.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.backpayment_type_fragment, container, false);

        backpaymentEditText = (EditText) rootView.findViewById(R.id.backpaymentEditText);
        radioGroup = (RadioGroup) rootView.findViewById(R.id.radioGroup);

        if (getArguments().containsKey(BACKPAYMENT_METHOD)) {
            selectedMethod = BackPaymentMethod.values()[getArguments().getInt(BACKPAYMENT_METHOD)];
        } else {
            selectedMethod = null;
        }

        if (getArguments().containsKey(BACKPAYMENT_DETAILS)) {
            String details = getArguments().getString(BACKPAYMENT_DETAILS);
            // Details are filled in before the radio buttons are built. If the preselected method
            // is BUYOUT or COURIER, checking its button clears them again through updateHint.
            backpaymentEditText.setText(details);
        }

        initRadioButtons();

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_ok, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.okButton) {

            // Any selection other than COURIER needs non-empty details, including no selection at
            // all, since equals on COURIER is false for null.
            if ((!BackPaymentMethod.COURIER.equals(selectedMethod) && TextUtils.isEmpty(backpaymentEditText.getText()))) {
                MessageBox.show(R.string.fill_in_requisites, Icon.NONE);
                return true;
            }

            Map<Field, Object> result = new HashMap<>();

            result.put(Field.BACKPAYMENT_TYPE, selectedMethod);

            // Empty details are left out of the map rather than stored as an empty string.
            if (!TextUtils.isEmpty(backpaymentEditText.getText().toString())) {
                result.put(Field.BACKPAYMENT_DETAILS, backpaymentEditText.getText().toString());
            }

            // The host activity must implement OrderManager; the map goes back together with the
            // step id from the arguments.
            if (getActivity() instanceof OrderManager) {
                ((OrderManager) getActivity()).returnValue(getArguments().getInt(STEP_ID), result);
            } else {
                throw new RuntimeException("Backpayment fragment should be nested inside Activity that implements OrderManager");
            }

            BaseActivity.getCurrentActivity().onBackPressed();
            return true;

        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    private void initRadioButtons() {

        // BUYOUT is offered only to a current user whose account allows it, and it is hidden when
        // there is no user. A preselected BUYOUT that is not allowed leaves no button checked,
        // while selectedMethod still holds it.
        User user = AuthorizationManager.getInstance().getCurrentUser();

        boolean canUseBuyout = false;
        if (user != null) {
            canUseBuyout = user.isBuyoutAllowed();
        }

        for (BackPaymentMethod method : BackPaymentMethod.values()) {

            if (method.equals(BackPaymentMethod.BUYOUT) && !canUseBuyout) {
                continue;
            }

            RadioButton radio = new RadioButton(getContext());
            radio.setText(method.getTitle(getContext()));

            radio.setTextColor(getContext().getResources().getColor(R.color.black));
            radio.setTextSize(DIP.toDp((int) getContext().getResources().getDimension(R.dimen.radio_button_font_size)));
            // The listener is attached before setChecked below, so checking the preselected method
            // also runs setSelectedMethod and updateHint.
            radio.setOnCheckedChangeListener(new RadioButtonWatcher(method));
            RadioGroup.LayoutParams params =
                    new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);

            int marginTop = (int) getContext().getResources().getDimension(R.dimen.radio_button_margin_top);

            params.setMargins(0, marginTop, 0, 0);
            // The button joins the group before it is checked, so the group keeps only one button
            // checked.
            radioGroup.addView(radio, params);
            if (method.equals(selectedMethod)) {
                radio.setChecked(true);
            }
        }
    }

    /**
     * Reacts only to the button that becomes checked and ignores the uncheck of the previous one,
     * so selectedMethod follows the latest choice.
     */
    private class RadioButtonWatcher implements CompoundButton.OnCheckedChangeListener {

        private BackPaymentMethod method;

        public RadioButtonWatcher(BackPaymentMethod method) {
            this.method = method;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                setSelectedMethod(method);
            }
        }
    }

    @Override
    public String getTitle() {
        return getAppContext().getString(R.string.backpayment_method_title);
    }

    public void setSelectedMethod(BackPaymentMethod selectedMethod) {
        this.selectedMethod = selectedMethod;
        updateHint();
    }

    /**
     * VIRTUAL_MONEY and CREDIT_CARD show the details field. BUYOUT and COURIER empty and hide it,
     * so no leftover details are sent for them.
     */
    private void updateHint() {
        switch (selectedMethod) {
            case VIRTUAL_MONEY:
                backpaymentEditText.setVisibility(View.VISIBLE);
                break;
            case CREDIT_CARD:
                backpaymentEditText.setVisibility(View.VISIBLE);
                break;
            case BUYOUT:
                backpaymentEditText.setText("");
                backpaymentEditText.setVisibility(View.GONE);
                break;
            case COURIER:
                backpaymentEditText.setText("");
                backpaymentEditText.setVisibility(View.GONE);
                break;

        }
    }

    @Override
    public Integer getNavigationIcon() {
        return R.drawable.ic_arrow_back;
    }
}
