/*
 * Holds a tab's name, its Jump, and its default and selected images.
 */
package com.jd.toplife.bean

data class TopTab(
        val jump: Jump,
        val name: String,
        val tabDefaultImage: String,
        val tabSelectedImage: String
)
