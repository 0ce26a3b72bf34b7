/*
 * Builds a LifecycleRegistry with a CategoryLifecycleObserver attached, exposes it as this owner's
 * Lifecycle and moves it to whatever state handleLifecycleEvent is given.
 */
package com.jd.toplife.category.lifecycle

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.LifecycleRegistry

class CategoryLifecycleRegistryOwner: LifecycleOwner {

    private var lifecycleRegistry: LifecycleRegistry? = LifecycleRegistry(this)

    init {
        lifecycleRegistry?.addObserver(CategoryLifecycleObserver())
    }

    override fun getLifecycle(): Lifecycle = lifecycleRegistry!!

    fun handleLifecycleEvent(state: Lifecycle.State) {
        // The observer receives each event passed on the way to this state, in lifecycle order.
        lifecycleRegistry?.markState(state)
    }

}
