/*
 * A callback for a passed captcha; CaptchaErrorHandler hands one to the captcha screen.
 */
package com.zenberel.delivery.client.api.captcha;

public interface CaptchaListener {
    void onCaptchaPassed();
}
