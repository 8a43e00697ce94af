/*
 * Uploads app usage statistics and device details to the server. handleIntent reads the stored
 * alias and passes it to both steps. Usage rows are sent synchronously and deleted only after the
 * server accepts them. Device details are sent asynchronously, and a preference flag stops further
 * sends after the first success.
 */
package sdk.internal.core.base.analysis.handler;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.pax.vas.stackly.common.db.GlobalDatabase;
import com.pax.vas.stackly.common.db.UsageInfoDao;
import com.pax.vas.stackly.useranalysis.bean.AppUsage;
import com.pax.vas.stackly.useranalysis.bean.AppUsageRequest;
import com.pax.vas.stackly.useranalysis.bean.DeviceInfo;

import org.acra.ACRA;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.preference.PreferenceHelper;
import data.entity.UsageInfoEntity;
import network.client.StacklyApiClient;
import network.observer.ResponseObserver;
import okhttp3.ResponseBody;
import retrofit2.Response;

import static app.config.StacklyConfig.ALIAS_KEY;
import static app.config.StacklyConfig.LAST_USAGE_SUCCESS_UPLOAD_TIME_KEY;
import static app.config.StacklyConfig.SUCCESS_UPLOAD_DEVICE_KEY;

/**
 * Posts the stored usage rows, and the device's details once.
 */
public class UsageHandler {
    private static final String TAG = "UsageHandler";

    private final Context context;

    public UsageHandler(Context context) {
        this.context = context;
    }

    public void handleIntent(Intent intent) {
        // An alias that was never saved reaches the server as an empty string.
        String alias = PreferenceHelper.getString(context, ALIAS_KEY, "");
        uploadUsage(alias);
        uploadDeviceInfo(alias);
    }

    private void uploadUsage(String alias) {
        UsageInfoDao dao = GlobalDatabase.getInstance(context).usageInfoDao();
        List<UsageInfoEntity> rows = dao.loadAll();
        // With nothing stored, no request is made and the last-success time is left untouched.
        if (rows.isEmpty()) {
            return;
        }
        List<AppUsage> usages = new ArrayList<>();
        for (UsageInfoEntity row : rows) {
            AppUsage usage = new AppUsage();
            usage.setTime(row.getTime().getTime());
            usage.setNumberOfStarts(row.getNumberOfStarts());
            usage.setDurationOfUse(row.getDurationOfUse());
            usage.setVersionName(row.getVersionName());
            usage.setVersionCode(row.getVersionCode());
            usages.add(usage);
        }
        AppUsageRequest request = new AppUsageRequest();
        request.setAlias(alias);
        request.setAppUsageList(usages);
        try {
            // execute blocks this thread until the reply arrives. A non-2xx reply keeps the rows
            // for a later attempt.
            if (StacklyApiClient.INSTANCE.reportAppUsage(request).execute().isSuccessful()) {
                // Deletes exactly the rows that were sent, so rows added during the request stay
                // for the next upload.
                dao.delete(rows);
                PreferenceHelper.putLong(context, LAST_USAGE_SUCCESS_UPLOAD_TIME_KEY, System.currentTimeMillis());
            }
        } catch (IOException e) {
            // A network failure is only logged, and the rows stay stored.
            ACRA.log.e(TAG, "Usage upload failed", e);
        }
    }

    private void uploadDeviceInfo(String alias) {
        // Once a send has succeeded the flag stays true, so every later call returns here.
        if (PreferenceHelper.getBoolean(context, SUCCESS_UPLOAD_DEVICE_KEY, false)) {
            return;
        }
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setAlias(alias);
        deviceInfo.setAndroidVersion(Build.VERSION.RELEASE);
        deviceInfo.setModel(Build.MODEL);
        // subscribe returns at once, and the flag is written later inside the callback.
        StacklyApiClient.INSTANCE.reportDeviceInfo(deviceInfo).subscribe(new ResponseObserver<Response<ResponseBody>>() {
            @Override
            public void onResponse(Response<ResponseBody> response) {
                super.onResponse(response);
                if (response.isSuccessful()) {
                    // Only a successful reply sets the flag, so a failed send is retried on the
                    // next handleIntent.
                    PreferenceHelper.putBoolean(context, SUCCESS_UPLOAD_DEVICE_KEY, true);
                }
            }
        });
    }
}
