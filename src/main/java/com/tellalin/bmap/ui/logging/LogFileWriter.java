package com.tellalin.bmap.ui.logging;

import android.os.Environment;
import android.os.Process;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Helper class to write log lines to a file and keep the most recent ones in memory.
 */
class LogFileWriter {

    /**
     * Resolved once when the class loads, pointing to a folder on external storage.
     */
    private static final String LOG_DIR =
            Environment.getExternalStorageDirectory().getAbsolutePath() + "/stetson_debug";

    /**
     * Runnable that dumps lines to the log file.
     */
    private class WriteTask implements Runnable {
        // Holds list of past few logs to keep in memory and supply if requested
        private List<String> recentLogs = new ArrayList<>();

        // String read to output
        private String line;

        // Output to write
        private File file;

        // Stream used to write to the file
        private OutputStream stream;

        // Line count of current file
        private int lineCount;

        // Utility byte array
        private byte[] bytes;

        @Override
        public void run() {
            // Applies to the calling thread while the line is written, because write() runs this
            // task directly.
            int previousPriority = Process.getThreadPriority(Process.myTid());
            Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);
            try {
                // A file is opened lazily on the first write and again after each rotation or
                // failure.
                openStream();

                // Write this line and append a newline.
                bytes = line.getBytes(Charset.forName("UTF-8"));
                stream.write(bytes);
                stream.write('\n');

                // Flush so the line reaches the file immediately
                stream.flush();

                // Update the line count and close/rotate if needed
                rotateIfNeeded();

                // Keep the line in the in-memory list of recent logs
                addRecentLog(line);

            } catch (FileNotFoundException e) {
                // A file that cannot be opened is dropped quietly. The line is not kept in memory,
                // and the next write tries a new file.
                closeStream();
            } catch (Exception e) {
                closeStream();
                Log.e("LogIoHelper", "Error writing log to file.", e);
            } finally {
                Process.setThreadPriority(previousPriority);
            }
        }

        /**
         * Set the String to write out
         *
         * @param line the line to write out
         */
        void setLine(String line) {
            this.line = line;
        }

        List<String> getRecentLogs() {
            return recentLogs;
        }

        /**
         * creates the file and stream to write too if they are null
         *
         * @throws FileNotFoundException when the log file cannot be opened
         */
        private void openStream() throws FileNotFoundException {
            // file, not stream, records whether a stream is open. closeStream clears file to force
            // a reopen.
            if (file == null) {
                // First write to this stream.
                file = createLogFile(System.currentTimeMillis());
                // Append mode means a reused name keeps its earlier content.
                stream = new BufferedOutputStream(new FileOutputStream(file, true));
                lineCount = 0;
            }
        }

        /**
         * Increment the line count and rotate into a new file when necessary.
         */
        private void rotateIfNeeded() {
            lineCount++;
            // After 5000 lines the stream closes, and the next write starts a file named by the
            // new time.
            if (lineCount >= 5000) {
                closeStream();
            }
        }

        /**
         * Closes IO stream
         */
        private void closeStream() {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    Log.e("LogIoHelper", "Error closing output stream.", e);
                }
            }
            // stream still holds the closed reference. Only file being null triggers reopening.
            file = null;
        }

        /**
         * Create a log file given a timestamp.
         *
         * @param time Milliseconds from epoch used to name the file.
         *
         * @return File object that represents the log file.
         */
        private File createLogFile(long time) {
            File logDir = new File(LOG_DIR);
            if (!logDir.exists()) {
                logDir.mkdirs();
            }
            // Named by epoch milliseconds plus .txt, so names sort in creation order.
            File logFile = new File(logDir, String.valueOf(time) + ".txt");
            return logFile;
        }

        /**
         * Keeps a reference of the most recent 100 logs in memory
         */
        private void addRecentLog(String log) {
            // Keeps at most 100 lines, dropping the oldest first.
            if (recentLogs.size() >= 100) {
                recentLogs.remove(0);
            }
            recentLogs.add(log);
        }
    }


    private WriteTask writeTask = new WriteTask();

    /**
     * Writes the line to the log file on the calling thread.
     *
     * @param line the line to write out
     */
    synchronized void write(String line) {
        writeTask.setLine(line);
        // Runs synchronously on the caller's thread and lowers that thread's priority while writing.
        writeTask.run();
    }

    synchronized List<String> getLogs(){
        // Returns a copy, not the live list.
        return new ArrayList<>(writeTask.getRecentLogs());
    }
}
