/*
 * Shows a full-screen pager of product images, opened through a shared-element transition, with an
 * optional panorama page first and then one page per image URL. The companion launcher packs ids,
 * the panorama path list, the URL list and a start index into an Intent and starts the screen for
 * a result. onCreate reads those extras, starts a background decode of the panorama paths, and
 * builds the pager and its dot indicator. When decoding ends, BitmapLoadTask fills the shared
 * bitmaps list and calls refreshGallery, which gives the frames to the panorama view and forces
 * every page to be rebuilt. finish returns the last selected page to the caller.
 */
package com.jd.toplife.detail.gallery

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.app.ActivityOptionsCompat
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import com.jd.app.TLApp
import com.jd.common.cache.PrefUtils
import com.jd.imageutil.ImageLoader
import com.jd.toplife.R
import com.jd.toplife.base.BaseActivity
import com.jd.toplife.detail.util.WeakLazy
import com.jd.toplife.utils.MaTracker
import com.jd.toplife.view.SenselessBigView
import com.jd.toplife.view.photoview.OnScaleChangeListener
import com.jd.toplife.view.photoview.PhotoView
import com.jude.rollviewpager.hintview.IconHintView
import kotlinx.android.synthetic.main.activity_detail_gallery.*

class DetailGalleryActivity : BaseActivity() {

    // Panorama frame paths; when non-empty they take page 0 and shift every URL page up by one.
    private var overAllPaths: ArrayList<String>? = null
    private var imageUrls: ArrayList<String>? = null
    // Last selected page, set in onPageSelected, returned in finish and used to pick which page
    // gets the transition name.
    private var currentIndex = 0
    // Decoded panorama frames; BitmapLoadTask fills this list, and instantiateItem and
    // refreshGallery read it.
    private val bitmaps: ArrayList<Bitmap> = ArrayList()

    // One instance lives for the whole activity and is moved into a new page-0 wrapper each time
    // that page is rebuilt.
    private val mSenselessView : SenselessBigView by lazy {
        SenselessBigView(this@DetailGalleryActivity)
    }

    private val hintView : IconHintView by lazy {
        IconHintView(this@DetailGalleryActivity, R.drawable.gallery_select,
                R.drawable.gallery_unselect, 0)
    }

