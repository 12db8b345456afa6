package flow.frame.async;

/** Told the result of a {@link Task}; a failed task hands null. */
public class TaskListenerImpl<T> {

    public void onSuccess(T result) {
    }
}
