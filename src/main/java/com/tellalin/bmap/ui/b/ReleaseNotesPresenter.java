/*
 * Shows release notes for a connected device: it enables the update button while a device is
 * connected, reads one battery level on request to show or hide a low-battery warning, and renders
 * release-notes XML to a string with an XSL stylesheet. Rendering first trims the notes to the
 * entries listed before the installed firmware version, and swaps the trademark sign for a
 * placeholder around the transform.
 */
package com.tellalin.bmap.ui.b;

import com.tellalin.bmap.rx.ConnectedDevicePresenter;
import io.intrepid.bose_bmap.model.BmapConnection;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringWriter;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import rx.Subscription;

public class ReleaseNotesPresenter extends ConnectedDevicePresenter<ReleaseNotesPresenter.ReleaseNotesView> {

    /**
     * Holds the pending one-shot battery read; a new read starts only when this is null or already
     * unsubscribed, so calls made while a read is pending are ignored.
     */
    private Subscription subscription;

    public ReleaseNotesPresenter(ReleaseNotesView view) {
        super(view);
    }

    public void disconnect() {

        if (connectedDevice == null) {

            view.showError();

        }

        else if (subscription == null || subscription.isUnsubscribed()) {

            // take(1) ends the subscription after the first level, which lets the next call start
            // a fresh read; an error shows the error state instead.
            subscription = connectedDevice.getBatteryLife()
                    .take(1)
                    .subscribe((batteryLevel) -> handleBatteryLevel(batteryLevel), (error) -> view.showError());

            subscriptions.add(subscription);

        }

    }

    public String transformReleaseNotes (String xslString, String releaseNotesString) {

        try {

            String releaseNotesTags = "<release revision=\"";
            String currentFwVersion = "";

            // For notes ordered <release revision="1.2">…<release revision="1.1">… with installed
            // version 1.1, the cut keeps everything before the 1.1 tag and appends </releases>,
            // leaving only the 1.2 entry. If that tag is absent, indexOf gives -1, substring
            // throws and the catch returns an empty string.
            if (BmapConnection.getActiveConnectedDevice() != null) currentFwVersion = BmapConnection.getActiveConnectedDevice().getCurrentFirmwareVersion();

            // Keep only the release notes listed before the installed version, replace trademark with placeholder

            String restrictedRelease = releaseNotesString.substring(
                    0,releaseNotesString.indexOf(releaseNotesTags + currentFwVersion + "\"")) + "</releases>";
            String releaseNotes = normalizeTrademark(restrictedRelease);

            // Convert strings to input streams
            InputStream inputStream = new ByteArrayInputStream(releaseNotes.getBytes("UTF-8"));
            InputStream xslStream = new ByteArrayInputStream(xslString.getBytes("UTF-8"));

            // Create stream sources
            Source xmlSource = new StreamSource(inputStream);
            Source xslSource = new StreamSource(xslStream);

            // Create destination object
            StringWriter writer = new StringWriter();
            Result outputTarget = new StreamResult(writer);

            Transformer transformer = TransformerFactory.newInstance().newTransformer(xslSource);
            transformer.transform(xmlSource, outputTarget);

            return restoreTrademark(writer.toString());

        }
        catch (Exception ex) {

            // Any failure here, such as a malformed stylesheet or notes document, is logged at
            // debug level and yields an empty string.
            timber.log.Timber.d(ex, "TEST");

            return "";

        }

    }

    private void handleBatteryLevel(int batteryLevel) {

        // A level of 49 shows the warning; 50 and above hide it.
        if (batteryLevel < 50) view.showBatteryWarning();
        else view.hideBatteryWarning();

    }

    @Override
    protected void onDeviceConnected() {

        view.setUpdateNowButtonEnabled(true);

    }

    @Override
    protected void onDeviceDisconnected() {

        view.setUpdateNowButtonEnabled(false);

    }

    public interface ReleaseNotesView extends ConnectedDevicePresenter.ConnectedDeviceView {

        void showBatteryWarning();

        void hideBatteryWarning();

        void setUpdateNowButtonEnabled(boolean isEnabled);

        void showError();
    }

    private static String normalizeTrademark(String input) {

        String string;

        string = input.replaceAll("\u2122", "TM_");
        string = string.replaceAll("\u2019", "'");

        return string;

    }


    private static String restoreTrademark(String output) {

        return output.replaceAll("TM_", "\u2122");

    }

}
