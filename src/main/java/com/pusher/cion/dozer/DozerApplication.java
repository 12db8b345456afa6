package com.pusher.cion.dozer;

import android.app.Application;

import com.base.http.HttpClient;

import org.tracking.AppConfig;

/** The app's Application: it sets up, once, what the game and the SDKs read as already there. */
public class DozerApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppConfig.appContext = getApplicationContext();
        HttpClient.init(this);
    }
}
