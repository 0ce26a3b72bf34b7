/*
 * Declares one method that supplies an Int, which may be null.
 */
package com.jd.toplife.callback

interface ValueProvider {

    fun getValue(): Int?
}
