/*
 * Pairs a nullable page id with a nullable channel string.
 */
package com.jd.toplife.bean

data class ChannelPoint(
        val pageId: String?,
        val babelChannel: String?
) {
}
