/*
 * Serializable tag that holds a nullable type, seq and icon string.
 */
package com.jd.toplife.bean

import java.io.Serializable

data class Tag(var type: Int?, var seq: Int?, var icon: String?) : Serializable
