package app.helper;

/**
 * Result of a long task that reports its progress (a stage name and a fraction done) before it
 * ends with a result or an error.
 */
public interface Callback2<T> {
    void onSuccess(T result);

    void onError(Throwable throwable);

    /**
     * May come several times before onSuccess or onError ends the task.
     */
    void onProgress(String stage, float fraction);
}
