/*
 * Runs a step-by-step selection flow for a combined product and returns the chosen SKU to the
 * caller. The StepTracker in combineState holds the steps and current position, and is shared with
 * the adapter and the lifecycle observer. Data flows in a loop: show data builds the steps, goNext
 * requests a step's options, next data fills the grid and calls select, and select data updates
 * images, price and selectedSkuId. The bottom buttons are then redrawn. All LiveData is observed
 * through a separate owner whose state this activity sets by hand in onCreate, onResume and
 * onDestroy.
 */
package com.jd.toplife.detail.combine

import android.annotation.SuppressLint
import android.app.Activity
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.View
import com.jd.toplife.R
import com.jd.toplife.base.BaseActivity
import com.jd.toplife.bean.MainSkuBean
import com.jd.toplife.detail.bean.CombineNextVO
import com.jd.toplife.detail.bean.CombineSelectVO
import com.jd.toplife.detail.bean.CombineShowVO
import com.jd.toplife.detail.combine.adapter.RollPagerAdapter
import com.jd.toplife.detail.combine.adapter.UnitAdapter
import com.jd.toplife.detail.combine.lifecycler.CombineLifecycleObserver
import com.jd.toplife.detail.combine.lifecycler.CombineViewModel
import com.jd.toplife.detail.combine.lifecycler.LifecycleStateOwner
import com.jd.toplife.utils.DensityUtils
import com.jd.toplife.request.CartRequests
import com.jd.toplife.utils.MaTracker
import com.jd.toplife.view.RoundHintView
import kotlinx.android.synthetic.main.activity_combine.*
import view.NoRollPagerView

class CombineActivity : BaseActivity(), View.OnClickListener {

    /**
     * LiveData delivers only while this owner is at least STARTED, so data reaches the listeners
     * only after onResume sets RESUMED.
     */
    private val mLifecycleOwner by lazy { LifecycleStateOwner() }
    /**
     * Created on first use, which is after construction, so combineState (declared below) is
     * already set when it is passed in.
     */
    private val mLifecycleObserver by lazy { CombineLifecycleObserver(this, mViewModel, combineState) }
    private val mViewModel by lazy {
        ViewModelProviders.of(this).get(CombineViewModel::class.java)
    }
    /**
     * Pictures for the current selection are shown in roll_pager through this adapter.
     */
    private val picAdapter by lazy { RollPagerAdapter(this, roll_pager) }

    private val adapter by lazy { UnitAdapter(this, combineState) }

    val combineState = StepTracker()

    var selectedSkuId: String? = null

