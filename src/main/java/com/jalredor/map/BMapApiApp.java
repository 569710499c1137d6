package com.jalredor.map;

import android.app.Application;

/**
 * The app's Application; getInstance() gives it to code that has no Context of its own.
 */
public class BMapApiApp extends Application {

    private static BMapApiApp instance;

    public static BMapApiApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
