/*
 * Collects validation errors for the order-creation steps, grouped by step number. addError looks
 * up the IncorrectStep with that number, creates and appends one if none exists, then adds an
 * Error holding the Field and its description. Steps stay in the order in which their first error
 * arrived, and isEmpty is true only when no step has been recorded.
 */
package com.zenberel.delivery.client.ui.orders.create.step;

import java.util.ArrayList;
import java.util.List;

public class FillErrors {

    private List<IncorrectStep> incorrectSteps = new ArrayList<>();

    /**
     * Linear search by number: a step number not yet seen starts a new group, so repeated calls
     * for step 2 all land in the same IncorrectStep.
     */
    public void addError(int stepNum, Field field, String description) {
        IncorrectStep incorrectStep = null;
        for (IncorrectStep step : incorrectSteps) {
            if (step.number == stepNum) {
                incorrectStep = step;
                break;
            }
        }

        if (incorrectStep == null) {
            incorrectStep = new IncorrectStep(stepNum);
            incorrectSteps.add(incorrectStep);
        }

        incorrectStep.addErrorField(new Error(field, description));
    }

    public List<IncorrectStep> getIncorrectSteps() {
        // Returns the live list, not a copy; clear() empties this same list in place.
        return incorrectSteps;
    }

    public void clear() {
        incorrectSteps.clear();
    }

    /**
     * Appends without looking at the number, so a step already present can end up listed twice.
     */
    public void addIncorrectStep(IncorrectStep incorrectStep) {
        incorrectSteps.add(incorrectStep);
    }

    public boolean isEmpty() {
        return incorrectSteps.size() == 0;
    }

    public static class Error {
        private Field field;
        private String description;

        public Error(Field field, String description) {
            this.field = field;
            this.description = description;
        }

        public Field getField() {
            return field;
        }

        public String getDescription() {
            return description;
        }
    }

    public static class IncorrectStep {

        private List<Error> errors = new ArrayList<>();
        private int number;

        public IncorrectStep(int num) {
            number = num;
        }

        public void addErrorField(Error error) {
            errors.add(error);
        }

        public List<Error> getErrors() {
            return errors;
        }

        public int getNumber() {
            return number;
        }
    }
}
