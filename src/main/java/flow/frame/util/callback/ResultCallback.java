/*
 * A callback that maps one value to a result it returns.
 */
package flow.frame.util.callback;

public interface ResultCallback<T, R> {
    R onCall(T value);
}
