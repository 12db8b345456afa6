/*
 * A callback that takes one value and returns nothing.
 */
package flow.frame.util.callback;

public interface Callback<T> {
    void onCall(T value);
}
