/*
 * Sends REGISTER_PERSON with phone, name, code and password. Request skips null values, so an
 * omitted field is simply absent from the body.
 */
package com.zenberel.delivery.client.api.tasks;

import android.content.Context;

import com.zenberel.delivery.client.api.Method;
import com.zenberel.delivery.client.api.Request;

/** Registers a person with the SMS code sent to the phone; signs the person in. */
public class RegisterPersonTask extends SessionTask {
    private final String phone;
    private final String userName;
    private final String code;
    private final String password;

    public RegisterPersonTask(String phone, String userName, String code, String password, Context context) {
        super(context);
        this.phone = phone;
        this.userName = userName;
        this.code = code;
        this.password = password;
    }

    @Override
    protected Request getRequest() {
        // userName is sent under the key name.
        return new Request(Method.REGISTER_PERSON, null, "phone", phone, "name", userName, "code", code, "password", password);
    }
}
