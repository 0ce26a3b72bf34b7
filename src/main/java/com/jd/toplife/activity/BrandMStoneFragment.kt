/*
 * Brand screen that shows three brand list pages in a ViewPager, with a tab switcher kept in step
 * with the page the user lands on. onCreateView inflates the layout, fills the page list and wires
 * the pager and title bar, then selects the first tab. The lazy view lookups and the tab switcher
 * read rootView when first used, so rootView has to be assigned before any of them is touched.
 * When the fragment is shown again after its first showing, the fragment on the current page gets
 * an onVisible call.
 */
package com.jd.toplife.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.jd.toplife.R
import com.jd.toplife.base.BaseFragment
import com.jd.toplife.brand.fragment.AllBrandFragment
import com.jd.toplife.brand.fragment.HotBrandFragment
import com.jd.toplife.brand.fragment.LetterBrandFragment
import com.jd.toplife.brand.tabs.BrandTabSwitcher
import com.jd.toplife.fragment.NBFragment
import com.jd.toplife.request.CartRequests
import com.jd.toplife.cart.CartBadgeUpdater
import com.jd.toplife.utils.ClickUtil

/**
 * 品牌的Fragment
 */
class BrandMStoneFragment : BaseFragment() {

    private var rootView: View? = null

    /**
     * Gets rootView as it stands on first use, which happens after it is inflated in onCreateView.
     */
    private val brandTabCom: BrandTabSwitcher by lazy { BrandTabSwitcher(rootView, this@BrandMStoneFragment) }
    private val hotBrandFragment: HotBrandFragment by lazy { HotBrandFragment() }
    private val allBrandFragment: AllBrandFragment by lazy { AllBrandFragment() }
    private val letterBrandFragment: LetterBrandFragment by lazy { LetterBrandFragment() }

    /**
     * Holds the page fragments in page order: 0 is hot, 1 is all, 2 is letter. The adapter reads
     * its pages and page count from this list.
     */
    private val fragments = ArrayList<Fragment>()
    /**
     * Makes the first onHiddenChanged(false) do nothing, so a page is not refreshed on the
     * screen's first showing.
     */
    private var skipFirstRefresh = true // 第一次显示时不刷新
    private var refreshOnShow = true

    private val titleTV by lazy { rootView?.findViewById<TextView>(R.id.title_content_tv) }
    private val cartBtn by lazy { rootView?.findViewById<View>(R.id.shoppingcart_btn) }

    private val mViewPager by lazy { rootView?.findViewById<ViewPager>(R.id.id_stickynavlayout_viewpager) }
    private val mFragmentAdapter by lazy {
        object : FragmentPagerAdapter(childFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return fragments[position]
            }

            override fun getCount(): Int {
                return fragments.size
            }
        }
    }

    /**
     * Passes the same flag to all three page fragments, each through its own setter.
     */
    fun dispatchVisibility(isActive: Boolean) {
        hotBrandFragment.dataEnabled = isActive
        allBrandFragment.setFirstLoad(isActive)
        letterBrandFragment.setTracked(isActive)
    }

    @SuppressLint("InflateParams")
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater?.inflate(R.layout.brand, null)

        initViewPager()
        initTitleAndCart()
        brandTabCom.selectTab(0)

        return rootView
    }

    /**
     * Setting currentItem at the end fires onPageSelected, which reaches brandTabCom, so rootView
     * must already be set.
     */
    private fun initViewPager() {
        fragments.add(hotBrandFragment)
        fragments.add(allBrandFragment)
        fragments.add(letterBrandFragment)
        // With three pages and a limit of 2, any page keeps the other two alive. For example, from
        // page 0 both page 1 and page 2 stay loaded.
        mViewPager?.offscreenPageLimit = 2
        mViewPager?.adapter = mFragmentAdapter
        mViewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                brandTabCom.selectTab(position)
            }
        })
        mViewPager?.currentItem = 1
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            if (skipFirstRefresh) {
                skipFirstRefresh = false;
            } else {
                // Falls back to page 0 when there is no pager. With the pager on page 2,
                // letterBrandFragment.onVisible() runs. Every page fragment must be an NBFragment,
                // or the cast throws.
                val index = mViewPager?.currentItem ?: 0
                if (index < fragments.size && refreshOnShow) (fragments[index] as NBFragment).onVisible()
            }
        }
    }

    private fun initTitleAndCart() {
        titleTV?.text = "品  牌"
        cartBtn?.visibility = View.VISIBLE
        cartBtn?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // isFastClick stops a rapid double tap from opening the cart twice. The host
                // activity must be a MainActivity, or the cast fails.
                if (!ClickUtil.isFastClick()) {
                    ShoppingCartActivity.launch(this@BrandMStoneFragment.activity as MainActivity)
                }
            }
        })

        val cartNumTV = rootView?.findViewById<TextView>(R.id.navigation_cart_num_tv)

        setCartLoaded(true)

        // The badge updater is given the cart count view, which is null if the layout has no such
        // view.
        if (isCartLoaded()) CartRequests.clearCart(this@BrandMStoneFragment.activity as MainActivity, CartBadgeUpdater(cartNumTV))
    }

    /**
     * Moves the pager to the page at this index. onPageSelected then moves the tab switcher to the
     * same index.
     */
    fun selectPage(index: Int) {
        mViewPager?.currentItem = index
    }
}
