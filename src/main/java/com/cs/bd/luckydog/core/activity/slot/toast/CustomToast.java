/*
 * One shared instance, created when the class loads, shows a short network-error toast; it needs
 * no activity, only AppConfig's application context.
 */
package com.cs.bd.luckydog.core.activity.slot.toast;

import android.widget.Toast;

import com.cs.bd.luckydog.core.R;

import org.tracking.AppConfig;

/** The lucky screens' toasts, shown on the application context. */
public class CustomToast {

    private static final CustomToast INSTANCE = new CustomToast();

    public static CustomToast getInstance() {
        return INSTANCE;
    }

    public void showNetErrToast() {
        Toast.makeText(AppConfig.appContext, R.string.luckydog_net_error, Toast.LENGTH_SHORT).show();
    }
}
