package flow.frame.util.callback;

public class SimpleParamsCallback {

    /** Calls callback with both values, if there is a callback. */
    public static <A, B> void call(ParamsCallback<A, B> callback, A a, B b) {
        if (callback != null) {
            callback.onCall(a, b);
        }
    }
}
