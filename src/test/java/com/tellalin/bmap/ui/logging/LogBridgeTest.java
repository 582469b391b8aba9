package com.tellalin.bmap.ui.logging;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import io.intrepid.bose_bmap.errors.Logger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import timber.log.Timber;

/**
 * Logs: once the Application has set up LogBridge, the library's Logger calls and the app's
 * Timber calls reach DebugLogTree; LogBridge.getLatestLogs returns the latest lines and
 * LogFileWriter writes them to its file under external storage's stetson_debug.
 */
@RunWith(RobolectricTestRunner.class)
public class LogBridgeTest {
    @Test
    public void libraryAndAppLinesAreKeptAndWrittenToFile() throws Exception {
        LogBridge bridge = LogBridge.get();

        Logger.get().withTag("Bmap").print(Logger.LogLevel.WARN, "link lost %d", 7);
        Timber.tag("Home");
        Timber.i("volume %d", 25);

        List<String> latest = bridge.getLatestLogs();
        String library = find(latest, "Bmap: link lost 7");
        String app = find(latest, "Home: volume 25");
        assertTrue(library, library.contains("/stetson W/Bmap: link lost 7"));
        assertTrue(app, app.contains("/stetson I/Home: volume 25"));

        // The folder is fixed when LogFileWriter loads (external storage's stetson_debug).
        String folder = ReflectionHelpers.getStaticField(LogFileWriter.class, "LOG_DIR");
        assertTrue(folder.endsWith("/stetson_debug"));
        File[] files = new File(folder).listFiles();
        assertNotNull(files);
        StringBuilder written = new StringBuilder();
        for (File f : files) {
            written.append(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
        }
        assertTrue(written.toString().contains(library + "\n" + app + "\n"));
    }

    private static String find(List<String> lines, String end) {
        for (String line : lines) {
            if (line.endsWith(end)) {
                return line;
            }
        }
        throw new AssertionError("no line ending in '" + end + "' in " + lines);
    }
}
