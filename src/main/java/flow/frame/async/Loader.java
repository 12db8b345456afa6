package flow.frame.async;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

/**
 * Loads one value and keeps it: load() starts loading in the background unless a value is kept or
 * on its way, and returns the task that hands it; consume drops it so that the next load gets a
 * new one.
 */
public abstract class Loader<T> {

    private T mValue;
    private Future<T> mLoading;
    private int mGeneration;

    protected abstract T onLoad() throws Exception;

    public synchronized Task<T> load() {
        final T value = mValue;
        if (value != null) {
            return new Task<>(new Callable<T>() {
                @Override
                public T call() {
                    return value;
                }
            });
        }
        if (mLoading == null || mLoading.isDone()) {
            final int generation = mGeneration;
            mLoading = Task.EXECUTOR.submit(new Callable<T>() {
                @Override
                public T call() throws Exception {
                    T loaded = onLoad();
                    synchronized (Loader.this) {
                        if (generation == mGeneration) {
                            mValue = loaded;
                        }
                    }
                    return loaded;
                }
            });
        }
        final Future<T> loading = mLoading;
        return new Task<>(new Callable<T>() {
            @Override
            public T call() throws Exception {
                return loading.get();
            }
        });
    }

    /** Drops the kept value if it is the one given, or whatever is kept or loading if null. */
    public synchronized void consume(T value) {
        if (value == null || value == mValue) {
            mValue = null;
            mLoading = null;
            mGeneration++;
        }
    }
}
