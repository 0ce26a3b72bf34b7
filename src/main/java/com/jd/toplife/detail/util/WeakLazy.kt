package com.jd.toplife.detail.util

import java.lang.ref.WeakReference
import kotlin.reflect.KProperty

// Computes the value once and keeps it only through a weak reference.
class WeakLazy<T : Any>(initializer: () -> T) {

    /**
     * The no-argument form starts from an empty initializer.
     */
    constructor() : this(@Suppress("unchecked_cast") ({ null } as () -> T))

    private var ref = WeakReference(initializer())

    operator fun getValue(thisRef: Any?, property: KProperty<*>): T? = ref.get()

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T?) {
        ref = WeakReference(value)
    }
}
