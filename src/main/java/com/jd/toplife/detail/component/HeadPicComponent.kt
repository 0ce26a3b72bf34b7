/*
 * Builds the product header gallery: a ViewPager of product images, an optional first page that
 * animates a list of large pictures, a video player layered over the pager, and a full-screen
 * overlay that follows pinch gestures. Callers pass data in through setImages and setBigPictures.
 * These decide whether anything changed, start PrepareBitmapsTask to decode the large pictures,
 * and rebuild every pager page through GalleryAdapter. The zooming flag is shared between the
 * scale listeners and the page click handlers, so a tap that ends a pinch does not also open the
 * gallery. Player pause and play events are reported through playingStatusListener as heights 1
 * and 0.
 */
package com.jd.toplife.detail.component

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.AsyncTask
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.Gravity
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.jd.app.TLApp
import com.jd.common.cache.PrefUtils
import com.jd.imageutil.ImageLoader
import com.jd.toplife.R
import com.jd.toplife.activity.ProductDetailActivity
import com.jd.toplife.detail.util.WeakLazy
import com.jd.toplife.detail.gallery.DetailGalleryActivity
import com.jd.toplife.utils.DensityUtils
import com.jd.toplife.utils.MaTracker
import com.jd.toplife.utils.SessionUtils
import com.jd.toplife.view.SenselessView
import com.jd.toplife.view.ZoomImageView
import com.jd.toplife.view.photoview.PhotoView
import com.jd.toplife.widget.CustomVodPlayerProductDetail
import com.jude.rollviewpager.hintview.IconHintView

/**
 * <p>
 * detail:头部图片
 */
class HeadPicComponent(val mActivity: ProductDetailActivity, private val headerView: LinearLayout) {
    private val viewPagerContainer : View by lazy { headerView.findViewById<View>(R.id.view_pager_container) }
    private val viewPager: ViewPager by lazy { headerView.findViewById<ViewPager>(R.id.vp_product_detail) }
    private val hintContainer: FrameLayout by lazy {headerView.findViewById<FrameLayout>(R.id.fl_hint_container) }
    private val overAllIcon: View by lazy {headerView.findViewById<View>(R.id.items_detail_count) }
    private val mVideoContainer: FrameLayout by lazy { headerView.findViewById<FrameLayout>(R.id.fl_product_detail_video)}
    /**
     * The player is created here but only added to mVideoContainer in init, above the cover image.
     */
    private val mCustomIjkPlayer: CustomVodPlayerProductDetail by lazy { CustomVodPlayerProductDetail(mActivity, false, null, true) }
    //视频缩略图
    private val videoCoverView: ImageView by lazy { ImageView(mActivity) }
    private val videoPlayIcon: FrameLayout by lazy { headerView.findViewById<FrameLayout>(R.id.view_product_detail_video) }

    private val tv_product_detail_video_time: TextView by lazy { headerView.findViewById<TextView>(R.id.tv_product_detail_video_time) }
    private val mSenselessView: SenselessView by lazy { SenselessView(mActivity) }
    private val hintView: IconHintView by lazy { IconHintView(mActivity,
            R.drawable.gallery_select, R.drawable.gallery_unselect, 0) }
    /**
     * Taken from the activity rather than headerView, so the zoom overlay can cover the whole
     * screen and not just the header.
     */
    val rootView: FrameLayout by lazy { mActivity.findViewById<FrameLayout>(R.id.fy_product_detail_root) }
    /**
     * A single overlay reused by every page; setupZoomListener resizes it and reloads its image at
     * the start of each pinch.
     */
    val zoomImageView: PhotoView by lazy { PhotoView(mActivity) }
    /**
     * Used as the fixed height for both the cover image and the player inside the video container.
     */
    private val playerHeight = TLApp.videoHeight

