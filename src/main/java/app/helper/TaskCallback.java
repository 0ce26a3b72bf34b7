package app.helper;

/**
 * Told how a background task goes: its progress (a stage and a fraction), then its result or its
 * error.
 */
interface TaskCallback<T> {

    /**
     * Progress reports come first; onResult or onError then ends the task.
     */
    void onProgress(String stage, float progress);

    void onResult(T result);

    void onError(Throwable error);
}
