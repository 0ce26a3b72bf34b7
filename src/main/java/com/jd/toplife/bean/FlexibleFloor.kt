/*
 * Pairs Element entries with a Config and a string-keyed map of arbitrary values.
 */
package com.jd.toplife.bean

import java.util.HashMap

data class FlexibleFloor(
    val elementList: List<Element>?,
    val config: Config?,
    val flexibleData: HashMap<String, Any>?
)
