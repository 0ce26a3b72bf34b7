/*
 * Wraps a LifecycleRegistry and attaches a CategoryLifecycleObserver when it is built, so that
 * observer hears every state change pushed in through handleLifecycleEvent.
 */
package com.jd.toplife.category.lifecycle

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.LifecycleRegistry

class CategoryLifecycleOwner: LifecycleOwner {

    private var lifecycleRegistry: LifecycleRegistry? = LifecycleRegistry(this)

    init {
        lifecycleRegistry?.addObserver(CategoryLifecycleObserver())
    }

    override fun getLifecycle(): Lifecycle {
        return lifecycleRegistry!!
    }

    fun handleLifecycleEvent(state: Lifecycle.State) {
        // markState dispatches every event between the current and target state, e.g. INITIALIZED
        // to RESUMED fires ON_CREATE, ON_START, then ON_RESUME.
        lifecycleRegistry?.markState(state)
    }


}
