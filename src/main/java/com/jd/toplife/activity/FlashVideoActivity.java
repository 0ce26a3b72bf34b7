/*
 * Shows one launch screen, chosen from stored preferences, and closes itself. An empty stored ad
 * source shows a five-page swipeable guide with a dot indicator; otherwise viewType picks a video
 * ad or an image ad that closes after four seconds. A mute state kept in preferences (1 muted, the
 * default; 0 unmuted) drives both the mute icon and the player volume. For video, onCreate sets
 * the path, and onPrepared stores the MediaPlayer, applies the volume and starts playback;
 * completion or an error ends the screen. For the guide, initGuidePages builds the pages, then
 * addDots, then addPageListeners, which moves a highlight dot as pages scroll.
 */
package com.jd.toplife.activity;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.barlibrary.BarHide;
import com.gyf.barlibrary.ImmersionBar;
import com.jd.common.cache.PrefUtils;
import com.jd.imageutil.ImageLoadListener;
import com.jd.imageutil.ImageLoader;
import com.jd.toplife.R;
import com.jd.toplife.adapter.ViewPagerAdapter;
import com.jd.toplife.bean.UpgradeVO;
import com.jd.toplife.utils.DepthPageTransformer;
import com.jd.toplife.utils.JumpHandler;
import com.jd.toplife.utils.MaTracker;
import com.jd.toplife.widget.MyVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FlashVideoActivity extends Activity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {
    /**
     * Static, so it is shared by every instance; when it is non-null at the end of onCreate,
     * UpgradeActivity is started with it on top of this screen. Nothing in this class assigns it.
     */
    private static UpgradeVO upgradeInfo = null;
    private ImageView adImage;
    private MyVideoView splashVideo;
    private TextView jumpButton;
    private ImageView muteButton;
    private View exploreButton;
    /**
     * Assigned only in onPrepared, and applyVolume dereferences it, so volume can be applied only
     * after a video has been prepared.
     */
    private MediaPlayer mediaPlayer;
    private ViewPager viewPager;
    private LinearLayout dotsLayout;
    private RelativeLayout dotsPanel;
    private ImageView lightDot;
    private ImageView firstDot;
    private ImageView secondDot;
    private ImageView thirdDot;
    private ImageView fourthDot;
    private ImageView fifthDot;
    private ImageView nextPageButton;
    private List<View> guidePages;
    /**
     * Pixel distance between the left edges of the first two indicator dots. It stays zero until
     * the first layout pass, so the highlight sits at margin 0 until then.
     */
    private int dotSpacing;
    /**
     * Zero-based index of the selected guide page; the skip button reports it one-based.
     */
    private int currentPage = 0;
    /**
     * Set only by initGuidePages; it makes the skip button send the page-numbered tracking event
     * instead of the plain one.
     */
    private boolean showingGuide = false;
    /**
     * Makes the last-page event in onPageScrolled fire at most once.
     */
    private boolean lastPageTracked = false;
    // Whether each guide page has already been shown
    private HashMap<Integer, Boolean> pageViewed = new HashMap<>();
    /**
     * Message 2 is the auto-close timer posted for image ads; any other message is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 2:
                    FlashVideoActivity.this.finish();
                    return;
                default:
                    return;
            }
        }
    };

        @Override
        protected void onCreate(@Nullable Bundle bundle) {
            super.onCreate(bundle);
        // Must come before setContentView, since window features cannot be requested after the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.activity_flashvideo);
        splashVideo = (MyVideoView) findViewById(R.id.vvSplash);
        splashVideo.setOnErrorListener(this);
        splashVideo.setOnPreparedListener(this);
            adImage = (ImageView) findViewById(R.id.ad_iv);


        muteButton = (ImageView) findViewById(R.id.mute);
        // Sets the icon from the stored state before any click, so it matches the choice saved in
        // an earlier session.
        updateMuteIcon();

        muteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The state is flipped first so that applyVolume and updateMuteIcon both read
                    // the new value.
                    toggleMuteState();
                applyVolume();
                updateMuteIcon();
                }
            });
            jumpButton = (TextView) findViewById(R.id.jump);
        jumpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                MaTracker.pageName = "Open_Screen";
                    // In guide mode the event carries the one-based page, e.g. skipping from the
                    // third page appends 3.
                    if (FlashVideoActivity.this.showingGuide) {
                    MaTracker.trackEventWithFloor("TOPLIFE_201802023|24_" + (FlashVideoActivity.this.currentPage + 1), null, null, null, null, null, "");
                    } else {
                    MaTracker.trackEventWithFloor("TOPLIFE_201802023|24", null, null, null, null, null, "");
                    }
                    FlashVideoActivity.this.finish();
                }
            });
            exploreButton = findViewById(R.id.explor_now);
        exploreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FlashVideoActivity.this.finish();
                }
            });
            // An empty source means no ad is stored and shows the guide. Otherwise viewType 1 sets
            // up video and 0 sets up the image; for any other value neither branch runs.
            String adSource = PrefUtils.getString("ADIMG_TOPLIFE");
        int viewType = PrefUtils.getInt("ADIMG_VIEWTYPE", 0);
            if ("".equals(adSource)) {
                initGuidePages();
            } else {
                if (viewType == 1) {
                    FlashVideoActivity.this.splashVideo.setVisibility(View.VISIBLE);
                    // The welcome image stays visible behind the video until onPrepared hides it.
                    adImage.setImageDrawable(getResources().getDrawable(R.drawable.welcome));
                    // Playback is not started here; it starts in onPrepared once the player is
                    // ready.
                    splashVideo.setVideoPath(adSource);
                } else if (viewType == 0) {
                    FlashVideoActivity.this.splashVideo.setVisibility(View.GONE);
                    FlashVideoActivity.this.muteButton.setVisibility(View.GONE);
                    FlashVideoActivity.this.jumpButton.setVisibility(View.VISIBLE);
                    FlashVideoActivity.this.adImage.setVisibility(View.VISIBLE);
                    ImageLoader.loadWithListener(FlashVideoActivity.this, adImage, adSource, new ImageLoadListener() {
                        @Override
                        public void onLoaded() {
                            // After loading, pins the layout width to the measured width; a width
                            // of zero, meaning not yet laid out, leaves the params unchanged.
                            int width = FlashVideoActivity.this.adImage.getWidth();
                            if (width > 0) {
                                FlashVideoActivity.this.adImage.getLayoutParams().width = width;
                            }
                        }

                        @Override
                        public void onCleared() {
                        }
                    });
                    adImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        // The click does nothing unless both the target URL and its URL type are
                        // stored; both are read fresh at click time.
                        if (TextUtils.isEmpty(PrefUtils.getString("ADIMG_ACTION_TOURL")) || TextUtils.isEmpty(PrefUtils.getString("ADIMG_ACTION_URLTYPE"))) {
                            return;
                        }
                            Bundle jumpBundle = new Bundle();
                        jumpBundle.putInt("urltype", PrefUtils.getInt("ADIMG_ACTION_URLTYPE", 0));
                        jumpBundle.putString("url", PrefUtils.getString("ADIMG_ACTION_TOURL"));
                        jumpBundle.putString("clsTag", "TOPLIFE_201802023|23");
                        MaTracker.pageName = "Open_Screen";
                            JumpHandler.getInstance().handleJump(jumpBundle, null);
                        }
                    });
                    // Closes the screen after 4000 ms through handler message 2, unless it was
                    // already finished by a skip or a jump.
                    handler.sendEmptyMessageDelayed(2, 4000L);
                }
            }
        // Hides the system bars on top of the fullscreen flag set earlier.
        ImmersionBar.with(this).fullScreen(true).hideBar(BarHide.FLAG_HIDE_BAR).init();
        if (upgradeInfo != null) {
            UpgradeActivity.start(this, upgradeInfo);
        }
    }

        @Override
        protected void onStop() {
            super.onStop();
            if (splashVideo != null) {
                // Stops the video so it does not keep playing once the screen is hidden; onDestroy
                // stops it again.
                splashVideo.stopPlayback();
            }
        }

        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
        // The mute button is hidden before finishing, so it does not show while the activity
        // closes.
        muteButton.setVisibility(View.GONE);
            finish();
        }

        @Override
        public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
            finish();
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            return true;
        }

        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            if (splashVideo != null) {
                // The completion listener is attached only once the video is prepared.
                splashVideo.setOnCompletionListener(this);
            this.mediaPlayer = mediaPlayer;
            applyVolume();
                int videoHeight = mediaPlayer.getVideoHeight();
                int videoWidth = mediaPlayer.getVideoWidth();
            // Hands the video's own dimensions to the view and asks for a new layout pass before
            // playback starts.
            splashVideo.setVideoSize(videoWidth, videoHeight);
            splashVideo.requestLayout();
            // Rewinds to the start before playing, then swaps the placeholder image for the video
            // controls.
            splashVideo.seekTo(0);
            splashVideo.start();
                adImage.setVisibility(View.GONE);
                muteButton.setVisibility(View.VISIBLE);
                jumpButton.setVisibility(View.VISIBLE);
            }
        }

    /**
     * State 1 silences both channels. State 0, or any other value, uses the system stream's
     * current volume over its maximum; e.g. 5 of 7 gives about 0.71 per channel. The float cast
     * comes before the division, otherwise the result would truncate to 0.
     */
    private void applyVolume() {
        if (PrefUtils.getInt("ADVIDEO_TOPLIFE_MUTE_STATE", 1) == 0) {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            int streamMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
            int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
            mediaPlayer.setVolume((float) streamVolume / streamMaxVolume, (float) streamVolume / streamMaxVolume);
        } else if (1 == PrefUtils.getInt("ADVIDEO_TOPLIFE_MUTE_STATE", 1)) {
            mediaPlayer.setVolume(0.0f, 0.0f);
        } else {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            int streamMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
            int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
            mediaPlayer.setVolume((float) streamVolume / streamMaxVolume, (float) streamVolume / streamMaxVolume);
        }
    }


    /**
     * 0 becomes 1; 1 and any unexpected value become 0. Repeated clicks therefore alternate, and
     * since the default is 1, the first click on a fresh install unmutes.
     */
    private void toggleMuteState() {
        if (PrefUtils.getInt("ADVIDEO_TOPLIFE_MUTE_STATE", 1) == 0) {
            PrefUtils.putInt("ADVIDEO_TOPLIFE_MUTE_STATE", 1);
        } else if (1 == PrefUtils.getInt("ADVIDEO_TOPLIFE_MUTE_STATE", 1)) {
            PrefUtils.putInt("ADVIDEO_TOPLIFE_MUTE_STATE", 0);
        } else {
            PrefUtils.putInt("ADVIDEO_TOPLIFE_MUTE_STATE", 0);
        }
    }


    /**
     * Only state 1 shows the muted icon; 0 and any other value show the sound-on icon, matching
     * applyVolume.
     */
    private void updateMuteIcon() {
        if (PrefUtils.getInt("ADVIDEO_TOPLIFE_MUTE_STATE", 1) == 0) {
            muteButton.setBackground(getResources().getDrawable(R.drawable.ic_mute));
        } else if (1 == PrefUtils.getInt("ADVIDEO_TOPLIFE_MUTE_STATE", 1)) {
            muteButton.setBackground(getResources().getDrawable(R.drawable.ic_muted));
        } else {
            muteButton.setBackground(getResources().getDrawable(R.drawable.ic_mute));
        }
    }


    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records a page view on every resume, not just on the first show.
        MaTracker.trackPageSimple(this, "Open_Screen", "", "", "");
    }

        @Override
        public void onPause() {
            super.onPause();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            if (splashVideo != null) {
                splashVideo.stopPlayback();
            }
        handler = null;
    }

    /**
     * Order matters: pages and pageViewed must be filled before the adapter is set. addDots must
     * also run before addPageListeners, whose layout listener reads the first two dot views.
     */
    private void initGuidePages() {
        this.showingGuide = true;
        this.viewPager = (ViewPager) findViewById(R.id.in_viewpager);
        this.dotsLayout = (LinearLayout) findViewById(R.id.in_ll);
        this.dotsPanel = (RelativeLayout) findViewById(R.id.dots_rl);
        this.lightDot = (ImageView) findViewById(R.id.iv_light_dots);
        this.nextPageButton = (ImageView) findViewById(R.id.next_page_iv);
        this.splashVideo.setVisibility(View.GONE);
        this.adImage.setVisibility(View.GONE);
        this.viewPager.setVisibility(View.VISIBLE);
        this.dotsPanel.setVisibility(View.VISIBLE);
        this.guidePages = new ArrayList<>();
        getLayoutInflater();
        LayoutInflater inflater = LayoutInflater.from(this);
        View firstPage = inflater.inflate(R.layout.we_indicator1, null);
        View secondPage = inflater.inflate(R.layout.we_indicator2, null);
        View thirdPage = inflater.inflate(R.layout.we_indicator3, null);
        View fourthPage = inflater.inflate(R.layout.we_indicator4, null);
        View fifthPage = inflater.inflate(R.layout.we_indicator5, null);
        this.guidePages.add(firstPage);
        this.guidePages.add(secondPage);
        this.guidePages.add(thirdPage);
        this.guidePages.add(fourthPage);
        this.guidePages.add(fifthPage);
        this.pageViewed.clear();
        // Page 0 is marked seen up front, since it appears without a selection event.
        this.pageViewed.put(0, true);
        this.pageViewed.put(1, false);
        this.pageViewed.put(2, false);
        this.pageViewed.put(3, false);
        this.pageViewed.put(4, false);
        // The adapter receives the five inflated pages in order, so pager positions 0 to 4 match
        // the dots and the pageViewed keys.
        this.viewPager.setAdapter(new ViewPagerAdapter(this.guidePages));
        addDots();
        addPageListeners();
        this.viewPager.setPageTransformer(true, new DepthPageTransformer());
    }


    private void addPageListeners() {
        this.lightDot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Measured once: the listener removes itself after the first layout and needs at
                // least two dots. E.g. 20 px wide dots with the 40 px right margin give a spacing
                // of 60.
                FlashVideoActivity.this.dotSpacing = FlashVideoActivity.this.dotsLayout.getChildAt(1).getLeft() - FlashVideoActivity.this.dotsLayout.getChildAt(0).getLeft();
                FlashVideoActivity.this.lightDot.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Slides the highlight along with the drag; e.g. spacing 60, position 1 and offset
                // 0.5 give a left margin of 90, halfway between the second and third dots.
                float left = FlashVideoActivity.this.dotSpacing * (position + positionOffset);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) FlashVideoActivity.this.lightDot.getLayoutParams();
                layoutParams.leftMargin = (int) left;
                FlashVideoActivity.this.lightDot.setLayoutParams(layoutParams);
                // On the last page, if the next button is already showing, the screen finishes and
                // the last-page event is sent once; if it is hidden, it is shown instead.
                if (position == 4) {
                    if (FlashVideoActivity.this.nextPageButton.getVisibility() != View.GONE) {
                        if (FlashVideoActivity.this.pageViewed.get(Integer.valueOf(position)) && !FlashVideoActivity.this.lastPageTracked) {
                            FlashVideoActivity.this.lastPageTracked = true;
                            MaTracker.pageName = "Open_Screen";
                            MaTracker.trackEventWithFloor("TOPLIFE_201802023|23_" + (position + 1), null, null, null, null, null, "");
                        }
                        FlashVideoActivity.this.finish();
                    } else {
                        FlashVideoActivity.this.nextPageButton.setVisibility(View.VISIBLE);
                    }
                }
                // On any page before the last, a visible next button is hidden.
                if (position == 4 || FlashVideoActivity.this.nextPageButton.getVisibility() != View.VISIBLE) {
                    return;
                }
                FlashVideoActivity.this.nextPageButton.setVisibility(View.GONE);
            }

            @Override
            public void onPageSelected(int position) {
                // The first selection of each page marks it as seen and sends one tracking event;
                // selecting it again sends nothing.
                if (!FlashVideoActivity.this.pageViewed.get(position).booleanValue()) {
                    FlashVideoActivity.this.pageViewed.put(position, true);
                    MaTracker.pageName = "Open_Screen";
                    MaTracker.trackEventWithFloor("TOPLIFE_201802023|23_" + (FlashVideoActivity.this.currentPage + 1), null, null, null, null, null, "");
                }
                FlashVideoActivity.this.currentPage = position;
                // Snaps the highlight to the selected dot, e.g. position 2 with spacing 60 gives a
                // margin of 120.
                float left = FlashVideoActivity.this.dotSpacing * position;
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) FlashVideoActivity.this.lightDot.getLayoutParams();
                layoutParams.leftMargin = (int) left;
                FlashVideoActivity.this.lightDot.setLayoutParams(layoutParams);
                if (position == 4) {
                    FlashVideoActivity.this.nextPageButton.setVisibility(View.VISIBLE);
                }
                if (position == 4 || FlashVideoActivity.this.nextPageButton.getVisibility() != View.VISIBLE) {
                    return;
                }
                FlashVideoActivity.this.nextPageButton.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Adds five gray dots that share one LayoutParams with a 40 px right margin. The count must
     * stay equal to the five guide pages and the indices used by the listeners.
     */
    private void addDots() {
        this.firstDot = new ImageView(this);
        this.firstDot.setImageResource(R.drawable.dot_gray);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 40, 0);
        this.dotsLayout.addView(this.firstDot, layoutParams);
        this.secondDot = new ImageView(this);
        this.secondDot.setImageResource(R.drawable.dot_gray);
        this.dotsLayout.addView(this.secondDot, layoutParams);
        this.thirdDot = new ImageView(this);
        this.thirdDot.setImageResource(R.drawable.dot_gray);
        this.dotsLayout.addView(this.thirdDot, layoutParams);
        this.fourthDot = new ImageView(this);
        this.fourthDot.setImageResource(R.drawable.dot_gray);
        this.dotsLayout.addView(this.fourthDot, layoutParams);
        this.fifthDot = new ImageView(this);
        this.fifthDot.setImageResource(R.drawable.dot_gray);
        this.dotsLayout.addView(this.fifthDot, layoutParams);
        addDotListeners();
    }

    /**
     * Each dot moves the pager to its own page.
     */
    private void addDotListeners() {
        this.firstDot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FlashVideoActivity.this.viewPager.setCurrentItem(0);
            }
        });
        this.secondDot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FlashVideoActivity.this.viewPager.setCurrentItem(1);
            }
        });
        this.thirdDot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FlashVideoActivity.this.viewPager.setCurrentItem(2);
            }
        });
        this.fourthDot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FlashVideoActivity.this.viewPager.setCurrentItem(3);
            }
        });
        this.fifthDot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FlashVideoActivity.this.viewPager.setCurrentItem(4);
            }
        });
        this.nextPageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MaTracker.pageName = "Open_Screen";
                // The next button appears only on the last page, so it always reports page 5
                // before closing.
                MaTracker.trackEventWithFloor("TOPLIFE_201802023|23_5", null, null, null, null, null, "");
                FlashVideoActivity.this.finish();
            }
        });
    }
}
