/*
 * Shows one tutorial page inside a RecyclerView. The constructor binds four views with
 * ButterKnife, optionally swaps the phone-framed video for a full-width player, attaches the
 * lifecycle owner, and then fills the video, title and text from the TutorialPage. currentVideo is
 * the shared state: after a swap it points at the new player, so every later call, including
 * setMuted, acts on whichever player is shown. The fullscreen player re-centers itself after every
 * layout.
 */
package com.tellalin.bosehear.tutorial;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tellalin.bosehear.R;
import com.tellalin.bosehear.views.VideoPlayer;

/**
 * Fields are package-visible so the matching ViewBinding can assign them.
 */
class TrapperTutorialViewHolder extends RecyclerView.ViewHolder {
  @BindView(R.id.tutorial_phone_video) FrameLayout phoneScreenVideo;
  @BindView(R.id.tutorial_phone_screen) VideoPlayer currentVideo;
  @BindView(R.id.tutorial_title) TextView tutorialTitle;
  @BindView(R.id.tutorial_text) TextView tutorialText;

  /**
   * owner is passed straight to bindLifecycle, and page supplies the resource ids for the video,
   * the title string and the text string.
   */
  TrapperTutorialViewHolder(View view, boolean isFullscreen, androidx.lifecycle.g owner, TutorialPage page) {
    super(view);
    // Binding must happen first, because the fullscreen swap and every setter below read the bound
    // fields.
    ButterKnife.bind(this, view);
    // The swap happens before bindLifecycle and setVideoSource, so in fullscreen mode those calls
    // reach the new player instead of the bound one.
    if (isFullscreen) {
      replaceWithFullscreenVideo(phoneScreenVideo, LayoutInflater.from(view.getContext()));
    }
    // This uses currentVideo as it stands after any swap.
    currentVideo.bindLifecycle(owner);
    setVideoSource(page.getVideoId());
    // Text and title are looked up as string resources, so each id from page must name a string,
    // or getString throws.
    setTutorialTitle(view.getContext().getString(page.getTitleId()));
    setTutorialText(view.getContext().getString(page.getTextId()));
  }

  private void setTutorialText(String text) {
    tutorialText.setText(text);
    tutorialText.setContentDescription(text);
  }

  private void setTutorialTitle(String title) {
    tutorialTitle.setText(title);
    tutorialTitle.setContentDescription(title);
  }

  private void setVideoSource(int videoId) {
    currentVideo.setSource(videoId);
  }

  /**
   * Returns null while the view is detached.
   */
  private ViewGroup getParentGroup(View view) {
    return (ViewGroup) view.getParent();
  }

  /**
   * A detached view is left as it is, so this is harmless to call on a view with no parent.
   */
  private void removeFromParent(View view) {
    ViewGroup parent = getParentGroup(view);
    if (parent != null) {
      parent.removeView(view);
    }
  }

  /**
   * If the framed video has no parent, nothing is replaced and currentVideo keeps the bound
   * player.
   */
  private void replaceWithFullscreenVideo(View view, LayoutInflater inflater) {
    ViewGroup parent = getParentGroup(view);
    if (parent == null) {
      return;
    }
    // The index is taken before removal so the new player can occupy the same slot among its
    // siblings.
    int videoIndex = parent.indexOfChild(view);
    removeFromParent(view);
    VideoPlayer fullscreenVideo = (VideoPlayer) inflater.inflate(R.layout.fullscreen_tutorial_video, parent, false);
    // addView throws if the child already has a parent, so any parent is cleared first, even
    // though inflating with attach set to false should leave it unattached.
    removeFromParent(fullscreenVideo);
    parent.addView(fullscreenVideo, videoIndex);
    // From here on, setMuted and centering target the fullscreen player.
    currentVideo = fullscreenVideo;
    // Centering needs the laid-out position, so it runs after each layout of the new player.
    fullscreenVideo.addOnLayoutChangeListener(
        (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> centerCurrentVideo());
  }

  // Shifts the video so its horizontal center lines up with the screen's center.
  private void centerCurrentVideo() {
    // getRight minus half the width gives the view's center in its parent's coordinates, and
    // integer halves are used throughout. For example, with widthPixels 1080, left 100 and width
    // 600: right is 700, the center is 400, and translationX becomes 540 − 400 = 140.
    currentVideo.setTranslationX((currentVideo.getResources().getDisplayMetrics().widthPixels / 2) - (currentVideo.getRight() - (currentVideo.getWidth() / 2)));
  }

  /**
   * Acts on currentVideo, so after a fullscreen swap it mutes the replacement player.
   */
  void setMuted(boolean muted) {
    currentVideo.setMuted(muted);
  }
}
