/*
 * Exercises handleException called by hand. It covers a report with an attached log file and
 * custom data, a report with no throwable, a log too large to send, a listener that bypasses
 * sending, and the app's own packing. The Recorder's queue of listener calls orders the steps, and
 * the server's upload counts show which calls got through: three of the five.
 */
package com.pax.vas.stackly;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pax.vas.stackly.reporter.Stackly;

import org.acra.ReportField;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stackly.stub.StubServer;

import static app.config.StacklyConfig.CRASH_REPORT_PATH;
import static app.config.StacklyConfig.MAX_LOG_SIZE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** Reports by hand, with a log file; custom data, the listener and the app's own packing. */
@RunWith(RobolectricTestRunner.class)
public class ReportByHandTest {

    /**
     * Waits until the upload at the zero-based index has arrived and returns the first report in
     * it; for example index 2 waits for three uploads.
     */
    private static JsonObject report(StubServer server, int index) throws InterruptedException {
        return server.await(CRASH_REPORT_PATH, index + 1, 10000).get(index).reports().get(0).getAsJsonObject();
    }

    @Test
    public void reportsByHandWithLogFileCustomDataListenerAndPacking() throws Exception {
        TestApp.Recorder listener = new TestApp.Recorder();
        Stackly.I.setReportSenderListener(listener);
        // Set before start, and another value after it; both must appear in the report's custom
        // data.
        Stackly.I.putCustomErrorReportData("till", "3");
        try (StubServer server = TestApp.start(Stackly.I)) {
            Stackly.I.putCustomErrorReportData("shift", "night");
            File log = File.createTempFile("stackly", ".log");
            Files.write(log.toPath(), "till 3 jammed".getBytes(StandardCharsets.UTF_8));

            Stackly.handleException(new RuntimeException("by hand"), log.getPath());
            JsonObject report = report(server, 0);
            assertEquals("OPERATION", report.get("STACK_TYPE").getAsString());
            assertEquals(log.getName(), report.getAsJsonArray("FILE_NAMES").get(0).getAsString());
            // The server received the log file's bytes unchanged, under the file's name.
            assertArrayEquals(Files.readAllBytes(log.toPath()), server.received(CRASH_REPORT_PATH).get(0).files.get(log.getName()));
            // CUSTOM_DATA arrives as a JSON string inside a string field, so it is parsed a second
            // time.
            JsonObject customData = JsonParser.parseString(report.get("CUSTOM_DATA").getAsString()).getAsJsonObject();
            assertEquals("night", customData.get("shift").getAsString());
            assertEquals("3", customData.get("till").getAsString());
            // Waiting for "completed" keeps this send's listener calls from mixing with the next
            // step's.
            listener.await("completed");

            // A null throwable still gives a report.
            Stackly.handleException();
            assertEquals("OPERATION", report(server, 1).get("STACK_TYPE").getAsString());
            listener.await("completed");

            // A log file over 10 MiB: onSendError, nothing sent.
            File big = File.createTempFile("stackly-big", ".log");
            try (RandomAccessFile file = new RandomAccessFile(big, "rw")) {
                // The length is set without writing any content, one byte over MAX_LOG_SIZE.
                file.setLength(MAX_LOG_SIZE + 1);
            }
            Stackly.handleException(new RuntimeException("big log"), big.getPath());
            listener.await("error");
            big.delete();

            // A listener that bypasses: onSendStart, nothing sent.
            listener.bypass = true;
            Stackly.handleException(new RuntimeException("bypassed"));
            listener.await("start");
            // "start" must come before "bypass".
            listener.await("bypass");
            listener.bypass = false;
            // Still two uploads, so neither the oversized log nor the bypassed report was sent.
            assertEquals(2, server.received(CRASH_REPORT_PATH).size());

            // The app's own packing is what the server receives.
            Stackly.I.setCustomPackData(data ->
                    "{\"HASH\":\"own\",\"PACKED_TYPE\":\"" + data.getProperty(ReportField.STACK_TYPE) + "\"}");
            Stackly.handleException(new RuntimeException("packed"));
            report = report(server, 2);
            assertEquals("own", report.get("HASH").getAsString());
            assertEquals("OPERATION", report.get("PACKED_TYPE").getAsString());
            // The packed report is the third upload.
            assertEquals(3, server.received(CRASH_REPORT_PATH).size());
        }
    }
}
