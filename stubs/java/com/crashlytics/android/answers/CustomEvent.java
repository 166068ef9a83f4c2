// Stand-in for Crashlytics Answers (an analytics service): a named custom event.
package com.crashlytics.android.answers;

public class CustomEvent {
    final String name;

    public CustomEvent(String name) {
        this.name = name;
    }
}
