/*
 * Shows the options of the current step in a RecyclerView as square tiles, using components for
 * single-type steps and skus for multi-type steps, as StepTracker reports the type. Three LiveData
 * observers either refill the component and sku lists or merge stock flags into the tracker, and
 * each one then refreshes the whole list. Binding a tile reads the current step's selection to
 * choose selected or unselected styling and dims out-of-stock skus. Tapping a tile stores its id
 * as the step's selection, rebinds every tile and then notifies the click listener.
 */
package com.jd.toplife.detail.combine.adapter

import android.arch.lifecycle.Observer
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.jd.imageutil.ImageLoader
import com.jd.toplife.R
import com.jd.toplife.category.ScreenUtil
import com.jd.toplife.detail.bean.CombineComponentVO
import com.jd.toplife.detail.bean.CombineSkuVO
import com.jd.toplife.detail.bean.CombineStockStatusVO
import com.jd.toplife.detail.combine.CombineActivity
import com.jd.toplife.detail.combine.StepTracker

class UnitAdapter(
  private val context       : CombineActivity,
  private val stepTrack     : StepTracker
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  private val inflater: LayoutInflater = LayoutInflater.from(context)
  private val skus: MutableList<CombineSkuVO>       = mutableListOf()
  private val components: MutableList<CombineComponentVO>  = mutableListOf()
  /**
   * Default only; init replaces it with a tile size computed from the screen width.
   */
  private var unitWidth: Int  = 140

  private var listener: OnUnitClickListener? = null

  fun getContext(): CombineActivity {
    return context
  }

  fun getStepTrack(): StepTracker {
    return stepTrack
  }

  fun getSkuObserver(): SkuObserver {
    return skuObserver
  }

  fun getComponentObserver(): ComponentObserver {
    return componentObserver
  }

  fun getStockObserver(): StockObserver {
    return stockObserver
  }

  init {
    val width = ScreenUtil.getScreenWidth(context)
    // A quarter of the screen scaled by 0.77 and truncated: a 1080 px screen gives 1080 / 4 * 0.77
    // = 207.9, so 207.
    unitWidth = (width / 4f * 0.77f).toInt()
  }

  fun setListener(listener: OnUnitClickListener) {
    this.listener = listener
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
    bindUnitViewHolder(holder as UnitViewHolder?, position)
  }

  override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
    return createUnitViewHolder(parent, viewType)
  }

  fun createUnitViewHolder(parent: ViewGroup?, type: Int): UnitViewHolder {
    val view = inflater.inflate(R.layout.unit_item, parent, false)
    return UnitViewHolder(view)
  }

  fun bindUnitViewHolder(holder: UnitViewHolder?, pos: Int) {
    holder?.apply {
      bind(pos)
    }
  }

  /**
   * Both lists are kept, but only the one that matches the current step's type is counted; with no
   * current step, or any other type, the count is 0. After a step change the list needs a refresh
   * before this count is read again.
   */
  override fun getItemCount(): Int {
    val step = stepTrack.getCurrentStep()
    return when {
      step?.type == StepTracker.singleType -> components.size
      stepTrack.getCurrentStep()?.type == StepTracker.multiType -> skus.size
      else -> 0
    }
  }

  private val skuObserver: SkuObserver = SkuObserver()
  inner class SkuObserver : Observer<List<CombineSkuVO>> {

    // Replaces the sku list wholesale; a null list empties it.
    fun onSkusChanged(skus: List<CombineSkuVO>?) {
      this@UnitAdapter.skus.clear()
      skus?.let {
        this@UnitAdapter.skus.addAll(it)
      }
      notifyDataSetChanged()
    }

    override fun onChanged(list: List<CombineSkuVO>?) {
      onSkusChanged(list)
    }
  }

  private val componentObserver: ComponentObserver = ComponentObserver()
  inner class ComponentObserver : Observer<List<CombineComponentVO>> {

    fun onComponentsChanged(components: List<CombineComponentVO>?) {
      this@UnitAdapter.components.clear()
      components?.let {
        this@UnitAdapter.components.addAll(it)
      }
      notifyDataSetChanged()
    }

    override fun onChanged(list: List<CombineComponentVO>?) {
      onComponentsChanged(list)
    }
  }

  private val stockObserver: StockObserver = StockObserver()
  inner class StockObserver : Observer<List<CombineStockStatusVO>> {

    // Merges into the tracker's map instead of replacing it, so skus absent from this list keep
    // their earlier flags; a missing sku maps to the empty key and a missing state means out of
    // stock.
    fun onStockChanged(statusList: List<CombineStockStatusVO>?) {
      statusList?.forEach {
        stepTrack.setSkuStatus(it.sku ?: "", it.state ?: false)
      }
      notifyDataSetChanged()
    }

    override fun onChanged(list: List<CombineStockStatusVO>?) {
      onStockChanged(list)
    }

  }

  interface OnUnitClickListener {

    fun onClick()
  }

  inner class UnitViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val nameView: TextView by lazy {
      itemView.findViewById<TextView>(R.id.component_name)
    }

    val imgView: ImageView by lazy {
      itemView.findViewById<ImageView>(R.id.component_img)
    }

    val imgContainerView: View by lazy {
      itemView.findViewById<RelativeLayout>(R.id.component_img_container)
    }

    /**
     * Sizes and alpha are reset on every bind because holders are recycled, and a previous bind
     * may have dimmed the image.
     */
    fun bind(pos: Int) {
      nameView.layoutParams.width = unitWidth
      nameView.layoutParams.height = unitWidth
      imgContainerView.layoutParams.width = unitWidth
      imgContainerView.layoutParams.height = unitWidth
      imgView.alpha = 1f

      var name: String = ""
      var id: String? = null
      var pic:String? = null
      var multi: Boolean = false
      nameView.apply {
        // Single-type tiles set no picture, so they always fall through to the text branches
        // below.
        when {
          stepTrack.getCurrentStep()?.type == StepTracker.singleType -> {
            id = components[pos].id
            name = components[pos].componentName ?: ""
            multi = false
          }
          stepTrack.getCurrentStep()?.type == StepTracker.multiType -> {
            multi = true
            id = skus[pos].sku
            pic = skus[pos].pic
            name = skus[pos].name ?: ""
          }
        }
        text = name
        // Built even when pic is null, but used only in the branches where pic is non-blank.
        val picUrl = "${this@UnitAdapter.context.imageDomain}${this@UnitAdapter.context.smallImageSuffix}${pic}"
        when {
          stepTrack.getCurrentSelected() == id -> {
            // True only for a non-null, non-blank pic; a selected picture tile gets a black frame,
            // and an out-of-stock sku is faded to 40% opacity.
            if (pic?.isNullOrBlank() == false) {
              imgContainerView.visibility = View.VISIBLE
              visibility = View.GONE
              ImageLoader.loadForActivity(this@UnitAdapter.context, imgView, picUrl)
              imgContainerView.setBackgroundColor(Color.BLACK)
              // A sku with no reported status yet counts as out of stock here, so its tile stays
              // dimmed until stock data arrives.
              if (multi && !stepTrack.isSkuInStock(id ?: "")) {
                imgView.alpha = 0.4f
              }
            }
            else {
              // Selected text tile: white text on black, with the background switched to gray when
              // the sku is out of stock.
              imgContainerView.visibility = View.GONE
              visibility = View.VISIBLE
              setBackgroundColor(Color.BLACK)
              if (multi && !stepTrack.isSkuInStock(id ?: "")) {
                setBackgroundResource(R.color.gray_dddddd)
              }
              setTextColor(Color.WHITE)
            }
          }
          else -> {
            if (pic?.isNullOrBlank() == false) {
              imgContainerView.visibility = View.VISIBLE
              visibility = View.GONE
              ImageLoader.loadForActivity(this@UnitAdapter.context, imgView, picUrl)
              imgContainerView.setBackgroundColor(Color.WHITE)
              if (multi && !stepTrack.isSkuInStock(id ?: "")) {
                imgView.alpha = 0.4f
              }
            }
            else {
              // Unselected text tile: black text on the default drawable, which is replaced by a
              // silver color for an out-of-stock sku.
              imgContainerView.visibility = View.GONE
              visibility = View.VISIBLE
              setBackgroundResource(R.drawable.unit_item_tv_bg)
              if (multi && !stepTrack.isSkuInStock(id ?: "")) {
                setBackgroundResource(R.color.my_silver_font_D_40per_color)
              }
              setTextColor(Color.BLACK)
            }
          }
        }
      }
      // The selection is stored before the listener runs, so the listener sees the new value; the
      // refresh restyles every tile, including the one that lost the selection.
      nameView.setOnClickListener{
        stepTrack.setCurrentSelected(id)
        this@UnitAdapter.notifyDataSetChanged()
        this@UnitAdapter.listener?.onClick()
      }
      imgView.setOnClickListener {
        stepTrack.setCurrentSelected(id)
        this@UnitAdapter.notifyDataSetChanged()
        this@UnitAdapter.listener?.onClick()
      }
    }
  }
}
