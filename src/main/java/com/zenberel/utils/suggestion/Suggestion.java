/*
 * Holds one suggestion's display text; only this package can create one.
 */
package com.zenberel.utils.suggestion;

public class Suggestion {

    private String text;

    protected Suggestion(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
