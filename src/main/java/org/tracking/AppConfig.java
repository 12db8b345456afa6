package org.tracking;

import android.content.Context;

public class AppConfig {
    /** The application context, set once by the Application. */
    public static Context appContext;
}
