/*
 * Base fragment that turns ViewPager visibility hints, resume/pause and hide/show into paired
 * onVisible/onInvisible calls for subclasses. The private loaded flag records whether onVisible
 * was the last call delivered, so a repeated hint does not fire it twice. viewCreated gates hint
 * handling until onCreateView has run, so a subclass must call super there for hints to take
 * effect.
 */
package com.jd.toplife.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import java.util.HashMap

abstract class NBFragment : Fragment() {

    /** 所在ViewPage中的位置  */
    var position = -1

    /**
     * 当前fragment状态
     */
    private var loaded = false

    /**
     * 当前view是否创建
     */
    private var viewCreated = false
    private var cache: HashMap<*, *>? = null
    /**
     * This returns no view. It only marks the view as created, which is why overriding subclasses
     * need to call super.
     */
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        viewCreated = true
        return null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCreated = false
        clearCache()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // A hint that arrives before the view exists is ignored. onResume then delivers onVisible
        // once the fragment resumes.
        if (viewCreated) {
            if (userVisibleHint) {
                if (!loaded) {
                    loaded = true
                    onVisible()
                }
            } else {
                if (loaded) {
                    loaded = false
                    onInvisible()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // onVisible fires only when position equals getTabPosition(), yet loaded is set either way, so
        // a later hint change will not fire it again.
        if (userVisibleHint && isAdded && !isHidden) {
            if (position == getTabPosition()) {
                onVisible()
            }
            loaded = true
        }
    }

    override fun onPause() {
        // After onInvisible, loaded is cleared so that the next resume or hint can fire onVisible
        // again.
        if (isVisible || loaded) {
            onInvisible()
            loaded = false
        }
        super.onPause()
    }

    /**
     * These calls ignore loaded, so onVisible can repeat even when it was already delivered.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        if (!hidden) {
            onVisible()
        } else {
            onInvisible()
        }
        loaded = !hidden
    }

    /**
     * fragment显示时调用
     */
    abstract fun onVisible()

    /**
     * fragment不显示时调用
     */
    abstract fun onInvisible()

    /**
     * @return 所在ViewPage中的位置
     */
    abstract fun getTabPosition(): Int

    open fun clearCache() {
        if (cache != null) {
            cache!!.clear()
        }
    }
}
