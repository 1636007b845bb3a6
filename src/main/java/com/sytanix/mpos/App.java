package com.sytanix.mpos;

import android.app.Application;
import android.content.Context;

/** The application: keeps the context that app.util.Preferences reads. */
public class App extends Application {

    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }
}
