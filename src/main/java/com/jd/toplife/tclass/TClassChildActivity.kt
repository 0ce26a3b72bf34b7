/*
 * Shows the children of one TClassItem that arrives in the intent. The item is pushed into
 * TClassViewModel, whose selectedItem sets the title and whose subItems feed the list adapter.
 * Observers are bound to a CategoryLifecycleRegistryOwner, which the activity moves through
 * CREATED, RESUMED and DESTROYED in onCreate, onResume and onDestroy. When the first row leaves
 * the top of the list, an animator slides and turns a back-to-top button, and it plays in reverse
 * when the top comes back. Tapping that button scrolls the list to the start.
 */
package com.jd.toplife.tclass

import android.animation.ValueAnimator
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.TypedValue
import com.jd.toplife.R
import com.jd.toplife.base.BaseActivity
import com.jd.toplife.category.lifecycle.CategoryLifecycleRegistryOwner
import com.jd.toplife.home.AdvertDialogUtil
import com.jd.toplife.tclass.adapter.TClassSubItemAdapter
import com.jd.toplife.tclass.bean.TClassItem
import com.jd.toplife.tclass.viewmodel.TClassViewModel
import kotlinx.android.synthetic.main.t_class_child_activity.*

class TClassChildActivity : BaseActivity() {

    companion object {

    }


    // LiveData delivers values only while its owner is at least STARTED, so the value set in
    // handleIntent reaches the observers once this owner is moved on from CREATED.
    private val lifecycleRegistry = CategoryLifecycleRegistryOwner()

    // First created at the observe calls in onCreate. ViewModelProviders keeps the same instance
    // across configuration changes.
    private val mViewModel by lazy {
        ViewModelProviders.of(this).get(TClassViewModel::class.java)
    }

    private val adapter by lazy {
        TClassSubItemAdapter(this@TClassChildActivity)
    }

    // Runs from 0 to -1. At 0 the button has no offset and a rotation of 180°. At -1 it is 65 dp
    // to the left and has a rotation of 0°.
    val backAnimator = ValueAnimator.ofFloat(0F, -1F)
    // Is 0 while the first row is the first one visible and 1 otherwise, so the animator runs only
    // when this state changes.
    var position = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            // requestFeature must come before setContentView, or the window throws.
            window.requestFeature(android.view.Window.FEATURE_CONTENT_TRANSITIONS)
        }
        setContentView(R.layout.t_class_child_activity)
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
            window.enterTransition=android.transition.Fade().setDuration(500)
            window.exitTransition=android.transition.Fade()
        }
        // The observers are registered before handleIntent sets selectedItem, so they pick up that
        // value.
        mViewModel.selectedItem.observe(lifecycleRegistry,TitleObserver())
        mViewModel.subItems.observe(lifecycleRegistry,adapter.dataObserver)
        initViews()
        handleIntent()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.State.CREATED)
    }

    private fun initViews() {

        backAnimator.duration = 500
        backAnimator.addUpdateListener { valueAnimator ->
            val value = valueAnimator.animatedValue as Float
            back_top.translationX = AdvertDialogUtil.dpToPx(this@TClassChildActivity, 65F) * value
            back_top.rotation = 180F * (value + 1)
        }
        navigation_left_btn.setOnClickListener {
            onBackPressed()
        }
        recycler_view.layoutManager = LinearLayoutManager(this@TClassChildActivity)
        recycler_view.adapter = adapter
        recycler_view.addOnScrollListener(object :RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {

                var changePostion = false
                val linearLayoutManager = recyclerView?.layoutManager as LinearLayoutManager
                val firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition()

                // An empty list reports -1 here, so it counts as scrolled away from the top.
                if (firstVisibleItemPosition == 0) {
                    if (position != 0) {
                        changePostion = true
                        position = 0
                    }
                } else {
                    if (position != 1) {
                        changePostion = true
                        position = 1
                    }
                }
                if (changePostion) {
                    if (position == 0) {
                        // reverse plays from the current value back to 0, so a reversal halfway
                        // through does not jump.
                        backAnimator.reverse()
                    } else {
                        backAnimator.start()
                    }
                }

            }
        })
        back_top.setOnClickListener {
            recycler_view.smoothScrollToPosition(0)
        }

    }

    private fun handleIntent() {
        val item=intent.getParcelableExtra<TClassItem>("item")
        if(item!=null){
            // Tracking fields are set only when a valid item arrived.
            trackPage = "0045"
            trackExtras = hashMapOf()
            trackExtras.put("channelname",item.mainTitle)
            mViewModel.selectedItem.setValue(item)
        }else{
            // Without an item, the activity closes itself at once.
            onBackPressed()
        }

    }



    inner class TitleObserver : Observer<TClassItem?> {


        override fun onChanged(t: TClassItem?) {

            // A null item clears the title.
            navigation_title_tv.text = t?.mainTitle

        }
    }
    override fun onBackPressed() {
        // The text size is in px, scaled by screen width: on a 1080 px wide screen, 28 becomes 42
        // px.
        navigation_title_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,28F.dpToPx().toFloat())
        navigation_title_tv.setTextColor(Color.WHITE)
        super.onBackPressed()

    }


    override fun onResume() {
        super.onResume()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.State.RESUMED)
    }

    override fun onDestroy() {
        // Moves the custom registry to DESTROYED so its observers are removed with the activity.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.State.DESTROYED)
        super.onDestroy()
    }

}
