/*
 * Keeps the current value of each Field of one step in a map and keeps that map in step with the
 * input widgets. Each addFieldWatcher overload first stores the widget's present value, then
 * registers one of the inner listener classes, which overwrites the entry on every change.
 * setValue and getValue work on the same map, so a programmatic set and a later widget edit
 * replace each other, and the last write wins.
 */
package com.zenberel.delivery.client.ui.orders.create.step;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.zenberel.delivery.client.ui.utils.MaskedEditText;
import com.zenberel.delivery.client.ui.utils.WeightEditText;
import com.zenberel.delivery.client.ui.utils.pickers.DatePicker;
import com.zenberel.delivery.client.ui.utils.pickers.OnItemSelectedListener;
import com.zenberel.delivery.client.ui.utils.pickers.Picker;
import com.zenberel.delivery.client.ui.utils.pickers.TitledPicker;

import java.util.HashMap;
import java.util.Map;

import org.joda.time.LocalDate;

public class StepWatcher {

    /**
     * One value per Field; its type depends on the source: String from text widgets and the weight
     * listener, LocalDate from dates, Boolean from check boxes, the chosen item from pickers, or
     * whatever setValue was given.
     */
    private Map<Field, Object> values = new HashMap<>();

    public void addFieldWatcher(Field field, EditText editText){
        // Seeding before the listener is added means the map holds the initial text even if the
        // user never edits the field.
        setValue(field, editText.getText().toString());
        editText.addTextChangedListener(new EditTextWatcher(field, this));
    }

    public void addFieldWatcher(Field field, MaskedEditText editText){
        // Stores getUnmaskedText() rather than getText(), both now and on every later change.
        setValue(field, editText.getUnmaskedText());
        editText.addTextChangedListener(new MaskedEditTextWatcher(field, editText, this));
    }

    public void addFieldWatcher(Field field, WeightEditText editText) {
        setValue(field, editText.getValue());
        editText.setOnValueChangedListener(new WeightEditTextWatcher(field, this));
    }

    public void addFieldWatcher(Field field, DatePicker datePicker){
        setValue(field, datePicker.getDate());
        datePicker.addOnDateSelectedListener(new DateSelectorWatcher(field, this));
    }

    public void addFieldWatcher(Field field, Picker picker){
        setValue(field, picker.getItem());
        picker.addOnItemSelectedListener(new PickerWatcher(field, this));
    }

    public void addFieldWatcher(Field field, TitledPicker picker){
        setValue(field, picker.getItem());
        picker.addOnItemSelectedListener(new PickerWatcher(field, this));
    }

    public void addFieldWatcher(Field field, CheckBox checkBox) {
        // setOnCheckedChangeListener replaces any listener already on this check box, so binding
        // the same box to two fields keeps only the last one.
        setValue(field, checkBox.isChecked());
        checkBox.setOnCheckedChangeListener(new CheckBoxWatcher(field, this));
    }

    public void setValue(Field field, Object value) {
        values.put(field, value);
    }

    public Object getValue(Field field) {
        // Returns null both for a Field never set and for one explicitly set to null.
        return values.containsKey(field) ? values.get(field) : null;
    }

    public Map<Field, Object> getValues() {
        // Returns the live map, not a copy; changes made through it change this watcher's values.
        return values;
    }

    private class DateSelectorWatcher extends BaseWatcher implements DatePicker.OnDateSelectedListener{

        public DateSelectorWatcher(Field field, StepWatcher stepWatcher) {
            super(field, stepWatcher);
        }

        @Override
        public void onDateSelected(LocalDate date) {
            stepWatcher.setValue(field, date);
        }

    }

    private class PickerWatcher extends BaseWatcher implements OnItemSelectedListener {

        public PickerWatcher(Field field, StepWatcher stepWatcher) {
            super(field, stepWatcher);
        }

        @Override
        public void onItemSelected(Object item) {
            stepWatcher.setValue(field, item);
        }
    }

    private class WeightEditTextWatcher extends BaseWatcher implements WeightEditText.OnValueChangedListener {

        public WeightEditTextWatcher(Field field, StepWatcher stepWatcher) {
            super(field, stepWatcher);
        }

        @Override
        public void onValueChanged(String value) {
            stepWatcher.setValue(field, value);
        }

    }

    private class MaskedEditTextWatcher extends BaseWatcher implements TextWatcher{

        MaskedEditText editText;

        public MaskedEditTextWatcher(Field field, MaskedEditText editText, StepWatcher stepWatcher) {
            super(field, stepWatcher);
            this.editText = editText;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reads the widget instead of s so the stored value is the unmasked form, taken after
            // the edit has been applied.
            stepWatcher.setValue(field, editText.getUnmaskedText());
        }
    }

    private class EditTextWatcher extends BaseWatcher implements TextWatcher{

        public EditTextWatcher(Field field, StepWatcher stepWatcher) {
            super(field, stepWatcher);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Records in onTextChanged, where s already holds the new full text, so the map
            // follows each keystroke.
            stepWatcher.setValue(field, s.toString());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    private class CheckBoxWatcher extends BaseWatcher implements CompoundButton.OnCheckedChangeListener {

        public CheckBoxWatcher(Field field, StepWatcher stepWatcher) {
            super(field, stepWatcher);
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            stepWatcher.setValue(field, isChecked);
        }
    }

    /**
     * Shared state for all listener classes: the Field they update and the watcher whose map they
     * write, which is the watcher that created them.
     */
    private class BaseWatcher {
        protected Field field;
        protected StepWatcher stepWatcher;

        public BaseWatcher(Field field, StepWatcher stepWatcher) {
            this.field = field;
            this.stepWatcher = stepWatcher;
        }
    }

}
