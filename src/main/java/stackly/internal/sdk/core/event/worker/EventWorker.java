/*
 * Synchronises custom events with the server. handle first refreshes the event list and its
 * version. It then repeatedly loads a batch of stored events, uploads the batch tagged with that
 * version, and deletes it once the server accepts it. A different version in an upload reply
 * triggers another list fetch before the next batch.
 */
package stackly.internal.sdk.core.event.worker;

import android.content.Context;
import android.content.Intent;

import com.pax.vas.stackly.common.db.EventInfoDao;
import com.pax.vas.stackly.common.db.GlobalDatabase;
import com.pax.vas.stackly.event.bean.ConfigEventResponseDto;
import com.pax.vas.stackly.event.bean.EventUploadDto;
import com.pax.vas.stackly.event.bean.EventUploadResponseDto;

import org.acra.ACRA;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.preference.PreferenceHelper;
import data.entity.EventInfoEntity;
import network.client.StacklyApiClient;
import retrofit2.Response;

import static app.config.StacklyConfig.DEFAULT_LIST_LIMIT;
import static app.config.StacklyConfig.EVENT_LIST_KEY;
import static app.config.StacklyConfig.EVENT_VERSION_KEY;

/**
 * Fetches the server's event list, then uploads the stored events, at most DEFAULT_LIST_LIMIT a
 * call, deleting those the server took.
 */
public class EventWorker {
    private static final String TAG = "EventWorker";

    public void handle(Intent intent, Context context) {
        try {
            long version = fetchEventList(context);
            EventInfoDao dao = GlobalDatabase.getInstance(context).eventInfoDao();
            List<EventInfoEntity> events;
            // The loop ends when the table is empty; each pass reads at most DEFAULT_LIST_LIMIT
            // rows.
            while (!(events = dao.load(DEFAULT_LIST_LIMIT)).isEmpty()) {
                List<EventUploadDto.Event> upload = new ArrayList<>();
                for (EventInfoEntity event : events) {
                    upload.add(new EventUploadDto.Event(event.getEventId(), event.getEventTime(), event.getParam()));
                }
                Response<EventUploadResponseDto> response = StacklyApiClient.INSTANCE.uploadEvents(version, new EventUploadDto(upload)).execute();
                if (!response.isSuccessful()) {
                    ACRA.log.e(TAG, "Event upload failed: HTTP " + response.code());
                    // Stops the whole sync, leaving this batch and the rest stored for a later
                    // run.
                    return;
                }
                // Deleting before the version check keeps an accepted batch from being loaded and
                // sent again.
                dao.delete(events);
                EventUploadResponseDto body = response.body();
                // The boxed version is unboxed for a numeric comparison, and a missing version
                // keeps the current one.
                if (body != null && body.getVersion() != null && body.getVersion() != version) {
                    version = fetchEventList(context);
                }
            }
        } catch (IOException e) {
            // A network failure ends the sync, and events not yet deleted remain stored.
            ACRA.log.e(TAG, "Event sync failed", e);
        }
    }

    /**
     * Stores the server's event list and its version.
     *
     * @return the stored version
     */
    private long fetchEventList(Context context) throws IOException {
        Response<ConfigEventResponseDto> response = StacklyApiClient.INSTANCE.getConfigEvents().execute();
        ConfigEventResponseDto body = response.body();
        // A failed or incomplete reply keeps the previously stored list and version.
        if (response.isSuccessful() && body != null && body.getVersion() != null) {
            PreferenceHelper.putObject(context, EVENT_LIST_KEY, body.getEventList());
            PreferenceHelper.putLong(context, EVENT_VERSION_KEY, body.getVersion());
        }
        // Returns the stored version, so a failed first-ever fetch yields 0.
        return PreferenceHelper.getLong(context, EVENT_VERSION_KEY, 0);
    }
}
