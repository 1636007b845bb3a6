package app.log;

import android.util.Log;

/** Reports what the app's background calls did, to the log. */
public class MyApp {

    public static void report(String message) {
        Log.d("MyApp", message);
    }
}
