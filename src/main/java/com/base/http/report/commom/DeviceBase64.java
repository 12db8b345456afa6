package com.base.http.report.commom;

import android.content.Context;

import com.base.http.common.Machine;
import com.base.http.security.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The device's id as the report upload sends it.
 */
public class DeviceBase64 {

    public static String base64(Context context) {
        return Base64.encodeBase64String(Machine.getDeviceId(context).getBytes(StandardCharsets.UTF_8));
    }
}
