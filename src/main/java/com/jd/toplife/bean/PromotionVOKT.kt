/*
 * Mutable type and tag pair; Java serialization fails unless any non-null Tag held is also
 * Serializable.
 */
package com.jd.toplife.bean

import java.io.Serializable

data class PromotionVOKT (
        var type: Int?,
        var tag: Tag?
): Serializable
