/*
 * Carries nullable background, show-more and jump settings for one ware list section.
 */
package com.jd.toplife.bean

data class WaresListConfig(
        val bgColor: String?,
        val moreConfig: com.jd.toplife.bean.MoreConfig?,
        val bgPicUrl: String?,
        val bgStyle: String?,
        val showMore: String?,
        val jump: com.jd.toplife.bean.Jump?) {
}
