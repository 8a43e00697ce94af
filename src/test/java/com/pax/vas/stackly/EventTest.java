/*
 * Checks that configured events are stored locally and then uploaded by the event worker. The
 * first run of the worker loads list version 3 with "pay" and "print" from the stub server. Two
 * "pay" events then land in the event table. A second run uploads them in order, with the list
 * version in a header, and empties the table. runEventJob is also used by EventRulesTest.
 */
package com.pax.vas.stackly;

import android.app.Application;

import com.google.gson.JsonArray;
import com.pax.vas.stackly.bean.EventInfo;
import com.pax.vas.stackly.common.db.EventInfoDao;
import com.pax.vas.stackly.common.db.GlobalDatabase;
import com.pax.vas.stackly.event.service.EventJobService;
import com.pax.vas.stackly.reporter.Stackly;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import stackly.stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Configured events are stored, then uploaded by the event worker with the list's version. */
@RunWith(RobolectricTestRunner.class)
public class EventTest {

    /** Runs the event worker as the host runs the queued job. */
    static void runEventJob(Application app) {
        // Robolectric builds the service and runs its create step, then onHandleWork is called
        // directly on the test thread, so the work is done when the call returns.
        Robolectric.buildService(EventJobService.class).create().get().onHandleWork(EventJobService.createIntent(app));
    }

    @Test
    public void configuredEventsAreStoredThenUploaded() throws Exception {
        try (StubServer server = TestApp.start(Stackly.I)) {
            Application app = Stackly.I.getApplication();
            server.setEvents(3, Arrays.asList("pay", "print"));
            runEventJob(app);

            Stackly.handleEvent(new EventInfo("pay", Collections.singletonMap("amount", "12.50")));
            // A short pause gives the two events different times, which keeps the upload order
            // checked below fixed.
            Thread.sleep(5);
            Stackly.handleEvent(new EventInfo("pay", Collections.singletonMap("amount", "7.00")));
            EventInfoDao dao = GlobalDatabase.getInstance(app).eventInfoDao();
            assertEquals(2, dao.load(100).size());

            runEventJob(app);
            StubServer.Received upload = server.received("event/upload").get(0);
            // The list version goes as the string "3" in the x-custom-event-version header.
            assertEquals("3", upload.headers.get("x-custom-event-version"));
            JsonArray events = upload.json().getAsJsonArray("eventList");
            assertEquals(2, events.size());
            assertEquals("pay", events.get(0).getAsJsonObject().get("eventId").getAsString());
            assertEquals("12.50", events.get(0).getAsJsonObject().getAsJsonObject("param").get("amount").getAsString());
            assertEquals("7.00", events.get(1).getAsJsonObject().getAsJsonObject("param").get("amount").getAsString());
            // A successful upload removes the sent events from the table.
            assertTrue(dao.load(100).isEmpty());
        }
    }
}
