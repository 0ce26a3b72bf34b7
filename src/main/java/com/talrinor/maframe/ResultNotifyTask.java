package com.talrinor.maframe;

import android.content.Context;

/**
 * A task that reports to a notifier: execute() runs onExecute() only when the notifier's start
 * agrees.
 */
public abstract class ResultNotifyTask<DataType> {
    protected final ResultNotifier<DataType> notifier;
    protected Context context;

    public ResultNotifyTask(ResultNotifier<DataType> notifier) {
        this.notifier = notifier;
    }

    protected abstract void onExecute();

    /**
     * The context is stored before the start check, so onExecute sees it.
     */
    public void execute(Context context) {
        this.context = context;
        // A null notifier runs the task without asking.
        if (notifier == null || notifier.notifyStart()) {
            onExecute();
        }
    }
}
