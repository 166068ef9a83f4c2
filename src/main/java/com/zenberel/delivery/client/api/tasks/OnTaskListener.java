/*
 * The callback of ApiTask, run on the main thread after onFinished: each added listener gets
 * exactly one of its two methods.
 */
package com.zenberel.delivery.client.api.tasks;

import com.zenberel.delivery.client.api.Error;
import com.zenberel.delivery.client.api.ParameterError;

import java.util.List;

public interface OnTaskListener {
    void onTaskComplete();

    /** Both lists are never null. */
    void onTaskFailed(List<Error> errors, List<ParameterError> parameterErrors);
}
