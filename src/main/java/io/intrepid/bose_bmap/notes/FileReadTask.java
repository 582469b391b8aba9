/*
 * Callable that loadConfig runs on the io scheduler: each call reads the named file through
 * ConfigLoader.readFile and wraps the resulting string, empty if the read failed, in a new
 * FirmwareUpdateStringEvent.
 */
package io.intrepid.bose_bmap.notes;

import android.content.Context;

import io.intrepid.bose_bmap.event.external.firmware.FirmwareUpdateStringEvent;

import java.util.concurrent.Callable;

final class FileReadTask implements Callable {
    private final Context context;
    private final String fileName;

    private FileReadTask(final Context context, final String fileName) {
        this.context = context;
        this.fileName = fileName;
    }

    public static Callable create(final Context context, final String fileName) {
        return new FileReadTask(context, fileName);
    }

    @Override
    public Object call() {
        return new FirmwareUpdateStringEvent(ConfigLoader.readFile(this.context, this.fileName));
    }
}