    /**
     * The same list object is handed to PrepareBitmapsTask, which clears and refills it when
     * decoding finishes. It feeds the animated first page only once it is non-empty.
     */
    private val bitmaps = arrayListOf<Bitmap>()
    /**
     * The image list after the 10-page cap has been applied. Each setImages call compares the new
     * list against this one.
     */
    private var imageUrls: ArrayList<String>? = null
    private var bigPictures: ArrayList<String>? = null
    private var videoUrl: String? = null
    private var coverUrl: String? = null
    private var playingStatusListener: CustomVodPlayerProductDetail.OnBottomBarHeightListener? = null

    /**
     * Set by setBigPictures when the large-picture count changes, so the next setImages rebuilds
     * the pages even when the image URLs are identical.
     */
    private var forceRefresh: Boolean = false
    private var imageTipsLayout: RelativeLayout? = null
    fun getPlayer(): CustomVodPlayerProductDetail = mCustomIjkPlayer

    fun getCoverImageView(): View = videoCoverView

    init {
        // The adapter must be attached before the listener and any later notifyDataSetChanged
        // call, because setImages reads viewPager.adapter without a null check.
        viewPager.adapter = GalleryAdapter()

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Any page change pauses the video. The play icon and the large-picture icon appear
            // only on page 0, and only when their data exists.
            override fun onPageSelected(position: Int) {
                MaTracker.trackEventWithFloor("TOPLIFE_201802023|10", null, mActivity.skuId, null, null, mActivity.trackKey1, mActivity.trackKey3)
                mCustomIjkPlayer.pause()
                playingStatusListener?.onHeightChange(1)
                hintView.setCurrent(position)
                if (position == 0 && bigPictures?.isNotEmpty() == true) {
                    overAllIcon.visibility = View.VISIBLE
                } else {
                    overAllIcon.visibility = View.GONE
                }
                if (position == 0 && videoUrl?.isNotEmpty() == true) {
                    videoPlayIcon.visibility = View.VISIBLE
                } else {
                    videoPlayIcon.visibility = View.GONE
                }
            }

        })

        // Stays INVISIBLE until the play icon is tapped; showVideoPlayIcon hides it again.
        mVideoContainer.visibility = View.INVISIBLE
        mVideoContainer.setOnClickListener {
            mCustomIjkPlayer.pause()
            playingStatusListener?.onHeightChange(1)
        }
        // An empty listener makes the player consume its own taps, so they do not reach the
        // container's pause handler.
        mCustomIjkPlayer.setOnClickListener {}

        // The cover is added first and the player second, so the player draws on top of it. Both
        // are MATCH_PARENT wide, playerHeight tall, and centred.
        mVideoContainer.addView(videoCoverView, ViewGroup.LayoutParams.MATCH_PARENT, playerHeight)
        val cover = (videoCoverView.layoutParams as FrameLayout.LayoutParams).apply {
            gravity = Gravity.CENTER
        }
        videoCoverView.layoutParams = cover

        // The player starts without its bottom bar; the play icon handler attaches it only when
        // playback is requested.
        mCustomIjkPlayer.detachBottomView()
        mCustomIjkPlayer.setBackgroundResource(R.color.white)
        mVideoContainer.addView(mCustomIjkPlayer, ViewGroup.LayoutParams.MATCH_PARENT, playerHeight)

        (mCustomIjkPlayer.layoutParams as FrameLayout.LayoutParams).apply {
            gravity = Gravity.CENTER
            mCustomIjkPlayer.layoutParams = this
        }

        // Reveals the container, restores the player's auto-hiding bottom bar, toggles playback,
        // and reports height 0 to the listener.
        videoPlayIcon.setOnClickListener {
            setVideoVisibility(View.VISIBLE)
            mVideoContainer.visibility = View.VISIBLE
            mCustomIjkPlayer.attachBottomView()
            mCustomIjkPlayer.setCouldAutoHide(true)
            mCustomIjkPlayer.togglePlayPause()
            playingStatusListener?.onHeightChange(0)

            MaTracker.trackEventWithFloor("TOPLIFE_1542020558340|4", null, mActivity.skuId, null, null, mActivity.trackKey1, mActivity.trackKey3)
        }

        hintContainer.addView(hintView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        // The overlay starts INVISIBLE on a white background. onScaleBegin shows it and brings it
        // to the front again, in case other children were added to rootView after this point.
        rootView.addView(zoomImageView)
        zoomImageView.bringToFront()
        zoomImageView.visibility = View.INVISIBLE
        zoomImageView.setBackgroundColor(Color.WHITE)
        imageTipsLayout = headerView.findViewById<RelativeLayout>(R.id.rl_product_detail_imagetips)
        // The tips layout appears only while the stored flag reads true. It hides itself after
        // 5000 ms, and the flag is cleared at once, so later screens skip it.
        if (PrefUtils.getBoolean("show.detail.tips")) {
            imageTipsLayout?.visibility = View.VISIBLE
            imageTipsLayout?.postDelayed(Runnable {
                imageTipsLayout?.visibility = View.GONE
            }, 5000L)
            PrefUtils.putBoolean("show.detail.tips", false)
        }
    }

    /**
     * True from the start of a pinch until 500 ms after it ends. Page click handlers check it and
     * reset it instead of opening the gallery.
     */
    private var zooming = false
    fun setZooming(b: Boolean) {
        zooming = b
    }

    fun isZooming(): Boolean {
        return zooming
    }
    /**
     * Alpha is reset together with visibility, because onScale drives the overlay's alpha from the
     * zoom scale.
     */
    fun hideZoomView() {
        zoomImageView.visibility = View.INVISIBLE
        zoomImageView.alpha = 0f
    }

    /**
     * Returns the header to its idle state: the video is hidden behind the play icon, and playback
     * is paused only if it was running.
     */
    fun showVideoPlayIcon() {
        mVideoContainer.visibility = View.INVISIBLE
        videoPlayIcon.visibility = View.VISIBLE
        if (bigPictures?.isNotEmpty() == true) {
            overAllIcon.visibility = View.VISIBLE
        } else {
            overAllIcon.visibility = View.GONE
        }
        if (mCustomIjkPlayer.isPlaying) {
            mCustomIjkPlayer.pause()
            playingStatusListener?.onHeightChange(1)
        }
    }

    fun pauseVideo() {
        if (mCustomIjkPlayer != null) {
            mCustomIjkPlayer.pause()
            playingStatusListener?.onHeightChange(1)
        }
    }

    /**
     * A first call or a changed count forces a rebuild. setImages is then re-run with the stored
     * URLs, so the large-picture page can be inserted or removed.
     */
    fun setBigPictures(bps: ArrayList<String>) {
        if (bigPictures == null || bigPictures!!.size != bps.size)
            forceRefresh = true
        this.bigPictures = bps
        setImages(imageUrls ?: arrayListOf(), videoUrl, coverUrl)
    }

    /**
     * Rebuilds the pager only when the images, video URL or cover URL differ from the stored ones,
     * or when forceRefresh is set.
     */
    fun setImages(imgUrls: ArrayList<String>, newVideoUrl: String?, newCoverUrl: String?) {
        val newImages = ArrayList<String>()
        // When large pictures exist, they take an extra leading page, which counts toward the
        // 10-page cap.
        val mod = bigPictures?.isNotEmpty() == true
        // Example: 12 URLs with large pictures present gives 12 + 1 > 10, so only the first 9 URLs
        // are kept, making 10 pages. Exactly 10 URLs without large pictures are all kept.
        if (imgUrls.size + (if (mod) 1 else 0) > 10) { // max 10 items
            newImages.addAll(imgUrls.subList(0, 10 - (if (mod) 1 else 0)))
        } else {
            newImages.addAll(imgUrls)
        }
        // Starts as true when no list is stored yet, when the stored list is empty, or when the
        // sizes differ. Equal sizes fall through to the per-index comparison below.
        var sizeNotMatch = imageUrls?.isEmpty() != false || imageUrls?.size != newImages.size
        if (imageUrls != null) {
            if (newImages.size == imageUrls!!.size) {
                for (i in imageUrls!!.indices) {
                    if (imageUrls!![i] != newImages[i]) {
                        sizeNotMatch = true
                    }
                }
            }
        }
        // A change in the video or cover also forces a rebuild, even when the images are
        // unchanged.
        if (videoUrl != newVideoUrl || coverUrl != newCoverUrl) {
            sizeNotMatch = true
        }

        // The flag is cleared before loading, so one forced refresh covers exactly one rebuild.
        if (forceRefresh || sizeNotMatch) {
            forceRefresh = false
            loadBitmaps()
            // The new values are stored before notifyDataSetChanged, because getCount and
            // instantiateItem read these fields.
            this.imageUrls = newImages
            this.videoUrl = newVideoUrl
            this.coverUrl = newCoverUrl
            if (!newVideoUrl.isNullOrBlank()) {
                videoPlayIcon.visibility = View.VISIBLE
                mCustomIjkPlayer.pause()
                playingStatusListener?.onHeightChange(1)
                // The video path is set only when the player has neither a current nor a pending
                // path. A later call with a different URL keeps the existing path, and only
                // updates the icon and the cover image.
                if (mCustomIjkPlayer.videoPath == null && mCustomIjkPlayer.pendingVideoPath == null) {
                    mCustomIjkPlayer.setVideoPathWithOutAutoPlay(newVideoUrl)
                    mCustomIjkPlayer.seekTo(0)
                }
                ImageLoader.loadForActivityWithPlaceholder(mActivity, videoCoverView, coverUrl, R.drawable.ic_default_product_shop)
            } else {
                videoPlayIcon.visibility = View.INVISIBLE
            }
            // Since getItemPosition returns POSITION_NONE, this recreates every page. The pager
            // then goes back to the first page.
            viewPager.adapter.notifyDataSetChanged()
            viewPager.currentItem = 0
            if (bigPictures?.isNotEmpty() == true) {
                overAllIcon.visibility = View.VISIBLE
            } else {
                overAllIcon.visibility = View.GONE
            }

            // With a video but no large-picture page, the play icon gets a 24dp bottom margin.
            if (bigPictures.isNullOrEmpty()) {
                if (!newVideoUrl.isNullOrBlank()) {
                    val layoutParams = videoPlayIcon.layoutParams as RelativeLayout.LayoutParams
                    layoutParams.bottomMargin = DensityUtils.dip2px(mActivity, 24f)
                    videoPlayIcon.layoutParams = layoutParams
                }
            }
            // Matches getCount. For example, large pictures plus 9 images gives 10 hint icons.
            val itemCount = (if (mod) 1 else 0) + (if (imageUrls?.isNotEmpty() == true) imageUrls!!.size else 0)
            hintView.initView(itemCount, 1)
        }
    }

    /**
     * Called by PrepareBitmapsTask once bitmaps arrive. Recreating the pages lets page 0 switch
     * from a static image to the frame animation.
     */
    fun refreshBitmaps() {
        mSenselessView.setFrames(bitmaps)
        viewPager.adapter.notifyDataSetChanged()
    }

    fun startAnimation() {
        mSenselessView.startPlay()
    }

    fun stopAnimation() {
        mSenselessView.stopPlay()
    }

    /**
     * Clears the large-picture list in place, so a list passed in through setBigPictures is
     * emptied for its caller as well.
     */
    fun clearData() {
        mCustomIjkPlayer.releasePlayer()
        bigPictures?.clear()
        bitmaps.clear()
    }

    fun setFullScreen(full: Boolean) {
        mCustomIjkPlayer.setUiFullScreenState(full)
    }

    fun setVideoTime(time: Long) {
        tv_product_detail_video_time.text = SessionUtils.formatMinutesSeconds(time)
    }

    fun setVideoVisibility(visibility: Int) {
        if (mCustomIjkPlayer != null) {
            mCustomIjkPlayer.setExistVideoVisibility(visibility)
        }
    }


    fun setPlayingStatusListener(playingStatusListener: CustomVodPlayerProductDetail.OnBottomBarHeightListener) {
        this.playingStatusListener = playingStatusListener
    }

    fun addPlayer(player: CustomVodPlayerProductDetail) {

        mVideoContainer.addView(player, ViewGroup.LayoutParams.MATCH_PARENT, playerHeight)

        (mCustomIjkPlayer.layoutParams as FrameLayout.LayoutParams).apply {
            gravity = Gravity.CENTER
            player.layoutParams = this
        }
    }

    /**
     * Jumps to the page index returned in the intent's "index" extra, defaulting to 0. An index
     * that is not below the current page count is ignored.
     */
    fun handleIntent(data: Intent?) {
        var index = 0
        data?.let {
            index = data.getIntExtra("index", 0)
        }
        if (index < viewPager.adapter.count) {
            viewPager.currentItem = index
        }
    }

    private fun loadBitmaps() {
        // The task gets a copy, so later changes to bigPictures do not affect the list being
        // decoded. An empty or null list starts no task.
        val images = bigPictures?.clone() as? ArrayList<String>
        images?.let {
            if (images.isNotEmpty()) {
                PrepareBitmapsTask(this, bitmaps, baseWidth, baseHeight).execute(images)
            }
        }
    }

    /**
     * Every large picture is decoded at 750 by 750.
     */
    private val baseWidth = 750f
    private val baseHeight = 750f

    /**
     * Starts a pinch preview on the page view: the overlay opens at the page's size and screen
     * position, then grows with the gesture. A large enough pinch opens the gallery at this page's
     * position.
     */
    fun setupZoomListener(itemView: ZoomImageView, imageUrl: String?, position: Int) {
        var w = 0
        var h = 0
        itemView.setListener(object : ScaleGestureDetector.OnScaleGestureListener {
            override fun onScale(scaleGestureDetector: ScaleGestureDetector): Boolean {
                zooming = true
                // The raw factor is damped by 1.5 and clamped to 1..2. Example: a factor of 1.75
                // gives 1 + 0.75 / 1.5 = 1.5, while 2.5 or more gives 2.0.
                var scale = (scaleGestureDetector.scaleFactor.toDouble() - 1) / 1.5 + 1
                if (scale < 1) scale = 1.0
                if (scale > 2) scale = 2.0
                val params = zoomImageView.layoutParams as FrameLayout.LayoutParams
                params.width = (w * scale).toInt()
                params.height = (h * scale).toInt()
                params.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                zoomImageView.layoutParams = params
                // Alpha rises with the scale: 0 at 1x and 1 at 2x. A scale of 1.5 gives alpha 0.5.
                zoomImageView.alpha = (scale - 1).toFloat()
                // Returning false leaves the event unhandled, so the detector keeps measuring the
                // factor from the span at the start of the gesture, not from the previous event.
                return false
            }

            // Records the page's on-screen top and size as the overlay's starting frame. Pages
            // with no URL show the animation's current bitmap instead.
            override fun onScaleBegin(scaleGestureDetector: ScaleGestureDetector): Boolean {
                zooming = true
                val loc = intArrayOf(0, 0)
                itemView.getLocationOnScreen(loc)

                if (imageUrl != null) {
                    ImageLoader.loadWithPlaceholder(mActivity, zoomImageView, imageUrl,
                            R.drawable.bg_product_detail_default, R.drawable.bg_product_detail_default)
                } else {
                    mSenselessView.curBitmap.run {
                        zoomImageView.setImageBitmap(this)
                    }
                }
                zoomImageView.visibility = View.VISIBLE
                zoomImageView.bringToFront()
                w = itemView.width
                h = itemView.height
                val params = zoomImageView.layoutParams as FrameLayout.LayoutParams
                params.width = w
                params.height = h
                params.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                params.topMargin = loc[1]
                zoomImageView.layoutParams = params
                return true
            }

            override fun onScaleEnd(scaleGestureDetector: ScaleGestureDetector) {
                // Alpha above 0.4 means a scale above 1.4, which is a raw factor above 1.6. That
                // opens the gallery when images exist; a smaller pinch just hides the overlay.
                if (zoomImageView.alpha > 0.4) {
                    zoomImageView.alpha = 0f
                    MaTracker.trackEventWithFloor("TOPLIFE_1542020558340|11", null, mActivity.skuId, null, null, mActivity.trackKey1, mActivity.trackKey3)
                    imageUrls?.takeIf { it.size > 0 }?.let {
                        DetailGalleryActivity.GalleryLauncher.start(mActivity,
                                bigPictures, it, position, mActivity.skuId, mActivity.trackKey1, mActivity.trackKey3, itemView)
                    }
                } else {
                    hideZoomView()
                }
                // The flag is held for 500 ms, so the click that fires as the fingers lift is
                // swallowed by the page's click handler.
                zoomImageView.postDelayed(Runnable { zooming = false }, 500)
            }
        })
    }

    /**
     * Every page is rebuilt on each data change, and page 0 is the large-picture page only when
     * bigPictures is non-empty.
     */
    inner class GalleryAdapter : PagerAdapter() {
        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }

        override fun getCount(): Int {
            // Example: 5 large pictures and 9 images give 10 pages; no large pictures and 9 images
            // give 9.
            return (if (bigPictures?.isNotEmpty() == true) 1 else 0) + (imageUrls?.size ?: 0)
        }

        @SuppressLint("ClickableViewAccessibility")
        override fun instantiateItem(container: ViewGroup?, position: Int): Any {
            val view: View
            // Page 0 becomes a RelativeLayout host, which shows either the frame animation or a
            // single static large picture.
            if (position == 0 && bigPictures?.isNotEmpty() == true) {
                val ll = RelativeLayout(container?.context)
                container?.addView(ll, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT)
                view = ll
                // Decoded bitmaps exist, so the shared animation view is moved here. It is
                // detached from any earlier host first, because a view can have only one parent.
                if (bitmaps.isNotEmpty()) {
                    if (mSenselessView.parent != null) {
                        (mSenselessView.parent as ViewGroup).removeView(mSenselessView)
                    }
                    ll.addView(mSenselessView, ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT)
                    mSenselessView.setOnClickListener {
                        if (isZooming()) {
                            setZooming(false)
                        } else {
                            MaTracker.trackEventWithFloor("TOPLIFE_201802023|21", null, mActivity.skuId, null, null, mActivity.trackKey1, mActivity.trackKey3)
                            imageUrls?.takeIf { it.size > 0 }?.let {
                                DetailGalleryActivity.GalleryLauncher.start(mActivity,
                                        bigPictures, it, position, mActivity.skuId, mActivity.trackKey1, mActivity.trackKey3, view)
                            }
                        }
                    }
                    setupZoomListener(mSenselessView, null, position)
                } else {
                    val itemView = ZoomImageView(container?.context)
                    itemView.scaleType = ImageView.ScaleType.FIT_CENTER
                    ll.addView(itemView, ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT)
                    // Until bitmaps load, the middle large picture is shown. For example, 5
                    // pictures give index 2; with none loaded, the default drawable is used.
                    val big : String? = bigPictures?.get((bigPictures?.size ?: 0) / 2)
                    big?.run { 
                        ImageLoader.loadWithPlaceholder(mActivity, itemView, this,
                                R.drawable.bg_product_detail_default, R.drawable.bg_product_detail_default)
                    } ?: itemView.setImageResource(R.drawable.bg_product_detail_default)
                    // Here the click listener sits on the host layout rather than on the image.
                    view.setOnClickListener {
                        if (isZooming()) {
                            setZooming(false)
                        } else {
                            MaTracker.trackEventWithFloor("TOPLIFE_201802023|21", null, mActivity.skuId, null, null, mActivity.trackKey1, mActivity.trackKey3)
                            imageUrls?.takeIf { it.size > 0 }?.let {
                                DetailGalleryActivity.GalleryLauncher.start(mActivity,
                                        bigPictures, it, position, mActivity.skuId, mActivity.trackKey1, mActivity.trackKey3, view)
                            }
                        }
                    }
                    setupZoomListener(itemView, big, position)
                }
            } else {
                // Image pages load their URL into a new ZoomImageView that gets the same click and
                // pinch handling.
                val itemView = ZoomImageView(container?.context)
                itemView.scaleType = ImageView.ScaleType.FIT_CENTER
                container?.addView(itemView, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT)
                view = itemView
                // When the large-picture page occupies position 0, image URLs shift by one, so
                // position 3 reads imageUrls[2].
                val url = if (bigPictures?.isNotEmpty() == true) {
                    imageUrls?.get(position - 1)
                } else {
                    imageUrls?.get(position)
                }
                ImageLoader.loadWithPlaceholder(mActivity, itemView, url,
                        R.drawable.bg_product_detail_default, R.drawable.bg_product_detail_default)
                view.setOnClickListener {
                    if (isZooming()) {
                        setZooming(false)
                    } else {
                        MaTracker.trackEventWithFloor("TOPLIFE_201802023|21", null, mActivity.skuId, null, null, mActivity.trackKey1, mActivity.trackKey3)
                        imageUrls?.takeIf { it.size > 0 }?.let {
                            DetailGalleryActivity.GalleryLauncher.start(mActivity,
                                    bigPictures, it, position, mActivity.skuId, mActivity.trackKey1, mActivity.trackKey3, view)
                        }
                    }
                }

                setupZoomListener(itemView, url, position)
            }
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

        /**
         * Always reporting POSITION_NONE makes notifyDataSetChanged destroy and recreate every
         * page.
         */
        override fun getItemPosition(`object`: Any): Int {
            return PagerAdapter.POSITION_NONE
        }
    }

    companion object {
        /**
         * Decodes the given URL lists off the main thread, then refills the component's shared
         * bitmap list and refreshes its pages. The component and the list are held through
         * WeakLazy delegates and read with null-safe calls.
         */
        class PrepareBitmapsTask(headPicComponent: HeadPicComponent,
                                 bpList: ArrayList<Bitmap>,
                                 private val targetWidth: Float,
                                 private val targetHeight: Float) : AsyncTask<List<Any>, Void, List<Bitmap>>() {
            private val bitmapList = bpList
            private var mHeadPicComponent by WeakLazy { headPicComponent }
            private var mBitmaps by WeakLazy { bitmapList }

            /**
             * Every list passed to execute is walked, and only String elements are loaded,
             * synchronously, at the target size.
             */
            override fun doInBackground(vararg params: List<Any>): List<Bitmap> {
                val ret = arrayListOf<Bitmap>()
                for (conn in params) {
                    for (url in conn) {
                        if (url is String) {
                            val bmp = ImageLoader.loadBitmapSync(TLApp.instance, url, targetWidth.toInt(), targetHeight.toInt())
                            ret.add(bmp)
                        }
                    }
                }
                return ret
            }

            override fun onPostExecute(result: List<Bitmap>?) {
                applyBitmaps(result)
            }

            /**
             * The shared list is cleared before the results are added, so stale frames from an
             * earlier run are dropped. Pages are refreshed after each added bitmap.
             */
            private fun applyBitmaps(bps: List<Bitmap>?) {
                this.mBitmaps?.clear()
                bps?.toList()?.forEach {
                    this.mBitmaps?.add(it)
                    this.mHeadPicComponent?.refreshBitmaps()
                }
                // bitmapList is the same list as mBitmaps, so one more refresh runs here whenever
                // it ended up non-empty.
                bitmapList.takeIf { list -> list.size > 0 }?.let {
                    this.mHeadPicComponent?.refreshBitmaps()
                }
            }
        }
    }
}
