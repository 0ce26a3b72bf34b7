package com.jd.toplife.home.floor

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.support.v4.app.Fragment
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.jd.imageutil.ImageLoader
import com.jd.toplife.R
import com.jd.toplife.bean.Floor
import com.jd.toplife.home.scale.scaleByScreenWidth
import com.jd.toplife.widget.CustomVodPlayerView

/**
 * 视频楼层: the floor's video picture; a tap plays the video in place, from where it last stopped,
 * and tells the page (an OnClickVideoListener) so that it stops the other floors' videos. The
 * page's "BROADCAST_PAUSE_VIDEO" for this video pauses it and hands back the stopped position.
 */
class VideoFloor(val mFragment: Fragment, container: View) : BaseFloor(mFragment, container) {

    interface OnClickVideoListener {
        fun videoFloorDidStartPlay(videoFloor: Floor?)

        fun updateVideoFloorPlayPosition(videoFloor: Floor?)
    }

    private val cover = container.findViewById(R.id.video_floor_cover) as ImageView
    private val playerContainer = container.findViewById(R.id.video_floor_player) as FrameLayout
    private var player: CustomVodPlayerView? = null
    private var floor: Floor? = null

    private val pauseReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val video = floor?.video
            // Only a broadcast whose "path" equals this video's URL acts. A video without a URL
            // matches an empty path. Before a tap has made the player, nothing happens.
            if (video != null && player != null && intent.getStringExtra("path") == (video.videoUrl ?: "")) {
                // The position is kept on the floor's video, so the next tap resumes from it.
                video.currentPlayPosition = player!!.currentPosition
                player!!.pause()
                (mFragment as? OnClickVideoListener)?.updateVideoFloorPlayPosition(floor)
            }
        }
    }

    init {
        container.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                // The receiver is registered only while the floor is attached. Each attach is
                // paired with the detach that unregisters it.
                v.context.registerReceiver(pauseReceiver, IntentFilter("BROADCAST_PAUSE_VIDEO"))
            }

            override fun onViewDetachedFromWindow(v: View) {
                v.context.unregisterReceiver(pauseReceiver)
            }
        })
    }

    override fun bindData(floor: Floor?) {
        this.floor = floor
        val video = floor?.video
        // The floor's height is in design pixels, scaled to the screen width.
        container.layoutParams.height = scaleByScreenWidth(container.context, floor?.height)
        // Rebinding drops the previous player and shows the cover again. The video's kept play
        // position is left as it is.
        playerContainer.removeAllViews()
        player = null
        cover.visibility = View.VISIBLE
        ImageLoader.loadUrl(container.context, cover, video?.pictureUrl)
        cover.setOnClickListener {
            // A video without a URL only shows its picture, and taps on it do nothing.
            if (video?.videoUrl != null) {
                val view = CustomVodPlayerView(container.context)
                playerContainer.addView(view, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
                player = view
                cover.visibility = View.GONE
                // Plays from the position kept by the last pause.
                view.playVideo(video.videoUrl, video.currentPlayPosition)
                video.isPlayed = true
                (mFragment as? OnClickVideoListener)?.videoFloorDidStartPlay(floor)
            }
        }
    }
}
