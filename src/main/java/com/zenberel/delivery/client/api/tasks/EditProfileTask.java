package com.zenberel.delivery.client.api.tasks;

import android.content.Context;

import com.zenberel.delivery.client.api.Method;
import com.zenberel.delivery.client.api.Request;

/** Saves changed fields of the signed-in user's profile: alternating keys and values. */
public class EditProfileTask extends ApiTask {
    private final String[] keyValues;

    public EditProfileTask(Context context, String... keyValues) {
        super(context);
        this.keyValues = keyValues;
    }

    @Override
    protected Request getRequest() {
        return new Request(Method.EDIT_PROFILE, null, keyValues);
    }
}
