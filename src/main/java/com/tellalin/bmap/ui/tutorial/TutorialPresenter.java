/*
 * Maps tutorial page indexes 0 to 3 to a video, title and text resource, and answers title and
 * first-page queries for the same indexes.
 */
package com.tellalin.bmap.ui.tutorial;

import com.tellalin.bmap.ui.AppResources;

public class TutorialPresenter {
    private final TutorialView view;

    public TutorialPresenter(TutorialView view) {
        this.view = view;
    }

    public void showTutorial(int index) {
        // There is no default branch, so an index outside 0 to 3 calls showPage nowhere and leaves
        // the view unchanged.
        switch (index) {
            case 0:
                view.showPage(index,
                        AppResources.Integers.earbud_tutorial_video,
                        AppResources.MarketingNames.earbud_tutorial_title,
                        AppResources.MarketingNames.earbud_tutorial_text);
                break;
            case 1:
                view.showPage(index,
                        AppResources.Integers.world_volume_tutorial_video,
                        AppResources.MarketingNames.world_volume_tutorial_title,
                        AppResources.MarketingNames.world_volume_tutorial_text);
                break;
            case 2:
                view.showPage(index,
                        AppResources.Integers.bass_treble_tutorial_video,
                        AppResources.MarketingNames.bass_treble_tutorial_title,
                        AppResources.MarketingNames.bass_treble_tutorial_text);
                break;
            case 3:
                view.showPage(index,
                        AppResources.Integers.directivity_tutorial_video,
                        AppResources.MarketingNames.directivity_tutorial_title,
                        AppResources.MarketingNames.directivity_tutorial_text);
                break;
        }
    }

    public int getTitleResId(int index) {
        // The default branch shares case 0, so an unknown index such as 7 returns the earbud
        // title. This differs from showTutorial, which shows nothing for such an index.
        switch (index) {
            case 0:
            default:
                return AppResources.MarketingNames.earbud_tutorial_title;
            case 1:
                return AppResources.MarketingNames.world_volume_tutorial_title;
            case 2:
                return AppResources.MarketingNames.bass_treble_tutorial_title;
            case 3:
                return AppResources.MarketingNames.directivity_tutorial_title;
        }
    }

    public boolean isFirstPage(int index) {
        return index == 0;
    }

    public interface TutorialView {
        void showPage(int index, int videoRawId, int title, int text);
    }
}
