/*
 * Sends REPORT_PROBLEM with order_id and comment; a null comment is left out of the request.
 */
package com.zenberel.delivery.client.api.tasks;

import android.content.Context;

import com.zenberel.delivery.client.api.Method;

public class ReportProblemTask extends OrderTask {

    public ReportProblemTask(long orderId, String comment, Context context) {
        super(context, Method.REPORT_PROBLEM, orderId, "comment", comment);
    }
}
