/*
 * Chooses between two actions for one button from a connection flag: setConnected updates the
 * label and accessibility state on the view, and onButtonClicked later reads the same flag to open
 * either the connect app or the store page.
 */
package com.tellalin.bmap.ui.connect;

import com.tellalin.bmap.ui.AppResources;
import com.tellalin.bmap.ui.hearing.RxPresenter;

public class ConnectButtonPresenter extends RxPresenter {
    /**
     * Starts false, so a click before any setConnected call opens the store page.
     */
    private boolean connected = false;
    private ConnectButtonView view;

    public ConnectButtonPresenter(ConnectButtonView view) {
        this.view = view;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
        view.setupButtonText(connected ? AppResources.MarketingNames.open_bose_connect : AppResources.MarketingNames.get_connect_playstore);
        view.setupButtonForAccessibility(connected);
    }

    public void onButtonClicked() {
        if (connected) {
            view.openBoseConnect();
        } else {
            view.openPlayStore();
        }
    }

    public interface ConnectButtonView {
        void openBoseConnect();

        void setupButtonText(int id);

        void openPlayStore();

        void setupButtonForAccessibility(boolean connect);

    }
}
