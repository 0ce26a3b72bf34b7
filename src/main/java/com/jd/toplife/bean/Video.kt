/*
 * Pairs nullable video strings with mutable playback fields; isPlayed starts false and
 * currentPlayPosition starts at 0.
 */
package com.jd.toplife.bean

data class Video(
        val pictureUrl: String?,
        val expoSrv: String?,
        val pictureName: String?,
        val videoUrl: String?,
        val videoId: String?,
        val srv: String?,
        val playType: String?,
        val videoDuration: String?,
        var playState:Int?,
        var isPlayed: Boolean = false,
        var currentPlayPosition: Long = 0L
) {
}
