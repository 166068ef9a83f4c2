/*
 * Collects the cargo details for one order-creation step: a mandatory description, a transport
 * type, a weight, and an optional insurance sum guarded by an agreement checkbox. The weight is
 * chosen from a picker for CAR or WALK and typed as a number for TRUCK. addObserver ties each
 * widget to a Step field, and initFromStep fills the widgets back from that Step. Between onResume
 * and onPause the fragment listens to the hosting activity as an OrderManager. Insurance edits
 * schedule a debounced order calculation, and onOrderCalculated then shows the resulting insurance
 * fee. For non-client orders it also shows earnings totals and opens BackPaymentFragment to edit
 * back-payment settings.
 */
package com.zenberel.delivery.client.ui.orders.create;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenberel.delivery.client.R;
import com.zenberel.delivery.client.api.ParameterError;
import com.zenberel.delivery.client.api.tasks.OrderCalculatedListener;
import com.zenberel.delivery.client.localization.BaseLocale;
import com.zenberel.delivery.client.localization.Locale;
import com.zenberel.delivery.client.localization.LocaleFactory;
import com.zenberel.delivery.client.localization.money.Money;
import com.zenberel.delivery.client.model.order.BackPaymentMethod;
import com.zenberel.delivery.client.model.order.Order;
import com.zenberel.delivery.client.model.order.OrderType;
import com.zenberel.delivery.client.model.order.TransportType;
import com.zenberel.delivery.client.ui.BaseActivity;
import com.zenberel.delivery.client.ui.alerts.Icon;
import com.zenberel.delivery.client.ui.alerts.MessageBox;
import com.zenberel.delivery.client.ui.orders.create.step.Field;
import com.zenberel.delivery.client.ui.orders.create.step.FillErrors;
import com.zenberel.delivery.client.ui.orders.create.step.Step;
import com.zenberel.delivery.client.ui.service.WebViewActivity;
import com.zenberel.delivery.client.ui.utils.TitledEditText;
import com.zenberel.delivery.client.ui.utils.WeightEditText;
import com.zenberel.delivery.client.ui.utils.pickers.OnItemSelectedListener;
import com.zenberel.delivery.client.ui.utils.pickers.TransportTypePicker;
import com.zenberel.delivery.client.ui.utils.pickers.WeightPicker;
import com.zenberel.utils.Log;
import com.zenberel.utils.Utils;

import java.util.List;

import org.joda.time.DateTime;

/**
 * Шаг оформления заказа: сбор информации о доставляемом грузе.
 */

public class DeliveryFragment extends OrderStepFragment implements OrderCalculatedListener {

    /**
     * Upper bound for the manually typed weight; larger entries are replaced by this value.
     */
    private static final int MAX_WEIGHT_VALUE = 3000;
    private TransportTypePicker transportTypePicker;
    private TitledEditText cargoEditText;
    private WeightPicker weightPicker;
    private WeightEditText weightEditText;
    /**
     * Non-null only between onResume and onPause, and only when the activity implements
     * OrderManager; calculation runnables and earnings updates check it and do nothing while it is
     * null.
     */
    private OrderManager orderManager;
    private View transportTypeHelpImageView;
    private View liabilityHelpImageView;
    private RelativeLayout earningsSumContainer;
    private TextView earningsSumTextView;
    private RelativeLayout earningsToTransferContainer;
    private TextView earningsToTransferTextView;
    private Button getEarningsButton;
    private TitledEditText insuranceTitledEditText;
    private CheckBox agreementCheckbox;
    private View insuranceRulesContainer;
    private TextView insuranceRules;
    private Button materialLiabilityRulesButton;

    /**
     * Debounce window: a calculation runs only once the insurance sum has stayed unchanged for
     * this long.
     */
    private static final long DELAY_BEFORE_CALCULATION_MILLIS = 1500;
    /**
     * Static, so every instance posts to the same main-thread handler, and runnables already
     * posted still run after the view is gone; they check orderManager for that reason.
     */
    private static Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    /**
     * Time in epoch milliseconds of the last insurance edit made while the agreement was checked;
     * it starts at 0, so runnables posted from other paths always pass the delay check.
     */
    private long lastSumChange = 0;

