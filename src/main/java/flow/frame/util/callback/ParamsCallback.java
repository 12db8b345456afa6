/*
 * A callback that takes two values, as SimpleParamsCallback.call passes them.
 */
package flow.frame.util.callback;

public interface ParamsCallback<A, B> {
    void onCall(A a, B b);
}
