/*
 * A LifecycleOwner whose state is set by hand through setState, so observers can be attached to a
 * lifecycle that is driven manually.
 */
package com.jd.toplife.detail.combine.lifecycler

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.LifecycleRegistry

class LifecycleStateOwner : LifecycleOwner {
    private val lifecycleRegistry: LifecycleRegistry = LifecycleRegistry(this )

    override fun getLifecycle(): Lifecycle {
        return lifecycleRegistry
    }

    fun setState(state: Lifecycle.State) {
        // markState moves the registry to the given state and dispatches the events in between to
        // registered observers.
        lifecycleRegistry.markState(state)
    }
}
