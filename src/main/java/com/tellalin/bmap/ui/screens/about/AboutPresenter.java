/*
 * Presenter for the about screen: on start it fills the view with the app's version name and build
 * number, showing "Debug Build" when the build number is "-1".
 */
package com.tellalin.bmap.ui.screens.about;

import com.tellalin.bmap.rx.util.AppInfo;
import com.tellalin.bmap.ui.hearing.RxPresenter;

public class AboutPresenter extends RxPresenter {
    private AboutView view;

    public AboutPresenter(AboutView view) {
        this.view = view;
    }

    @Override
    public void start() {
        super.start();
        view.markVersionLoaded();
        AppInfo appInfo = AppInfo.get();
        // Appending an empty string turns whatever getVersionName returns into a String.
        view.setVersionNumberText(appInfo.getVersionName() + "");
        view.setBuildNumberText(appInfo.getBuildNumber().equals("-1")
                ? "Debug Build" : AppInfo.get().getBuildNumber());
    }

    public interface AboutView {
        void markVersionLoaded();
        void setVersionNumberText(String text);
        void setBuildNumberText(String text);
    }
}
