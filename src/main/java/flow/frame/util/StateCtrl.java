package flow.frame.util;

import java.util.HashMap;
import java.util.Map;

/**
 * A state machine: one state is current at a time. The factory makes each state class once; the
 * state is then kept and entered again on later moves, so it keeps its fields between visits.
 */
public class StateCtrl<T extends StateCtrl.State> {

    public interface Factory<T> {
        T make(Class<? extends T> clazz);
    }

    public static class State {

        public void onStart(Object data) {
        }

        public void onStop() {
        }
    }

    private final Factory<T> mFactory;
    private final Map<Class<? extends T>, T> mStates = new HashMap<>();
    private T mCurrent;

    public StateCtrl(Factory<T> factory) {
        mFactory = factory;
    }

    /** Enters the first state. */
    public void start(Class<? extends T> clazz, Object data) {
        moveTo(clazz, data);
    }

    /** Stops the current state, then starts the state of the given class with the data. */
    public void moveTo(Class<? extends T> clazz, Object data) {
        T next = mStates.get(clazz);
        if (next == null) {
            next = mFactory.make(clazz);
            mStates.put(clazz, next);
        }
        if (mCurrent != null) {
            mCurrent.onStop();
        }
        mCurrent = next;
        next.onStart(data);
    }

    public T getCurrent() {
        return mCurrent;
    }
}
