/*
 * Sends LOGIN_STORE with the email and password fields. Request leaves out either one if it is
 * null, so the server then finds it missing.
 */
package com.zenberel.delivery.client.api.tasks;

import android.content.Context;

import com.zenberel.delivery.client.api.Method;
import com.zenberel.delivery.client.api.Request;

/** Signs a store account in with its e-mail and password. */
public class LoginStoreTask extends SessionTask {
    private final String email;
    private final String password;

    public LoginStoreTask(Context context, String email, String password) {
        super(context);
        this.email = email;
        this.password = password;
    }

    @Override
    protected Request getRequest() {
        // The pairs alternate key and value.
        return new Request(Method.LOGIN_STORE, null, "email", email, "password", password);
    }
}
