/*
 * Plays a looping raw video resource on a TextureView. Playback is driven by a VideoPresenter that
 * this view both owns and listens to. Surface texture callbacks tell the presenter whether a
 * surface exists, and lifecycle events bound through bindLifecycle forward start, pause and resume
 * to it. The prepare and release callbacks build or tear down a MediaPlayer together with its
 * Surface. setSource must run before prepare so that a URI is set.
 */
package com.tellalin.bosehear.views

import android.content.Context
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.net.Uri
import android.util.AttributeSet
import android.view.Surface
import android.view.TextureView
import androidx.annotation.RawRes
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.tellalin.bmap.ui.presenter.onboarding.VideoPresenter
import java.io.IOException
import timber.log.Timber

class VideoPlayer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
    defAttr: Int = 0) : TextureView(context, attrs, defStyle, defAttr), TextureView.SurfaceTextureListener, VideoPresenter.PresenterListener, LifecycleObserver {

    private var sourceUri: String? = null
    private var mediaPlayer: MediaPlayer? = null
    private var videoSurface: Surface? = null

    init {
        // Registers this view as its own listener so that surface availability reaches the
        // presenter.
        surfaceTextureListener = this
    }

    private val presenter : VideoPresenter = VideoPresenter(this)

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        presenter.setSurfaceAvailable(true)
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        presenter.setSurfaceAvailable(false)
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
    }

    fun setSource(@RawRes videoId: Int) {
        // The raw resource id becomes an android.resource URI under this app's package name.
        sourceUri = "android.resource://${context.packageName}/$videoId"
    }

    override fun prepare() {
        val surfaceTexture = surfaceTexture ?:
                throw IllegalStateException("Expected the TextureView hosting the video to have a SurfaceTexture connected, but none was found")
        // A Surface left from an earlier prepare is released before a new one wraps the current
        // texture.
        videoSurface?.release()
        val surface = Surface(surfaceTexture)
        videoSurface = surface

        val player = MediaPlayer()
        mediaPlayer = player
        try {
            player.let {
                it.setDataSource(context, Uri.parse(sourceUri))
                it.prepare()
            } ?: throw NullPointerException("Media Player Null")
        } catch (e: IOException) {
            // An IOException is only logged; the player stays assigned, so release still frees it.
            Timber.e(e, "Failed to set up MediaPlayer")
        }
        mediaPlayer?.apply {
            setSurface(surface)
            isLooping = true
            setOnPreparedListener { this@VideoPlayer.onPrepared(it) }
        }
    }


    private fun onPrepared(mp: MediaPlayer) {
        mp.start()
    }

    override fun release() {
        mediaPlayer?.release()
        mediaPlayer = null
        // Both fields are nulled, so a second release call finds nothing to free.
        videoSurface?.release()
        videoSurface = null
    }

    // enable mute
    fun setMuted(mute: Boolean) {
        presenter.setMuted(mute)
    }

    // use lifecycle
    fun bindLifecycle(lifecycle: Lifecycle) {
        lifecycle.addObserver(this)
    }

    fun startPresenter() {
        presenter.play()
    }

    fun pausePresenter() {
        presenter.pause()
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private fun onStart() { startPresenter() }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        // The suspended flag is set before pausing; onResume only clears it and does not start
        // playback.
        presenter.setSuspended(true)
        pausePresenter()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() { presenter.setSuspended(false) }

}
