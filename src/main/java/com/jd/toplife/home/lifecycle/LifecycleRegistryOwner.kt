/*
 * Lets callers set lifecycle state by hand: setCurrentState moves the registry returned from
 * getLifecycle, which notifies its observers of the change.
 */
package com.jd.toplife.home.lifecycle

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.LifecycleRegistry

class LifecycleRegistryOwner : LifecycleOwner {
    private val registry = LifecycleRegistry(this)
    override fun getLifecycle(): Lifecycle {
        return registry
    }

    fun setCurrentState(state: Lifecycle.State) {
        registry.markState(state)
    }

}