    private String insuranceValue = "";
    private View liabilityContainer;

    /**
     * Keeps the weight input in step with the transport: a truck moves focus and the keyboard to
     * the free-form weight field, and any other type opens the weight dialog only if no weight has
     * been picked yet.
     */
    OnItemSelectedListener<TransportType> transportTypeOnItemSelectedListener = new OnItemSelectedListener<TransportType>() {
        @Override
        public void onItemSelected(TransportType item) {
            weightPicker.setTransportType(item);
            updateWeightOptionsVisibility();
            if (item.equals(TransportType.TRUCK)) {
                weightEditText.requestFocus();
                Utils.showKeyboard(weightEditText);
            } else if (weightPicker.getItem() == null) {
                weightPicker.showPickDialog();
            }
        }
    };

    /**
     * Each edit posts its own runnable, and only the one that finds
     * DELAY_BEFORE_CALCULATION_MILLIS elapsed since the latest edit calculates. For edits at t=0
     * and t=1000, the first runnable fires at 1500, sees 500 ms, and skips; the second fires at
     * 2500, sees 1500 ms, and calculates.
     */
    private class CalculateOrderRunnable implements Runnable {
        @Override
        public void run() {
            long now = System.currentTimeMillis();
            if (now - lastSumChange >= DELAY_BEFORE_CALCULATION_MILLIS) {
                if (orderManager != null) {
                    orderManager.calculateOrder(false, false);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputes the earnings sums on every resume so that values changed on other screens
        // show up when returning here.
        if (getActivity() instanceof OrderManager) {
            orderManager = ((OrderManager) getActivity());
            orderManager.addOrderCalculatedListener(this);
            updateEarningsSum();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (orderManager != null)
            orderManager.removeOrderCalculatedListener(this);
        // Clearing the reference makes pending CalculateOrderRunnables and updateEarningsSum skip
        // their work while paused.
        orderManager = null;
    }

    public static DeliveryFragment getInstance(OrderType type, boolean buyoutAllowed) {
        DeliveryFragment fragment = new DeliveryFragment();
        Bundle args = new Bundle();
        // The order type is stored as its enum ordinal under the key inherited from
        // OrderStepFragment.
        args.putInt(FRAGMENT_ARGUMENT_ORDER_TYPE, type.ordinal());
        args.putBoolean(FRAGMENT_ARGUMENT_BUYOUT_ALLOWED, buyoutAllowed);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.delivery_fragment, container, false);
        cargoEditText = (TitledEditText) view.findViewById(R.id.cargoEditText);
        getEarningsButton = (Button) view.findViewById(R.id.getEarnings);
        earningsSumTextView = (TextView) view.findViewById(R.id.earningsSumTextView);
        earningsToTransferTextView = (TextView) view.findViewById(R.id.earningsToTransferTextView);
        earningsToTransferContainer = (RelativeLayout) view.findViewById(R.id.earningsToTransferContainer);
        earningsSumContainer = (RelativeLayout) view.findViewById(R.id.earningsSumContainer);
        transportTypePicker = (TransportTypePicker) view.findViewById(R.id.transportTypePicker);
        weightPicker = (WeightPicker) view.findViewById(R.id.weightPicker);
        weightEditText = (WeightEditText) view.findViewById(R.id.weightEditText);
        insuranceRulesContainer = view.findViewById(R.id.insuranceRulesContainer);
        liabilityHelpImageView = view.findViewById(R.id.liabilityHelpImageView);
        transportTypeHelpImageView = view.findViewById(R.id.transportTypeHelpImageView);
        liabilityContainer = view.findViewById(R.id.liabilityContainer);
        cargoEditText.setRestrictNewLine(true);
        cargoEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        cargoEditText.setMandatory(true);

        insuranceTitledEditText = (TitledEditText) view.findViewById(R.id.insuranceEditText);
        agreementCheckbox = (CheckBox) view.findViewById(R.id.agreementCheckbox);
        insuranceRules = (TextView) view.findViewById(R.id.insuranceRulesTextView);
        materialLiabilityRulesButton = (Button) view.findViewById(R.id.materialLiabilityRulesButton);

        // Number-only input keeps the text parseable as an int in most cases; a digit string too
        // long for int still lands in the watcher's catch block.
        insuranceTitledEditText.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);

        // In the CH and MX locales neither the insurance agreement nor the liability section is
        // shown.
        if (BaseLocale.is(Locale.CH) || BaseLocale.is(Locale.MX)) {
            agreementCheckbox.setVisibility(View.GONE);
            liabilityContainer.setVisibility(View.GONE);
        }

        agreementCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateInsuranceRulesContainerVisibility();
            }
        });

        materialLiabilityRulesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra(WebViewActivity.URL_EXTRA, LocaleFactory.getInstance().getRefundUrl());
                intent.putExtra(WebViewActivity.TITLE_EXTRA, getResources().getString(R.string.regulations));
                intent.putExtra(WebViewActivity.BLOCK_COPY_EXTRA, true);
                getContext().startActivity(intent);
            }
        });

        weightEditText.addTextChangedListener(new TextWatcher() {

            // When true, the next afterTextChanged call only clears the flag and returns without
            // checking the value.
            boolean programmatically = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (programmatically) {
                    programmatically = false;
                    return;
                } else {
                    // Empty or non-numeric text makes parseInt throw, and the empty catch leaves
                    // such text unchanged. Typing 3500 becomes "3000" and shows the
                    // weight_max_value toast.
                    String value = weightEditText.getValue();
                    try {
                        int intValue = Integer.parseInt(value);
                        if (intValue > MAX_WEIGHT_VALUE) {
                            weightEditText.setText(String.valueOf(MAX_WEIGHT_VALUE));
                            Toast.makeText(getContext(), R.string.weight_max_value, Toast.LENGTH_SHORT).show();
                            programmatically = true;
                        }
                    } catch (Exception e) {

                    }
                }
            }
        });

        insuranceTitledEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Integer insuranceSum = null;

                // Empty text leaves insuranceSum null, so neither the cap nor the parse error log
                // applies to a cleared field.
                if (!TextUtils.isEmpty(s.toString())) {
                    try {
                        insuranceSum = Integer.parseInt(s.toString());
                    } catch (Exception e) {
                        Log.e("error during parsing insurance sum", e);
                    }
                }

                // Over the locale maximum, the text is replaced by that maximum; setText calls
                // this watcher again, and the nested call finds the value no longer above the cap.
                if (insuranceSum != null && insuranceSum > LocaleFactory.getInstance().getMaxInsuranceValue()) {
                    insuranceTitledEditText.setText(String.valueOf(LocaleFactory.getInstance().getMaxInsuranceValue()));
                    String toastText = String.format(getResources().getString(R.string.insurance_max_value), String.valueOf(LocaleFactory.getInstance().getMaxInsuranceValue()));
                    Toast.makeText(getContext(), toastText, Toast.LENGTH_SHORT).show();
                }

                // Recalculation is scheduled only while the agreement is checked, and the
                // timestamp is set before posting so CalculateOrderRunnable measures the delay
                // from this edit.
                if (agreementCheckbox.isChecked()) {
                    lastSumChange = DateTime.now().getMillis();
                    mainThreadHandler.postDelayed(new CalculateOrderRunnable(), DELAY_BEFORE_CALCULATION_MILLIS);
                }
            }
        });

        // A non-empty insuranceValue at view creation prefills the sum, checks the agreement and
        // schedules one calculation; otherwise insurance starts disabled.
        if (!TextUtils.isEmpty(insuranceValue)) {
            insuranceTitledEditText.setText(insuranceValue);
            agreementCheckbox.setChecked(true);
            insuranceTitledEditText.setEnabled(true);

            mainThreadHandler.postDelayed(new CalculateOrderRunnable(), DELAY_BEFORE_CALCULATION_MILLIS);

        } else {
            agreementCheckbox.setChecked(false);
            insuranceTitledEditText.setEnabled(false);
        }


        getEarningsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the back-payment step with this step's id and its current back-payment
                // type and details; the casts need those Step values to be of these types or null.
                BaseActivity.getCurrentActivity().setCurrentFragment(BackPaymentFragment.getInstance(step.getStepId(), (BackPaymentMethod) step.getValue(Field.BACKPAYMENT_TYPE), (String) step.getValue(Field.BACKPAYMENT_DETAILS)), true, false);
            }
        });

        cargoEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean res = false;
                // Only IME_ACTION_NEXT is consumed, by opening the transport type dialog; other
                // actions return false and keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    transportTypePicker.showPickDialog();
                    res = true;
                }
                return res;
            }
        });

        transportTypePicker.addOnItemSelectedListener(transportTypeOnItemSelectedListener);
        weightPicker.addOnItemSelectedListener(new OnItemSelectedListener<WeightPicker.Weight>() {
            @Override
            public void onItemSelected(WeightPicker.Weight item) {
                // After a weight is picked, focus moves to the insurance sum only if it is still
                // empty.
                if (TextUtils.isEmpty(insuranceTitledEditText.getEditText().getText())) {
                    insuranceTitledEditText.setFocus();
                    Utils.showKeyboard(insuranceTitledEditText);
                }
            }
        });
        // Sets the initial visibility before any Step values arrive; initFromStep calls both
        // methods again after filling the widgets.
        updateWeightOptionsVisibility();
        updateInsuranceRulesContainerVisibility();

        // The material liability rules button is hidden in the IN locale.
        if (BaseLocale.is(Locale.IN))
            materialLiabilityRulesButton.setVisibility(View.GONE);

        liabilityHelpImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageBox.show(R.string.dostavista_material_liability, R.string.liability_help, Icon.NONE);
            }
        });

        transportTypeHelpImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageBox.show(R.string.transport_type, R.string.transport_type_help, Icon.NONE);
            }
        });

        return view;
    }

    /**
     * The insurance input is enabled and shown only while the agreement is checked. The rules
     * container is shown only when the agreement is checked and a sum has been entered. In that
     * same case a calculation is scheduled so the fee shown in the rules follows the current sum.
     */
    private void updateInsuranceRulesContainerVisibility() {
        insuranceTitledEditText.getEditText().setEnabled(agreementCheckbox.isChecked());
        insuranceTitledEditText.setVisibility(agreementCheckbox.isChecked() ? View.VISIBLE : View.GONE);
        insuranceRulesContainer.setVisibility(!agreementCheckbox.isChecked() ? View.GONE : View.VISIBLE);

        if (TextUtils.isEmpty(insuranceTitledEditText.getEditText().getText()))
            insuranceRulesContainer.setVisibility(View.GONE);

        if (agreementCheckbox.isChecked() && !TextUtils.isEmpty(insuranceTitledEditText.getEditText().getText().toString())) {
            mainThreadHandler.postDelayed(new CalculateOrderRunnable(), DELAY_BEFORE_CALCULATION_MILLIS);
        }
    }

    /**
     * No transport type hides both weight inputs; CAR and WALK use the picker, TRUCK uses the
     * manual field, and any other value throws a RuntimeException.
     */
    private void updateWeightOptionsVisibility() {
        TransportType type = transportTypePicker.getItem();
        if (type == null) {
            weightPicker.setVisibility(View.GONE);
            weightEditText.setVisibility(View.GONE);
        } else if (type.equals(TransportType.CAR) || type.equals(TransportType.WALK)) {
            weightPicker.setVisibility(View.VISIBLE);
            weightEditText.setVisibility(View.GONE);
        } else if (type.equals(TransportType.TRUCK)) {
            weightPicker.setVisibility(View.GONE);
            weightEditText.setVisibility(View.VISIBLE);
        } else {
            throw new RuntimeException("Unknown transport type: " + type);
        }
    }

    @Override
    public String getTitle() {
        return getAppContext().getString(R.string.delivery_title);
    }

    @Override
    protected void addObserver(Step step) {
        // Registers each widget as the watcher of its Step field, so changes in the widgets update
        // the Step that initFromStep reads back.
        step.addFieldWatcher(Field.MATTER, cargoEditText);
        step.addFieldWatcher(Field.TRANSPORT_TYPE, transportTypePicker);
        step.addFieldWatcher(Field.WEIGHT, weightPicker);
        step.addFieldWatcher(Field.WEIGHT_MANUAL, weightEditText);
        step.addFieldWatcher(Field.INSURANCE, insuranceTitledEditText);
        step.addFieldWatcher(Field.INSURANCE_AGREEMENT_ACCEPTED, agreementCheckbox);
    }

    @Override
    protected void removeObservers(Step step) {

    }

    @Override
    protected void initFromStep(Step step) {
        // The *Safe helpers from the base class fill the widgets from the Step values.
        setTextSafe(cargoEditText, step.getValue(Field.MATTER));
        setValueSafe(transportTypePicker, step.getValue(Field.TRANSPORT_TYPE));
        setValueSafe(weightPicker, step.getValue(Field.WEIGHT));
        setTextSafe(weightEditText, step.getValue(Field.WEIGHT_MANUAL));

        setTextSafe(insuranceTitledEditText, step.getValue(Field.INSURANCE));
        setCheckedSafe(agreementCheckbox, step.getValue(Field.INSURANCE_AGREEMENT_ACCEPTED));

        // The weight picker receives the transport type before updateWeightOptionsVisibility runs,
        // so the picker's options match the restored type.
        weightPicker.setTransportType((TransportType) step.getValue(Field.TRANSPORT_TYPE));
        updateWeightOptionsVisibility();
        updateInsuranceRulesContainerVisibility();
    }

    @Override
    public void setFillErrors(List<FillErrors.Error> errors) {
        // Only MATTER and INSURANCE_AGREEMENT_ACCEPTED errors are shown; errors for the other
        // fields are silently ignored by the switch.
        for (FillErrors.Error error : errors) {
            switch (error.getField()) {
                case MATTER:
                    cargoEditText.getEditText().setError(error.getDescription());
                    break;
                case INSURANCE_AGREEMENT_ACCEPTED:
                    agreementCheckbox.setError(error.getDescription());
            }
        }
    }

    @Override
    public void checkDateTimeRules() {

    }

    @Override
    public void onFragmentSelected() {
        // Refreshes the earnings each time this step becomes the selected page, in addition to the
        // refresh in onResume.
        updateEarningsSum();
    }

    private void updateEarningsSum() {
        // CLIENT orders hide all earnings views. Other types show the two totals, and the earnings
        // button everywhere except the IN locale. The amounts are filled only while orderManager
        // is bound.
        if (orderType == OrderType.CLIENT) {
            earningsSumContainer.setVisibility(View.GONE);
            earningsToTransferContainer.setVisibility(View.GONE);
            getEarningsButton.setVisibility(View.GONE);
        } else {
            earningsSumContainer.setVisibility(View.VISIBLE);
            earningsToTransferContainer.setVisibility(View.VISIBLE);
            if (BaseLocale.is(Locale.IN))
                getEarningsButton.setVisibility(View.GONE);
            else getEarningsButton.setVisibility(View.VISIBLE);
            if (orderManager != null) {
                Money sum = orderManager.getEarningsSum();
                Money earningsToTransfer = orderManager.getEarningsToTransfer();
                earningsSumTextView.setText(sum.getShortFormatString());
                earningsToTransferTextView.setText(earningsToTransfer.getShortFormatString());
            }
        }
    }

    /**
     * Only the calculated order's insurance fee is used here; the error lists are not read.
     */
    @Override
    public void onOrderCalculated(Order order, List<com.zenberel.delivery.client.api.Error> error, List<ParameterError> parameterErrors) {
        // A zero fee hides the rules container even when a sum was entered; a non-zero fee shows
        // it with the formatted hint.
        if (order.getInsuranceFee().isZero()) {
            insuranceRulesContainer.setVisibility(View.GONE);
        } else {
            insuranceRulesContainer.setVisibility(View.VISIBLE);
            String insuranceFee = order.getInsuranceFee().getShortFormatString();
            SpannableString insuranceHintContent = new SpannableString(String.format(getContext().getResources().getString(R.string.insurance_hint), insuranceFee,
                    String.valueOf(LocaleFactory.getInstance().getMaxInsuranceValue())));
            // The bold span covers characters 0 up to the fee's length, so it lines up with the
            // fee only when the insurance_hint text starts with it; for a fee string such as "150
            // ₽" the first 5 characters are bolded.
            insuranceHintContent.setSpan(new StyleSpan(Typeface.BOLD), 0, insuranceFee.length(), 0);
            insuranceRules.setText(insuranceHintContent);
        }
    }
}