    //屏幕宽度及全景图解码宽高
    private val screenWidth = TLApp.screenWidth
    // Decode size for each panorama frame, passed to ImageLoader.loadBitmapSync as width and
    // height.
    private val designWidth = 750f
    private val designHeight = 750f

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail_gallery)
        trackPage = "0065"
        trackKey1 = intent.getStringExtra("shpId")
        trackKey3 = intent.getStringExtra("venderId")
        trackCategory = intent.getStringExtra("skuId")
        overAllPaths = intent.getStringArrayListExtra("overAllPaths")
        imageUrls = intent.getStringArrayListExtra("urls")
        // Started before the adapter is set, so decoding runs alongside layout; its results arrive
        // later through refreshGallery.
        loadOverAllBitmaps()
        // Mirrors GalleryAdapter.getCount, e.g. a panorama plus 3 URLs gives 4 dots.
        var gallerySize: Int = 0
        view_pager.adapter = GalleryAdapter()
        if (overAllPaths?.isNotEmpty() ?: false) {
            gallerySize++
        }
        if (imageUrls?.isNotEmpty() ?: false) {
            gallerySize += imageUrls?.size ?: 0
        }
        left_back_btn.setOnClickListener { onBackPressed() }
        // -1 is MATCH_PARENT for both width and height.
        hint_view.addView(hintView, -1, -1)
        hintView.initView(gallerySize, 1)
        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(p0: Int) {
            }

            override fun onPageScrolled(index: Int, p1: Float, p2: Int) {
            }

            override fun onPageSelected(index: Int) {
                MaTracker.trackEventWithFloor("TOPLIFE_201802023|11", null, trackCategory, null, null, trackKey1, trackKey3)
                hintView.setCurrent(index)
                currentIndex = index
                // The panorama icon shows only on page 0, and only when panorama paths exist.
                if (index == 0 && overAllPaths?.isNotEmpty() ?: false) {
                    over_all_icon.visibility = View.VISIBLE
                } else {
                    over_all_icon.visibility = View.GONE
                }
            }
        })

        //图片展示提示
        if (PrefUtils.getBoolean("show.gallery.tips")) {
            if (overAllPaths?.isNotEmpty() ?: false) {
                //show panorama tips
                tip_icon.setImageResource(R.drawable.gallery_tips_panorama)
                tip_text.text = getString(R.string.gallery_tip_panorama)
            }
            tips.visibility = View.VISIBLE
            tips.postDelayed({
                tips.visibility = View.GONE
            }, 3000)
            PrefUtils.setBoolean("show.gallery.tips", false)
        }
        val index = intent.getIntExtra("index", 0)
        // An out-of-range index is ignored and the pager stays on its first page.
        if (index < view_pager.adapter.count) {
            view_pager.setCurrentItem(index)
        }
        // Sets the icon for the starting page here as well as in the listener.
        if (index == 0  && overAllPaths?.isNotEmpty() ?: false) {
            over_all_icon.visibility = View.VISIBLE
        } else {
            over_all_icon.visibility = View.GONE
        }
        // Taps on the pager's parent outside any page also close the screen.
        var parent = view_pager.parent as View
        parent.setOnClickListener { onBackPressed() }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the references to the decoded frames.
        bitmaps.clear()
    }

    override fun finish() {
        // The result carries the last selected page so the caller can move to the same image.
        val intent = Intent().apply { putExtra("index", currentIndex) }
        setResult(Activity.RESULT_OK, intent)
        super.finish()
    }

    private fun loadOverAllBitmaps() {
        if (overAllPaths?.isNotEmpty() ?: false) {
            BitmapLoadTask(this, bitmaps, designWidth, designHeight).execute(overAllPaths)
        }
    }

    // Runs on the main thread from BitmapLoadTask. Because getItemPosition returns -2
    // (POSITION_NONE), notifyDataSetChanged rebuilds page 0, which then uses the panorama view
    // instead of the fallback photo.
    public fun refreshGallery() {
        mSenselessView.setFrames(bitmaps)
        view_pager.adapter.notifyDataSetChanged()
    }

    // Playback of the panorama view follows the activity lifecycle.
    override fun onResume() {
        super.onResume()
        mSenselessView.resume()
    }

    override fun onPause() {
        super.onPause()
        mSenselessView.pause()
    }

    companion object GalleryLauncher{
        fun start(activity: BaseActivity, overAllPaths: ArrayList<String>?, imgUrls: ArrayList<String>,
                  index: Int, skuId: String, shopID: String, venderID: String, fromView: View) {
            // The name "image" must match the one given to makeSceneTransitionAnimation and to the
            // current page in instantiateItem.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { //5.0以上
                fromView.transitionName = "image"
            }
            val intent = Intent(activity, DetailGalleryActivity::class.java)
            intent.putExtra("skuId", skuId)
            intent.putExtra("shpId", shopID)
            intent.putExtra("venderId", venderID)
            intent.putStringArrayListExtra("overAllPaths", overAllPaths)
            intent.putStringArrayListExtra("urls", imgUrls)
            intent.putExtra("index", index)
            val options: ActivityOptionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(
                    activity, fromView, "image")
            // Started for a result so the index put in finish comes back to the calling activity
            // under this request code.
            ActivityCompat.startActivityForResult(activity, intent, 145, options.toBundle())
        }

        /**
         * Decodes every panorama path in the background and publishes the frames on the main
         * thread. mActivity and mBitmaps are read through WeakLazy delegates, which is why every
         * use of them is a safe call.
         */
        class BitmapLoadTask(activity: DetailGalleryActivity, bpList: ArrayList<Bitmap>, view_width: Float, view_height: Float) : AsyncTask<Any?, Any?, Any?>() {

            private val bitmapList = bpList
            private var mActivity by WeakLazy{activity}
            private var mBitmaps by WeakLazy{bitmapList}
            private val viewWidth = view_width
            private val viewHeight = view_height

            override fun doInBackground(vararg paths: Any?): Any {
                // Each execute argument is cast to a list of paths; loadOverAllBitmaps passes a
                // single list.
                return this.decodeBitmaps(*paths.map { it as List<String>}.toTypedArray())
            }

            override fun onPostExecute(results: Any?) {
                this.applyBitmaps(results as List<Bitmap>)
            }

            /**
             * Replaces the frames wholesale. refreshGallery runs after each added frame and once
             * more at the end, so 3 frames cause 4 rebuilds of the pages.
             */
            protected fun applyBitmaps(result: List<Bitmap>?) {
                mBitmaps?.clear()
                if (result != null) {
                    result.toList().forEach {
                        mBitmaps?.add(it)
                        mActivity?.refreshGallery()
                    }
                }

                if (bitmapList.size > 0) {
                    mActivity?.refreshGallery()
                }
            }

            /**
             * Flattens the lists in order, one bitmap per path, each decoded synchronously at the
             * design size.
             */
            protected fun decodeBitmaps(vararg params: List<String>): List<Bitmap> {
                val bitmaps: ArrayList<Bitmap> = ArrayList()
                params.forEach {
                    it.forEach {
                        bitmaps.add(ImageLoader.loadBitmapSync(TLApp.instance, it, viewWidth.toInt(), viewHeight.toInt()))
                    }
                }
                return bitmaps
            }
        }
    }


    // Inner class so it can read the path lists, bitmaps and currentIndex of the activity.
    inner class GalleryAdapter : PagerAdapter() {

        override fun isViewFromObject(view: View?, anyObj: Any?): Boolean {
            return view == anyObj
        }

        /**
         * Must stay equal to gallerySize in onCreate, or the dots and the pages will disagree.
         */
        override fun getCount(): Int {
            var count = 0
            if (overAllPaths?.isNotEmpty() ?: false) {
                count += 1
            }
            count += (imageUrls?.size ?: 0)

            return count
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

        override fun getItemPosition(`object`: Any?): Int {
            // POSITION_NONE makes every page be destroyed and recreated on each
            // notifyDataSetChanged.
            return -2
        }

        override fun instantiateItem(container: ViewGroup?, position: Int): Any {
            val view: View
            val child: String?
            if (position == 0 && overAllPaths?.isNotEmpty() ?: false) {
                // Page 0 with a panorama is a wrapper layout that holds either the frame view or a
                // fallback photo.
                val parent = RelativeLayout(container?.context)
                container?.addView(parent, -1, -1)
                view = parent
                if (bitmaps.isNotEmpty()) {
                    // The shared view may still sit in an earlier page-0 wrapper, and a view can
                    // have only one parent, so it is detached first.
                    if (mSenselessView.parent != null) {
                        (mSenselessView.parent as ViewGroup).removeView(mSenselessView)
                    }
                    mSenselessView.isZoomable = true
                    mSenselessView.minimumScale = 0.5f
                    mSenselessView.setOnClickListener(View.OnClickListener {
                        this@DetailGalleryActivity.onBackPressed()
                    })
                    parent.addView(mSenselessView, -1, -1)
                    // A pinch that shrinks the image (factor below 1) closes the screen, the same
                    // as on the other pages.
                    mSenselessView.setOnScaleChangeListener(object : OnScaleChangeListener {
                        override fun onScaleChange(scaleChangedFactor: Float, focusx: Float, focusy: Float) {
                            if (scaleChangedFactor < 1) {
                                onBackPressed()
                            }
                        }
                    })
                } else {
                    // Fallback used until the frames are decoded: a zoomable photo of a single
                    // panorama path.
                    val photoView = PhotoView(container?.context)
                    photoView.scaleType = ImageView.ScaleType.FIT_CENTER
                    photoView.isZoomable = true
                    photoView.minimumScale = 0.5f
                    parent.addView(photoView, -1, -1)
                    // Picks the middle path, e.g. 36 paths give index 18.
                    child = if (overAllPaths != null)
                        overAllPaths!![overAllPaths!!.size / 2]
                    else
                        null
                    if (child != null) {
                        ImageLoader.loadWithPlaceholder(this@DetailGalleryActivity, photoView, child,
                                R.drawable.bg_product_detail_default, R.drawable.bg_product_detail_default)
                    } else {
                        photoView.setImageResource(R.drawable.bg_product_detail_default)
                    }
                    photoView.setOnScaleChangeListener(object : OnScaleChangeListener {
                        override fun onScaleChange(scaleChangedFactor: Float, focusx: Float, focusy: Float) {
                            if (scaleChangedFactor < 1) {
                                onBackPressed()
                            }
                        }
                    })
                }
                parent.setOnClickListener(View.OnClickListener {
                    this@DetailGalleryActivity.onBackPressed()
                })
            } else {
                val imageView = PhotoView(container?.context)
                view = imageView
                // URL pages shift by one when the panorama takes page 0: page 2 then shows
                // imageUrls[1].
                child = if (overAllPaths?.isNotEmpty() ?: false) {
                    imageUrls?.get(position - 1)
                } else {
                    imageUrls?.get(position)
                }
                imageView.minimumScale = 0.5f
                ImageLoader.loadForActivity(this@DetailGalleryActivity, imageView, child)
                container?.addView(view, -1, -1)
                view.setOnClickListener(View.OnClickListener {
                    this@DetailGalleryActivity.onBackPressed()
                })
                imageView.setOnScaleChangeListener(object : OnScaleChangeListener {
                    override fun onScaleChange(scaleChangedFactor: Float, focusx: Float, focusy: Float) {
                        if (scaleChangedFactor < 1) {
                            onBackPressed()
                        }
                    }
                })
            }
            // Only the page at currentIndex gets the transition name, so the return animation runs
            // from the image now on screen.
            if (position == currentIndex) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { //5.0以上
                    view.transitionName = "image"
                }
            }
            return view
        }
    }
}
