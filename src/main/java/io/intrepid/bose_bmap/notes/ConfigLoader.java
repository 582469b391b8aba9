/*
 * Loads a text file from the app's private storage into a FirmwareUpdateStringEvent, off the
 * calling thread. loadConfig wraps a FileReadTask, which calls readFile, in a Single on the io
 * scheduler. readFile turns I/O errors into an empty string, and ErrorMapper turns any other
 * failure into an event built with no argument.
 */
package io.intrepid.bose_bmap.notes;

import android.content.Context;

import io.intrepid.bose_bmap.event.external.firmware.FirmwareUpdateStringEvent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import rx.Single;

public class ConfigLoader {

    public static Single<FirmwareUpdateStringEvent> loadConfig(final Context context, final String fileName) {
        // A null or empty name returns an argument-less event at once, without touching the
        // context or the scheduler.
        if (fileName == null || fileName.length() == 0) {
            return Single.just(new FirmwareUpdateStringEvent());
        }
        return Single.fromCallable(FileReadTask.create(context.getApplicationContext(), fileName))
                .onErrorReturn(ErrorMapper.getInstance())
                .subscribeOn(rx.schedulers.Schedulers.io());
    }

    static String readFile(final Context context, final String fileName) {
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        InputStream in = null;
        try {
            in = context.openFileInput(fileName);
            final byte[] buffer = new byte[8192];
            int len = 0;
            try {
                // read returns -1 only at end of stream, and with an 8192-byte buffer it never
                // returns 0, so this loop ends.
                while ((len = in.read(buffer)) >= 0) {
                    byteArrayOutputStream.write(buffer, 0, len);
                }
                byteArrayOutputStream.flush();
                return new String(byteArrayOutputStream.toByteArray(), Charset.forName("UTF-8"));
            } catch (final IOException ex) {
            }
        } catch (final IOException ex) {
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (final IOException ex) {
                }
            }
            try {
                byteArrayOutputStream.close();
            } catch (final IOException ex) {
            }
        }
        // Reached after any IOException, including a missing file, since FileNotFoundException is
        // an IOException.
        return "";
    }
}
