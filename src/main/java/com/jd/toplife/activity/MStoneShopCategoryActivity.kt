/*
 * Shows a shop's category list. Launcher.start puts the shop id, vendor id, hot words and category
 * items into the Intent extras. onCreate reads them back into the fields, and initViews gives them
 * to the list adapter. Tapping the title opens the shop-scoped search with the same ids and hot
 * words.
 */
package com.jd.toplife.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.jd.toplife.R
import com.jd.toplife.adapter.MStoneShopCategoryAdapter
import com.jd.toplife.base.BaseActivity
import com.jd.toplife.bean.ShopCateBean
import kotlinx.android.synthetic.main.activity_shop_category.*

class MStoneShopCategoryActivity : BaseActivity() {

    private var adapter: MStoneShopCategoryAdapter? = null
    private var cateItems: List<ShopCateBean>? = null

    private var shopId: String? = null
    private var venderId: String? = null
    private var venderHotwords: String? = null

    companion object Launcher {
        /**
         * The extra keys written here must match the keys onCreate reads. cateItems is sent as a
         * Parcelable list, so ShopCateBean must be Parcelable.
         */
        fun start(activity: BaseActivity, shopId: String, venderId: String, cateItems: ArrayList<ShopCateBean>, venderHotwords: String?) {
            val intent = Intent()
            intent.putExtra("shopId", shopId)
            intent.putExtra("venderId", venderId)
            intent.putExtra("venderHotwords", venderHotwords)
            intent.putParcelableArrayListExtra("cateItems", cateItems)
            intent.setClass(activity, MStoneShopCategoryActivity::class.java)
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_shop_category)
        trackPage = "0051"

        // A missing extra reads back as null, so the adapter and the search call can get null ids
        // or a null category list.
        if (intent != null) {
            shopId = intent.getStringExtra("shopId")
            venderId = intent.getStringExtra("venderId")
            venderHotwords = intent.getStringExtra("venderHotwords")
            cateItems = intent.getParcelableArrayListExtra<ShopCateBean>("cateItems")
            // Page tracking records the shop id and vendor id read from this launch.
            trackKey1 = shopId
            trackKey3 = venderId
        }
        initViews()
    }

    private fun initViews() {
        // The list needs a layout manager before it can lay out any rows.
        list.layoutManager = LinearLayoutManager(this)
        adapter = MStoneShopCategoryAdapter(this, cateItems, shopId, venderId, venderHotwords)
        list.adapter = adapter

        shop_category_back.setOnClickListener {
            this@MStoneShopCategoryActivity.finish()
        }

        val titleTV = shop_category_title_tv
        // The title view is checked for null before a listener is attached.
        if (titleTV != null) {
            titleTV.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // Search opens limited to this shop and vendor, and is given the vendor's hot
                    // words.
                    SearchActivity.startWithShop(this@MStoneShopCategoryActivity, shopId, venderId, venderHotwords)
                }
            })
        }
    }
}
