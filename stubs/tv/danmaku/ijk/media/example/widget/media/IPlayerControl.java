// Stands in for ijkplayer's IPlayerControl (tv.danmaku.ijk.media.example.widget.media): the
// listeners of an IjkVideoView and the options it opens a video with.
package tv.danmaku.ijk.media.example.widget.media;

public interface IPlayerControl {

    interface OnPlayerStateListener {
        void onCreatePlayer();

        void onPrepared(long position);

        void onCompletion();

        boolean onError(int what, int extra);

        boolean onInfo(int what, int extra);

        void onSeekComplete();
    }

    interface OnStatisticsStateListener {
        void start();

        void pause();
    }

    class PlayerOptions {
        private final boolean isLive;
        private boolean ipv6VideoPlay;
        private long seekAtStart;
        private float volume = 100f;
        private int aspectRatio;

        public PlayerOptions(boolean isLive) {
            this.isLive = isLive;
        }

        public boolean isLive() {
            return isLive;
        }

        public void setIpv6VideoPlay(boolean ipv6VideoPlay) {
            this.ipv6VideoPlay = ipv6VideoPlay;
        }

        public void setSeekAtStart(long seekAtStart) {
            this.seekAtStart = seekAtStart;
        }

        public long getSeekAtStart() {
            return seekAtStart;
        }

        public void setVolume(float volume) {
            this.volume = volume;
        }

        public float getVolume() {
            return volume;
        }

        public void setAspectRatio(int aspectRatio) {
            this.aspectRatio = aspectRatio;
        }

        public int getAspectRatio() {
            return aspectRatio;
        }
    }
}
