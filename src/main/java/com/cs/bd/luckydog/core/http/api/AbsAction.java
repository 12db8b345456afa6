package com.cs.bd.luckydog.core.http.api;

import android.content.Context;

import com.base.http.HttpClient;
import com.base.http.HttpMethod;
import com.base.http.request.Request;
import com.base.http.response.Response;
import com.cs.bd.luckydog.core.R;

import org.json.JSONObject;

import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * An action of the lucky server: call() sends it (off the main thread) and gives the answer's data,
 * or throws the server's error as an ApiException. The server's address is the setting
 * luckydog_server_url, or the system property luckydog.server when it is set.
 */
abstract class AbsAction<T> implements Callable<T> {

    private final String mPath;
    private final String mContent;

    /** A GET of the path, or a POST of the content when there is one. */
    AbsAction(String path, String content) {
        mPath = path;
        mContent = content;
    }

    static Context context() {
        return HttpClient.getApplicationContext();
    }

    static String serverUrl() {
        String url = System.getProperty("luckydog.server");
        return url != null ? url : context().getString(R.string.luckydog_server_url);
    }

    Request.Builder request() {
        Request.Builder builder = new Request.Builder().url(serverUrl()).path(mPath);
        if (mContent != null) {
            builder.method(HttpMethod.POST).content(mContent).addHeader("Content-Type", "application/json");
        }
        return builder;
    }

    abstract T parse(JSONObject data) throws Exception;

    @Override
    public T call() throws Exception {
        Response response = request().build().execute();
        if (!response.isSuccessful()) {
            throw new IOException("lucky server answered " + response.getCode() + " to " + mPath);
        }
        JSONObject answer = new JSONObject(response.getBody());
        int code = answer.optInt("code");
        if (code != 0) {
            throw new ApiException(code, answer.optString("msg"));
        }
        return parse(answer.optJSONObject("data"));
    }
}
