/*
 * Immutable holder of seven nullable strings: content, title, url and four avatar-related fields.
 */
package com.jd.toplife.bean

data class ShareInfo(val content: String?,val title: String?,val cache_avatar_fileName: String?,val cache_avatar: String?,val avatarFileName: String?,val avatar: String?,val url: String?)
