/*
 * Base class for the fragments that edit one order step. It reads the order type and buyout flag
 * from its arguments in onCreate, and binds to a Step given through setStep: each onResume refills
 * the views from the step and registers observers, each onPause removes them. Subclasses supply
 * the binding, error display and date rules, and use the null-tolerant setters below to push step
 * values into views that may be absent from their layout.
 */
package com.zenberel.delivery.client.ui.orders.create;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;

import com.zenberel.delivery.client.model.order.OrderType;
import com.zenberel.delivery.client.ui.BaseFragment;
import com.zenberel.delivery.client.ui.orders.create.step.FillErrors;
import com.zenberel.delivery.client.ui.orders.create.step.Step;
import com.zenberel.delivery.client.ui.utils.MaskedEditText;
import com.zenberel.delivery.client.ui.utils.TitledEditText;
import com.zenberel.delivery.client.ui.utils.pickers.DatePicker;
import com.zenberel.delivery.client.ui.utils.pickers.Picker;
import com.zenberel.delivery.client.ui.utils.pickers.TitledPicker;

import java.util.List;

import org.joda.time.LocalDate;

public abstract class OrderStepFragment extends BaseFragment {
    /**
     * Argument keys read in onCreate; the order type is stored as an enum ordinal.
     */
    protected static final String FRAGMENT_ARGUMENT_ORDER_TYPE = "ARGUMENT_ORDER_TYPE";
    protected static final String FRAGMENT_ARGUMENT_BUYOUT_ALLOWED = "FRAGMENT_ARGUMENT_BUYOUT_ALLOWED";

    protected Step step;
    /**
     * Compared by reference in isFirstStep.
     */
    protected Step firstStep;
    protected OrderType orderType;
    protected boolean buyoutAllowed = false;
    /**
     * Set from outside through setLastAddressStep; subclasses read it to treat the final address
     * step differently.
     */
    protected boolean isLastAddressStep;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // A missing key falls back to ordinal 0, the first OrderType constant; an out-of-range
            // ordinal throws. Without any arguments orderType stays null.
            int orderTypeCode = args.getInt(FRAGMENT_ARGUMENT_ORDER_TYPE, 0);
            orderType = OrderType.values()[orderTypeCode];
            buyoutAllowed = args.getBoolean(FRAGMENT_ARGUMENT_BUYOUT_ALLOWED, false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // setStep must be called before the fragment resumes; views are filled first and observers
        // added after, so changes made while paused are picked up on every resume.
        if (step != null) {
            initFromStep(step);
            addObserver(step);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (step != null) {
            // Mirrors onResume so the step holds no observers while the fragment is paused.
            removeObservers(step);
        }
    }

    public void setStep(Step step) {
        this.step = step;
    }

    protected abstract void addObserver(Step step);

    protected abstract void removeObservers(Step step);

    protected abstract void initFromStep(Step step);

    public void setFirstStep(Step step) {
        firstStep = step;
    }

    public boolean isFirstStep() {
        // Reference identity, not equals, so a copy of the first step does not count.
        return step == firstStep;
    }

    public abstract void setFillErrors(List<FillErrors.Error> errors);

    protected void setTextSafe(TitledEditText editText, Object text) {
        if (editText != null) {
            // Delegates to the EditText overload, so null text also clears the field here.
            setTextSafe(editText.getEditText(), text);
        }
    }

    protected void setCheckedSafe(CheckBox checkBox, Object value) {
        if (checkBox != null) {
            // Any non-Boolean value, null included, leaves the box unchecked.
            if (value instanceof Boolean) {
                checkBox.setChecked((Boolean) value);
            } else {
                checkBox.setChecked(false);
            }
        }
    }

    protected void setTextSafe(MaskedEditText editText, Object text) {
        if (editText != null) {
            // null clears the field; any other value is shown through its toString.
            if (text == null) {
                editText.setMaskedText("");
            } else {
                editText.setMaskedText(text.toString());
            }
        }
    }

    protected void setTextSafe(EditText editText, Object text) {
        if (editText != null) {
            if (text == null) {
                editText.setText("");
            } else {
                editText.setText(text.toString());
            }
        }
    }

    protected void setDateSafe(DatePicker datePicker, Object date) {
        // Anything other than a LocalDate, including null, leaves the picker unchanged rather than
        // clearing it.
        if (datePicker != null && date instanceof LocalDate) {
            datePicker.setDate((LocalDate) date);
        }
    }

    protected void setValueSafe(Picker picker, Object value) {
        if (picker != null) {
            // The value is passed through as given, null included, and the picker decides how to
            // handle it.
            picker.setItem(value);
        }
    }

    protected void setValueSafe(TitledPicker picker, Object value) {
        if (picker != null) {
            picker.setItem(value);
        }
    }

    public void setLastAddressStep(boolean lastAddressStep) {
        isLastAddressStep = lastAddressStep;
    }

    public abstract void checkDateTimeRules();
    public abstract void onFragmentSelected();
}
