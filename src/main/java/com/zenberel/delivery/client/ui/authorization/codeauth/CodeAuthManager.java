/*
 * Callbacks that the login fragments use to hand the phone and code to their host and to move
 * between steps.
 */
package com.zenberel.delivery.client.ui.authorization.codeauth;

/**
 * Manager interface for login process.
 */
public interface CodeAuthManager {

    void goForward();

    void goBackward();

    void showFrequencyExceededDialog();

    void requestSmsCode();

    void setPhone(String phoneNumber);

    void setCode(String codeEntered);

    void login();

    void onCodeEntered();
}
