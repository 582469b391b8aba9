/*
 * Maps a welcome page index to a background drawable and a focus location, and hands both to the
 * view.
 */
package com.tellalin.bmap.ui.mvp;

import com.tellalin.bmap.ui.AppResources;

public class WelcomePresenter {
  private final WelcomeView view;

  public WelcomePresenter(WelcomeView view) {
    this.view = view;
  }

  public void showScreen(int screen) {
    // Only 0 and 1 get their own background. Every other index, including negatives, gets the
    // third background with focus 0.8.
    switch (screen) {
      case 0:
        view.showBackground(AppResources.Drawables.welcome_screen_1, 0.8f);
        break;
      case 1:
        view.showBackground(AppResources.Drawables.welcome_screen_2, 0.7f);
        break;
      default:
        view.showBackground(AppResources.Drawables.welcome_screen_3, 0.8f);
        break;
    }
  }

  public interface WelcomeView {
    void showBackground(int drawableResId, float focusLocation);
  }
}
