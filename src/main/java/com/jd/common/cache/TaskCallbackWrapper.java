package com.jd.common.cache;

/**
 * Hands a task's callbacks to its listener on the screen's thread (through the view host).
 */
public class TaskCallbackWrapper implements HttpGroup.FullCallback {
    private final HttpGroup.FullCallback listener;
    private final ViewHost host;

    public TaskCallbackWrapper(RequestTask task, ViewHost host) {
        this.listener = task.getListener();
        this.host = host;
    }

    private void run(Runnable runnable) {
        if (listener == null) {
            return;
        }
        if (host == null) {
            runnable.run();
        } else {
            host.postLater(runnable);
        }
    }

    @Override
    public void onReady() {
        run(new Runnable() {
            @Override
            public void run() {
                listener.onReady();
            }
        });
    }

    @Override
    public void onEnd(final DownloadInfo result) {
        run(new Runnable() {
            @Override
            public void run() {
                listener.onEnd(result);
            }
        });
    }

    @Override
    public void onError(final HttpError error) {
        run(new Runnable() {
            @Override
            public void run() {
                listener.onError(error);
            }
        });
    }
}
