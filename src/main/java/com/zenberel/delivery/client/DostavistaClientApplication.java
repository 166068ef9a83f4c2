/*
 * Keeps the one Application object in a static field from the moment it is constructed, so code
 * without a Context can reach resources. onCreate then sets up the ActiveAndroid database layer
 * with the date, local date and money serializers, and builds a Handler bound to the main looper.
 */
package com.zenberel.delivery.client;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.activeandroid.sebbia.ActiveAndroid;
import com.zenberel.delivery.client.model.serializers.DateTimeSerializer;
import com.zenberel.delivery.client.model.serializers.LocalDateSerializer;
import com.zenberel.delivery.client.model.serializers.MoneySerializer;

/**
 * The application: set as the process-wide Context before any other code of the app runs.
 */
public class DostavistaClientApplication extends Application {
    private static DostavistaClientApplication instance;

    /**
     * Null until onCreate has run.
     */
    private Handler mainLoopHandler;

    public DostavistaClientApplication() {
        instance = this;
    }

    public static DostavistaClientApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ActiveAndroid.initialize(this, new DateTimeSerializer(), new LocalDateSerializer(), new MoneySerializer());
        mainLoopHandler = new Handler(Looper.getMainLooper());
    }

    public Handler getMainLoopHandler() {
        return mainLoopHandler;
    }
}
