/*
 * Checks the rules that events must pass before they are stored, against a configured list holding
 * only "pay". A batch that is wholly unknown stores nothing. A mixed batch stores its matching
 * part yet still throws, naming the unmatched events. Each batch that breaks a size limit throws
 * the size-limit error and stores nothing. The event job runs first so that the list from the stub
 * server is in place before any event is checked.
 */
package com.pax.vas.stackly;

import android.app.Application;

import com.pax.vas.stackly.bean.EventInfo;
import com.pax.vas.stackly.common.db.EventInfoDao;
import com.pax.vas.stackly.common.db.GlobalDatabase;
import com.pax.vas.stackly.event.exception.EventFailedException;
import com.pax.vas.stackly.reporter.Stackly;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stackly.stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The rules that events are checked by before they are stored. */
@RunWith(RobolectricTestRunner.class)
public class EventRulesTest {

    /**
     * Returns the thrown exception so the caller can inspect its code and lists. If the call
     * returns normally, the test fails with the batch in the message.
     */
    private static EventFailedException rejected(List<EventInfo> events) {
        try {
            Stackly.handleEvent(events);
        } catch (EventFailedException e) {
            return e;
        }
        throw new AssertionError("not rejected: " + events);
    }

    /**
     * Builds a string of 'x' of the given length, for example repeat(3) gives "xxx", used to push
     * ids and values past their limits.
     */
    private static String repeat(int times) {
        return String.join("", Collections.nCopies(times, "x"));
    }

    @Test
    public void eventsAreCheckedAgainstTheListAndTheLimits() throws Exception {
        try (StubServer server = TestApp.start(Stackly.I)) {
            Application app = Stackly.I.getApplication();
            // List version 1 with the single id "pay".
            server.setEvents(1, Collections.singletonList("pay"));
            EventTest.runEventJob(app);
            EventInfoDao dao = GlobalDatabase.getInstance(app).eventInfoDao();

            EventInfo unknown = new EventInfo("refund", null);
            EventFailedException e = rejected(Collections.singletonList(unknown));
            assertEquals(EventFailedException.CODE_NOT_MATCH, e.getErrCode());
            assertEquals(Collections.singletonList(unknown), e.getNotMatchList());
            assertTrue(dao.load(100).isEmpty());

            e = rejected(Arrays.asList(new EventInfo("pay", null), unknown));
            // assertSame: the message must be the class's constant object itself, not merely equal
            // text.
            assertSame(EventFailedException.EXCEPTION_PARTIAL_MATCH, e.getMessage());
            assertEquals(Collections.singletonList(unknown), e.getNotMatchList());
            // The partial match still stored its matching "pay" event.
            assertEquals("pay", dao.load(100).get(0).getEventId());

            // 101 copies of an allowed event, so only their number can break a limit.
            List<EventInfo> tooMany = new ArrayList<>(Collections.nCopies(101, new EventInfo("pay", null)));
            // Three batches, each expected to break a different limit: a 65-character id, a
            // 257-character parameter value, and 101 events.
            for (List<EventInfo> tooLarge : Arrays.asList(
                    Collections.singletonList(new EventInfo(repeat(65), null)),
                    Collections.singletonList(new EventInfo("pay", Collections.singletonMap("note", repeat(257)))),
                    tooMany)) {
                e = rejected(tooLarge);
                assertSame(EventFailedException.EXCEPTION_SIZE_LIMIT, e.getMessage());
                assertEquals(EventFailedException.CODE_SIZE_LIMIT, e.getErrCode());
                // Even the batch of 101 matching events must report the size limit, not a partial
                // match.
                assertNotEquals(EventFailedException.CODE_PARTIAL_MATCH, e.getErrCode());
            }
            // Still only the one row from the mixed batch, so none of the oversized batches stored
            // anything.
            assertEquals(1, dao.load(100).size());
        }
    }
}
