// Stands in for ijkplayer's IjkVideoView (tv.danmaku.ijk.media.example.widget.media), which no
// registry serves. It is a device service: there is no video decoder here, so the view opens a
// video as the real one does (onCreatePlayer, the options' start position) and then reports that
// the player cannot play it (onError with MEDIA_ERROR_UNSUPPORTED), as a device without the codec
// would. Nothing plays, so the position stays where it was sought to and the duration is unknown.
package tv.danmaku.ijk.media.example.widget.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class IjkVideoView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<SurfaceHolder.Callback> surfaceCallbacks = new ArrayList<>();
    private final List<IPlayerControl.OnStatisticsStateListener> statisticsListeners = new ArrayList<>();
    private IPlayerControl.OnPlayerStateListener stateListener;
    private IPlayerControl.PlayerOptions options = new IPlayerControl.PlayerOptions(false);
    private SurfaceView surface;
    private String path;
    private int position;
    private float volume = 100f;

    public IjkVideoView(Context context) {
        super(context);
        initRenders();
    }

    /** (Re)creates the surface the video is drawn on. */
    public void initRenders() {
        if (surface != null) {
            removeView(surface);
        }
        surface = new SurfaceView(getContext());
        for (SurfaceHolder.Callback callback : surfaceCallbacks) {
            surface.getHolder().addCallback(callback);
        }
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void addSurfaceHolderCallback(SurfaceHolder.Callback callback) {
        surfaceCallbacks.add(callback);
        surface.getHolder().addCallback(callback);
    }

    public void addOnStatisticsStateListener(IPlayerControl.OnStatisticsStateListener listener) {
        statisticsListeners.add(listener);
    }

    public void setOnPlayerStateListener(IPlayerControl.OnPlayerStateListener listener) {
        stateListener = listener;
    }

    public void setPlayerOptions(IPlayerControl.PlayerOptions options) {
        this.options = options;
        volume = options.getVolume();
    }

    public IPlayerControl.PlayerOptions getPlayerOptions() {
        return options;
    }

    /** Sets the video and opens it. */
    public void setVideoPath(String path) {
        setVideoPathWithoutOpen(path);
        open();
    }

    /** Sets the video; it is opened by the next start(). */
    public void setVideoPathWithoutOpen(String path) {
        this.path = path;
        position = (int) options.getSeekAtStart();
    }

    private void open() {
        if (path == null) {
            return;
        }
        if (stateListener != null) {
            stateListener.onCreatePlayer();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (stateListener != null) {
                    stateListener.onError(IMediaPlayer.MEDIA_ERROR_UNSUPPORTED, 0);
                }
            }
        });
    }

    public void start() {
        for (IPlayerControl.OnStatisticsStateListener listener : statisticsListeners) {
            listener.start();
        }
        open();
    }

    public void pause() {
        for (IPlayerControl.OnStatisticsStateListener listener : statisticsListeners) {
            // Only the listeners are told here; the real view also pauses the player.
            listener.pause();
        }
    }

    public void suspend() {
        handler.removeCallbacksAndMessages(null);
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        path = null;
    }

    public boolean isPlaying() {
        // Always false in this stub, since nothing plays; the real view reports true while a video
        // plays.
        return false;
    }

    public int getDuration() {
        return -1;
    }

    public int getCurrentPosition() {
        return position;
    }

    public void seekTo(int position) {
        this.position = position;
        if (stateListener != null) {
            stateListener.onSeekComplete();
        }
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }
}