    /**
     * These three defaults are replaced by the image rule in SelectListener only while one of them
     * is blank.
     */
    var smallImageSuffix = "/n1/s300x300_"
    var largeImageSuffix = "/n1/s1080x1080_"
    var imageDomain = "img.shop.example" // 默认商品图片域名

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_combine)
        trackPage = "0061"

        // The three extras are the ones put by Launcher.start.
        if (intent != null) {
            combineState.setSelectedValue(intent.getStringExtra("gId"))
            combineState.setTopicId(intent.getStringExtra("ztId"))
            combineState.setSku(intent.getStringExtra("skuId"))
        }

        // finish() only schedules the close, so the rest of onCreate still runs after it.
        if (combineState.hasSelection()) {
            this@CombineActivity.finish()
        }

        initViews()
        observeViewModel()
        mLifecycleOwner.setState(Lifecycle.State.CREATED)
    }



    private fun initViews() {
        back_step.setOnClickListener(this)
        next_step.setOnClickListener(this)
        back.setOnClickListener(this)
        complete.setOnClickListener(this)

        // 规格选项
        val layoutManager = GridLayoutManager(this, 4)
        // Four option cells per row.
        unit_recycler_view.layoutManager = layoutManager
        unit_recycler_view.adapter = adapter
        adapter.setListener(object : UnitAdapter.OnUnitClickListener {
            override fun onClick() {
                // 当前步骤为单选时，重置多项选择
                if (combineState.isCurrentSingle()) {
                    combineState.resetMultiSelections()
                }
                mLifecycleObserver.select()
            }
        })

        // 图片滑动显示
        roll_pager.setAdapter(picAdapter)
        roll_pager.setHintView(RoundHintView(this, R.drawable.unit_indicator_highlight, R.drawable.unit_indicator_normal, 0))
        roll_pager.setHintPadding(0, 0, 0, DensityUtils.dp2px(this, 0f))
        // A delay of 1,000,000 ms (about 16.7 minutes) keeps the pager from advancing on its own.
        roll_pager.setPlayDelay(1000000) // 屏蔽自动播放
    }

    private fun observeViewModel() {
        mLifecycleOwner.lifecycle.addObserver(mLifecycleObserver)

        mViewModel.showData.observe(mLifecycleOwner, SkuShowListener())

        mViewModel.nextData.observe(mLifecycleOwner, NextStepListener())

        mViewModel.selectData.observe(mLifecycleOwner, SelectListener())

        // RecyclerView的adapter观察viewModel的数据

        mViewModel.skus.observe(mLifecycleOwner, adapter.getSkuObserver())

        mViewModel.components.observe(mLifecycleOwner, adapter.getComponentObserver())

        mViewModel.stockStatus.observe(mLifecycleOwner, adapter.getStockObserver())
    }

    @SuppressLint("SetTextI18n")
    private fun updateStepViews() {
        // Everything is hidden first, so each call redraws the buttons from the current step state
        // alone.
        back_step.visibility = View.GONE
        back_step_cutoff.visibility = View.GONE
        next_step.visibility = View.GONE
        next_step_cutoff.visibility = View.GONE
        complete.visibility = View.GONE

        if (combineState.hasPrevious()) {
            back_step.visibility = View.VISIBLE
            back_step_cutoff.visibility = View.VISIBLE
        }

        if (combineState.hasNext()) {
            next_step.visibility = View.VISIBLE
            next_step_cutoff.visibility = View.VISIBLE
        } else {
            complete.visibility = View.VISIBLE
            // The button adds to the cart only when every selected item is in stock, and otherwise
            // only confirms.
            complete.text = if (combineState.allSelectedInStock()) "加入购物车" else "完成"
        }

        // The step number is 1-based: index 0 shows "1. " followed by the step name.
        unit_name.text = "${combineState.getStepIndex() + 1}. ${combineState.getCurrentStep()?.name}"
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.back_step) {
            // 选择上一步

            combineState.moveToPrevious()

            // A single-type step redraws the options it already has, while a multi-type step
            // requests its options again through goNext.
            if (combineState.isCurrentSingle()) {
                adapter.notifyDataSetChanged()
            } else {
                mLifecycleObserver.goNext()
            }

            updateStepViews()

        } else if (v?.id == R.id.next_step) {

            // The step is advanced first so that goNext requests data for the new step.
            combineState.moveToNext()

            mLifecycleObserver.goNext()

            updateStepViews()

        } else if (v?.id == R.id.complete) { // 完成 或 加入购物车

            // 如果全选了有货商品，则，加入购物车处理

            val jumpIntent = Intent()
            val skuId = selectedSkuId

            // Adding to the cart needs both a fully in-stock selection and a non-blank SKU id from
            // the last select response.
            if (combineState.allSelectedInStock() && skuId != null && !skuId.isBlank()) {

                MaTracker.trackEventById("TOPLIFE_201802023|20") // 统计：加入购物车

                val main = MainSkuBean()
                main.setId(skuId)
                jumpIntent.putExtra("addCartFlag", true)
                CartRequests.submitSingleSku(2, this, null, main, 1009)

            } else {

                MaTracker.trackEventById("TOPLIFE_201802023|19") // 统计：确定

            }

            // The result is returned in both branches, so the caller gets the SKU id even when it
            // is out of stock or null.
            jumpIntent.putExtra("skuId", skuId) // 无货的数据也返回
            setResult(Activity.RESULT_OK, jumpIntent)


            this@CombineActivity.finish()

        } else if (v?.id == R.id.back) {

            this@CombineActivity.finish()

        }
        // The base class also sees every click after the branches above.
        super.onClick(v)
    }


    override fun onResume() {
        super.onResume()
        mLifecycleOwner.setState(Lifecycle.State.RESUMED)
    }

    @SuppressLint("MissingSuperCall")
    override fun onDestroy() {
        super.onDestroy()
        // Moving to DESTROYED makes LiveData drop all observers registered against
        // mLifecycleOwner.
        mLifecycleOwner.setState(Lifecycle.State.DESTROYED)
    }

    companion object Launcher {
        fun start(activity: BaseActivity, gId: String, ztId: String, skuId: String) {
            val intent = Intent(activity, CombineActivity::class.java)
            intent.putExtra("gId", gId)
            intent.putExtra("ztId", ztId)
            intent.putExtra("skuId", skuId)
            // The caller receives RESULT_OK with "skuId" (and "addCartFlag" when added) under
            // request code 9981.
            activity.startActivityForResult(intent, 9981)
        }
    }

    inner class SkuShowListener : Observer<CombineShowVO> {
        override fun onChanged(vo: CombineShowVO?) {

            // When common sizes are supported and components are present, a size step is put
            // before the API steps, and its options are posted straight to the adapter.
            vo?.let {
                // 支持通用尺码时，先加入尺码步骤
                if (it.support_common_size == true
                        && vo.components != null
                        && vo.components?.isNotEmpty() == true) {

                    combineState.getSteps().add(combineState.createStep(it.step_name ?: "选择尺码"))

                    // postValue is asynchronous, so the adapter receives the components on a later
                    // main-thread pass.
                    mViewModel.components.postValue(vo.components?.toList())

                    mLifecycleObserver.select()
                }
            }

            // 保存接口返回的步骤
            vo?.steps?.toList()?.forEach { step ->
                if (step.id != null) {
                    // Every API step with an id is forced to multi type, whatever type the
                    // response gave it.
                    step.type = StepTracker.multiType
                    combineState.getSteps().add(step)
                }
            }

            // 第一步不是尺码步骤时，请求当前步骤的数据
            if (combineState.getSteps().size > 0 && combineState.getSteps()[0].type !=  StepTracker.singleType) {
                mLifecycleObserver.goNext()
            }
            updateStepViews()
        }
    }


    inner class NextStepListener : Observer<CombineNextVO> {
        override fun onChanged(vo: CombineNextVO?) {

            // 更新当前选择项目
            if (combineState.getCurrentStep()?.selected.isNullOrBlank()) {
                combineState.getCurrentStep()?.selected = vo?.sku
            }

            mViewModel.skus.postValue(vo?.skuList?.toList())

            // Each options response is followed by select(), which leads to SelectListener.
            mLifecycleObserver.select()
        }
    }

    inner class SelectListener : Observer<CombineSelectVO> {
        override fun onChanged(vo: CombineSelectVO?) {

            // 拿第一次的域名
            val img = vo?.imgRule
            // The image domain and sizes are taken from the response only when some stored value
            // is blank and the response domain is non-blank, and missing sizes become empty
            // strings.
            if ((imageDomain.isBlank() || largeImageSuffix.isBlank() || smallImageSuffix.isBlank())
                    && img != null && img.domain?.isNotBlank() == true) {
                imageDomain = img.domain ?: "img.shop.example"
                largeImageSuffix = vo?.imgRule?.sizeKV?.get("1080x1080") ?: ""
                smallImageSuffix = vo?.imgRule?.sizeKV?.get("300x300") ?: ""
            }

            // 有多张图片，才可以滑动
            if (vo?.image?.isNotEmpty() == true && (vo?.image?.size?:0) > 1) {
                roll_pager.setHintView(RoundHintView(this@CombineActivity, R.drawable.unit_indicator_highlight, R.drawable.unit_indicator_normal, 0))
                roll_pager.viewPager.setNoScroll(false)
            } else {
                roll_pager.setHintView(null)
                roll_pager.viewPager.setNoScroll(true)
            }

            picAdapter.setPicUrls(imageDomain, largeImageSuffix, vo?.image)

            // 更新价格
            val priceTxt = vo?.price2?.p
            val priceText = if (priceTxt.isNullOrBlank() || priceTxt == "-1.00") "暂无报价" else vo?.price2?.p
            price.text = priceText

            if (price.text == "暂无报价") {
                price_tag.visibility = View.GONE
            } else {
                price_tag.visibility = View.VISIBLE
            }

            // 记录接口返回的skuId
            selectedSkuId = vo?.price2?.id

            updateStepViews()
        }
    }
}
