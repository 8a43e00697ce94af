/*
 * Accepts custom events from the app, checks their sizes, and keeps only those whose id appears in
 * the event list cached in preferences. Matching events are written to the database with one
 * shared timestamp, and a sync is requested so a worker can upload them. Unmatched events are
 * carried inside the thrown exception. requestSync is also called on its own to start that worker.
 */
package stackly.internal.sdk.core.event;

import android.content.Context;
import android.os.Build;

import com.pax.vas.stackly.bean.EventInfo;
import com.pax.vas.stackly.common.db.GlobalDatabase;
import com.pax.vas.stackly.event.bean.ConfigEventDto;
import com.pax.vas.stackly.event.exception.EventFailedException;
import com.pax.vas.stackly.event.service.EventJobService;
import com.pax.vas.stackly.event.service.EventService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.preference.PreferenceHelper;
import data.entity.EventInfoEntity;

import static app.config.StacklyConfig.DEFAULT_LIST_LIMIT;
import static app.config.StacklyConfig.EVENT_LIST_KEY;
import static app.config.StacklyConfig.MAX_NAME_LENGTH;
import static app.config.StacklyConfig.MAX_VALUE_LENGTH;

/**
 * Checks events against the server's event list, stores those it configured and asks for their
 * upload.
 */
public class EventReporter {

    private final Context context;

    public EventReporter(Context context) {
        this.context = context;
    }

    public void reportEvent(EventInfo eventInfo) throws EventFailedException {
        // A single event goes through the same checks as a list of one.
        reportEvent(Collections.singletonList(eventInfo));
    }

    /**
     * @throws EventFailedException SIZE_LIMIT when an id, a value or the list is too long;
     *                              NOT_MATCH when no event is configured; PARTIAL_MATCH, after the
     *                              configured ones are stored, when some are not
     */
    public void reportEvent(List<EventInfo> eventInfoList) throws EventFailedException {
        // Too many events rejects the whole call before any event is examined.
        if (eventInfoList.size() > DEFAULT_LIST_LIMIT) {
            throw new EventFailedException(EventFailedException.EXCEPTION_SIZE_LIMIT, EventFailedException.CODE_SIZE_LIMIT);
        }
        // Every event is checked before any is stored, so one oversized id or value rejects the
        // entire list.
        for (EventInfo eventInfo : eventInfoList) {
            boolean tooLong = eventInfo.getEventId().length() > MAX_NAME_LENGTH;
            if (eventInfo.getParams() != null) {
                for (String value : eventInfo.getParams().values()) {
                    // Null values are allowed; only non-null values longer than MAX_VALUE_LENGTH
                    // count as too long.
                    tooLong |= value != null && value.length() > MAX_VALUE_LENGTH;
                }
            }
            if (tooLong) {
                throw new EventFailedException(EventFailedException.EXCEPTION_SIZE_LIMIT, EventFailedException.CODE_SIZE_LIMIT);
            }
        }

        Set<String> configured = new HashSet<>();
        // This is the list EventWorker stores after a fetch. Before any fetch, the empty default
        // leaves nothing configured, so every event ends as NOT_MATCH.
        for (ConfigEventDto event : PreferenceHelper.getObject(context, EVENT_LIST_KEY, ConfigEventDto[].class, new ConfigEventDto[0])) {
            configured.add(event.getEventId());
        }
        long time = System.currentTimeMillis();
        List<EventInfoEntity> matched = new ArrayList<>();
        List<EventInfo> notMatched = new ArrayList<>();
        for (EventInfo eventInfo : eventInfoList) {
            if (configured.contains(eventInfo.getEventId())) {
                EventInfoEntity entity = new EventInfoEntity();
                entity.setEventId(eventInfo.getEventId());
                // Every event in one call gets the same time, taken once above.
                entity.setEventTime(time);
                entity.setParam(eventInfo.getParams());
                // Duplicate events in the list each become a separate row.
                matched.add(entity);
            } else {
                notMatched.add(eventInfo);
            }
        }
        if (matched.isEmpty()) {
            throw new EventFailedException(EventFailedException.EXCEPTION_NOT_MATCH, EventFailedException.CODE_NOT_MATCH, notMatched);
        }
        // Events are stored and a sync is requested before the partial-match exception is thrown,
        // so that exception does not undo the stored events.
        GlobalDatabase.getInstance(context).eventInfoDao().insert(matched);
        requestSync(context);
        if (!notMatched.isEmpty()) {
            throw new EventFailedException(EventFailedException.EXCEPTION_PARTIAL_MATCH, EventFailedException.CODE_PARTIAL_MATCH, notMatched);
        }
    }

    /**
     * Asks the event worker to fetch the event list and upload the stored events.
     */
    public static void requestSync(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O a job is enqueued, because starting background services is restricted
            // there.
            EventJobService.enqueue(context, EventJobService.createIntent(context));
        } else {
            context.startService(EventService.createIntent(context));
        }
    }
}
