/*
 * Shows the title and body text for a welcome page index, then highlights the matching page dot.
 * showScreen always ends by calling updateDots, so the text and dots change together.
 */
package com.tellalin.bmap.ui.mvp;

import com.tellalin.bmap.ui.AppResources;
import com.tellalin.bmap.ui.hearing.DefaultPresenter;

public class WelcomeScreenPresenter extends DefaultPresenter {

  private WelcomeScreenView view;

  public WelcomeScreenPresenter(WelcomeScreenView view) {
    this.view = view;
  }

  public void showScreen(int index) {
    // The default branch serves index 2 and also any other index, including negatives.
    switch (index) {
      case 0:
        view.setTitleText(AppResources.MarketingNames.welcome_screen_title_text_one);
        view.setWelcomeText(AppResources.MarketingNames.welcome_screen_1_text);
        break;
      case 1:
        view.setTitleText(AppResources.MarketingNames.welcome_screen_title_text_two);
        view.setWelcomeText(AppResources.MarketingNames.welcome_screen_2_text);
        break;
      default:
        view.setTitleText(AppResources.MarketingNames.welcome_screen_title_text_three);
        view.setWelcomeText(AppResources.MarketingNames.welcome_screen_3_text);
        break;
    }

    updateDots(index);
  }

  public void updateDots(int index) {
    // Only the dot matching the index is fully opaque and the others dim to 0.2. For an index
    // outside 0 to 2, such as 5, all three dots get 0.2, while showScreen still shows the third
    // page's text.
    float firstAlpha = index == 0 ? 1.0f : 0.2f;
    float secondAlpha = index == 1 ? 1.0f : 0.2f;
    float thirdAlpha = index == 2 ? 1.0f : 0.2f;

    view.setDotAlphas(firstAlpha, secondAlpha, thirdAlpha);
  }

  public interface WelcomeScreenView {
    void setTitleText(int titleResId);

    void setWelcomeText(int textResId);

    void setDotAlphas(float firstAlpha, float secondAlpha, float thirdAlpha);
  }
}
