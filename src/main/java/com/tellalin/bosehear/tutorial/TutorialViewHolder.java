/*
 * Holds one tutorial page: a title, a description and a looping video drawn on a TextureView. The
 * constructor picks either the full-screen texture or the in-phone one and registers itself as
 * that texture's surface listener. When the surface becomes available, a MediaPlayer is built for
 * the URI given through setVideoUri; when the surface is destroyed, the player and surface are
 * released. setVideoUri has to be called before the surface appears, because the player reads the
 * field only at that moment.
 */
package com.tellalin.bosehear.tutorial;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import timber.log.Timber;

import com.tellalin.bosehear.R;

import java.io.IOException;

class TutorialViewHolder extends RecyclerView.ViewHolder implements TextureView.SurfaceTextureListener {
    @BindView(R.id.tutorial_full_video)
    TextureView fullScreenVideo;
    @BindView(R.id.tutorial_phone_screen)
    TextureView tutorialVideo;
    @BindView(R.id.tutorial_phone_video)
    FrameLayout phoneScreenVideo;
    @BindView(R.id.tutorial_title)
    TextView tutorialTitle;
    @BindView(R.id.tutorial_text)
    TextView tutorialText;

    /**
     * Player and surface exist only between onSurfaceTextureAvailable and
     * onSurfaceTextureDestroyed, which is why restartVideo checks the player for null.
     */
    private MediaPlayer mediaPlayer;
    private Surface videoSurface;
    private Uri videoUri;
    private boolean fullScreen;

    TutorialViewHolder(View view, boolean fullScreen) {
        super(view);
        ButterKnife.bind(this, view);
        // setupVideoView takes the flag as a parameter because the field is only assigned on the
        // next line.
        setupVideoView(fullScreen);
        this.fullScreen = fullScreen;
    }

    void setVideoUri(Uri videoUri) {
        this.videoUri = videoUri;
    }

    void setTitle(String title) {
        tutorialTitle.setText(title);
        // Text and content description are set to the same string, so screen readers speak exactly
        // what is shown.
        tutorialTitle.setContentDescription(title);
    }

    void setDescription(String description) {
        tutorialText.setText(description);
        tutorialText.setContentDescription(description);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        videoSurface = new Surface(surface);
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(itemView.getContext(), videoUri);
            // prepare is synchronous, so the player is ready when it returns; an IOException is
            // only logged.
            mediaPlayer.prepare();
        } catch (IOException e) {
            Timber.e("Failed to set up MediaPlayer");
        }
        mediaPlayer.setSurface(videoSurface);
        mediaPlayer.setLooping(true);
        mediaPlayer.setOnPreparedListener(MediaPlayer::start);
        // Centring needs the view's laid-out right edge and width, which are known once its
        // surface is available.
        if(fullScreen) {
            centerFullScreenVideo();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        mediaPlayer.release();
        videoSurface.release();
        // Returning true tells TextureView to release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    private void setupVideoView(boolean fullScreen) {
        // In full-screen mode the phone frame is hidden and the full-screen texture gets the
        // listener; otherwise only the phone texture gets the listener, and the full-screen view
        // keeps its visibility from the layout.
        if (fullScreen) {
            fullScreenVideo.setVisibility(View.VISIBLE);
            phoneScreenVideo.setVisibility(View.GONE);
            fullScreenVideo.setSurfaceTextureListener(this);
        } else {
            tutorialVideo.setSurfaceTextureListener(this);
        }
    }

    void restartVideo() {
        if (mediaPlayer != null) {
            // Jumps back to the start; before the surface exists there is no player and nothing
            // happens.
            mediaPlayer.seekTo(0);
        }
    }

    private void centerFullScreenVideo() {
        // Moves the view so its centre (right edge minus half its width) lines up with the screen
        // centre. For example, a 1080 px screen, right edge 1200 and width 1400 give a centre of
        // 500, so the translation is 540 - 500 = 40.
        fullScreenVideo.setTranslationX((fullScreenVideo.getResources().getDisplayMetrics().widthPixels/2) - (fullScreenVideo.getRight() - (fullScreenVideo.getWidth()/2)));
    }
}
