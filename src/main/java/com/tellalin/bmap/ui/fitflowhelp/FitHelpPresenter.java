package com.tellalin.bmap.ui.fitflowhelp;

import com.tellalin.bmap.rx.BmapManager;
import com.tellalin.bmap.rx.hearing.HearingAssistanceConfig;
import com.tellalin.bmap.ui.connect.base.AbstractConnectPresenter;
import com.tellalin.bmap.ui.devices2.FitFlowPage;
import com.tellalin.bmap.ui.features.DonDoffPresenter;
import com.tellalin.bmap.ui.hearing.DeviceConnectionPresenter;
import com.tellalin.bmap.ui.hearing.HearingAssistancePresenter;
import com.pageview.pages.descriptor.PageDescriptor;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter of the fit help screen: it keeps the device connection, lists the three fit flow help
 * pages, and shows for each ear whether its earbud is detected, from the don/doff readings.
 */
public class FitHelpPresenter
        extends DeviceConnectionPresenter<FitHelpPresenter.FitHelpView, DeviceConnectionPresenter.HearingAssistanceView>
        implements HearingAssistancePresenter.HearingAssistanceContract {

    private static final int NUMBER_OF_PAGES = 3;

    private final DonDoffPresenter earDetection;

    public FitHelpPresenter(FitHelpView view, DeviceConnectionPresenter.HearingAssistanceView connectFlow) {
        super(view, connectFlow);
        earDetection = new DonDoffPresenter(new EarDetectionView(), this, true);
    }

    /** One descriptor per help page, numbered from 1. */
    public List<PageDescriptor> getDefaultFitFlowPageDescriptorList() {
        List<PageDescriptor> pages = new ArrayList<>(NUMBER_OF_PAGES);
        for (int page = 1; page <= NUMBER_OF_PAGES; page++) {
            pages.add(new FitFlowPage(page));
        }
        return pages;
    }

    /**
     * With a device connected, its hearing config is asked for, as the home screen's presenter
     * does; ear detection starts once the config, and so the hearing version, is known.
     */
    @Override
    public void start() {
        super.start();
        if (isDeviceConnected()) {
            startConnection();
        }
    }

    @Override
    protected void onHearingConfig(HearingAssistanceConfig config) {
        super.onHearingConfig(config);
        earDetection.start();
    }

    @Override
    public void stop() {
        earDetection.stop();
        super.stop();
    }

    @Override
    public String getHearingAssistanceVersion() {
        return hearingAssistanceVersion;
    }

    @Override
    public BmapManager.HearingAssistanceActions getDevice() {
        return device;
    }

    @Override
    public BmapManager getBmapManager() {
        return bmapManager;
    }

    private void showEars() {
        if (earDetection.getIsDonDoffLeftEarIn()) {
            view.showLeftEarDetected();
        } else {
            view.showLeftEarNotDetected();
        }
        if (earDetection.getIsDonDoffRightEarIn()) {
            view.unsubscribe();
        } else {
            view.onUndo();
        }
    }

    /** Turns the don/doff readings into the per-ear states of the fit help view. */
    private class EarDetectionView implements DonDoffPresenter.DonDoffView {
        @Override
        public void showEarsNotIn() {
            showEars();
        }

        @Override
        public void showBothEarsIn() {
            showEars();
        }

        @Override
        public <T> com.trello.rxlifecycle.LifecycleTransformer<T> bindUntilEvent(
                com.trello.rxlifecycle.android.ActivityEvent event) {
            return view.bindUntilEvent(event);
        }
    }

    public interface FitHelpView extends AbstractConnectPresenter.ConnectView {
        void showLeftEarDetected();

        void showLeftEarNotDetected();

        /** The right earbud is detected. */
        void unsubscribe();

        /** The right earbud is not detected. */
        void onUndo();
    }
}
