package flow.frame.async;

/** What shows that a {@link Task} runs, such as a loading view; called on the main thread. */
public interface TaskIndicator {

    void show();

    void dismiss();
}
