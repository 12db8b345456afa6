package com.cs.bd.luckydog.core.http.api;

/** An error the lucky server answered with: its code and message. */
public class ApiException extends Exception {

    public final int mErr;

    public ApiException(int err, String msg) {
        super(err + ": " + msg);
        mErr = err;
    }

    /** Whether the throwable is the server's error of the given code. */
    public static boolean isErr(Throwable throwable, int err) {
        return throwable instanceof ApiException && ((ApiException) throwable).mErr == err;
    }
}
