/*
 * Uploads ACRA crash reports over HTTP as one multipart form, together with reports cached in the
 * local database. send first asks the listener whether to skip. It then builds the report JSON
 * through PackReportData when set, else through getReportContent, and attaches log files for
 * native or operation stacks. The cached reports go in front, and the combined array is posted as
 * the clientCrashReport field with signature and timestamp headers. On a successful response it
 * refreshes the exception profile, deletes every cached report and stores the upload time;
 * failures go to the listener's onSendError instead of being thrown.
 */
package com.pax.vas.stackly.sender;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pax.vas.stackly.bean.Response;
import com.pax.vas.stackly.bean.StackType;
import com.pax.vas.stackly.common.db.GlobalDatabase;

import data.entity.CrashReportEntity;
import app.crash.upload.ExceptionProfileUploader;
import sdk.crash.report.internal.util.FileUtils;
import sdk.crash.report.internal.util.HttpRequest;
import sdk.crash.report.internal.util.HttpUtils;
import app.preference.PreferenceHelper;
import sdk.crash.report.internal.util.SignatureUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.collector.CrashReportData;
import org.acra.config.ACRAConfiguration;
import org.acra.file.CrashReportPersister;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;
import org.acra.util.JSONReportBuilder;
import org.json.JSONException;
import org.json.JSONObject;

import static app.config.StacklyConfig.MAX_LOG_SIZE;

/**
 * 类描述:数据上报
 *  ACRA日志上报
 */
public class HttpReportSender implements ReportSender {
    private final static String TAG = "HttpReportSender";

    private final ACRAConfiguration config;

    @Nullable
    private final Uri mFormUri;

    /**
     * Never null after construction, because a null argument is replaced by
     * DefaultReportSenderListener.
     */
    private final ReportSenderListener<CrashReportData> mSenderListener;

    /**
     * Optional packer; when non-null it replaces getReportContent for both the live report and
     * every cached one.
     */
    private final PackReportData mCustomPackData;

    /**
     * JSON key that lists the names of attached files; each name is also the key of that file in
     * the map posted with the form.
     */
    private static final String FILE_NAMES = "FILE_NAMES";

    /**
     * Create a new HttpReportSender.
     *
     * @param config        The Configuration to use to retrieve reporting parameters. Only non-null values are used.
     * @param mSenderListener the listener for report sender events
     */
    public HttpReportSender(@NonNull ACRAConfiguration config, @Nullable ReportSenderListener<CrashReportData> mSenderListener, PackReportData mCustomPackData) {
        // Delegates with a null form URI, so the endpoint comes from the configuration.
        this(config, null, mSenderListener,mCustomPackData);
    }

    /**
     * Create a new HttpReportSender.
     *
     * @param config        The Configuration to use to retrieve reporting parameters. Only non-null values are used.
     * @param formUri       null if you want to use default endpoint
     * @param mSenderListener the listener to notify
     */
    public HttpReportSender(@NonNull ACRAConfiguration config, @Nullable String formUri,
                            @Nullable ReportSenderListener<CrashReportData> mSenderListener, PackReportData mCustomPackData) {
        this.config = config;
        this.mFormUri = formUri == null ? null : Uri.parse(formUri);
        this.mSenderListener = mSenderListener == null ? new DefaultReportSenderListener() : mSenderListener;
        this.mCustomPackData = mCustomPackData;
        Log.d(TAG, "HttpReportSender Create!!");
    }

    /**
     * Normalizes packed report text to an array. Text starting with '[' is parsed as an array, an
     * empty string gives an empty array, and anything else is parsed as one object and wrapped, so
     * "{...}" becomes [{...}].
     */
    private JsonArray reportStringToJsonArray(String reportContent) {
        JsonArray reports = new JsonArray();
        if (reportContent.startsWith("[")) {
            reports = JsonParser.parseString(reportContent).getAsJsonArray();
        } else if (!reportContent.isEmpty()) {
            JsonObject reportObject = JsonParser.parseString(reportContent).getAsJsonObject();
            reports.add(reportObject);
        }
        return reports;
    }

    /**
     * Turns the cached database reports into JSON objects for the same upload. Each entity's text
     * is read back with ACRA's CrashReportPersister and packed like a live report. Each object
     * gets OS_TYPE, a string CUSTOM_DATA, and the entity's stored COUNT when its HASH equals the
     * entity hash. Entities that fail to load are skipped.
     */
    private JsonArray parseCacheJavaCrashData(Context context)
            throws ReportSenderException {
        List<CrashReportEntity> crashReportEntities = loadCacheReportData(context);
        JsonArray jsonArray = new JsonArray();
        for (CrashReportEntity crashReportEntity : crashReportEntities) {
            CrashReportData reportData = null;
            InputStream in = new ByteArrayInputStream(
                    crashReportEntity.reportContent.getBytes(StandardCharsets.ISO_8859_1));
            Reader reader = new InputStreamReader(in);
            CrashReportPersister persister = new CrashReportPersister();
            try {
                // A read error is only printed and leaves reportData null, so this entity is
                // skipped below.
                reportData = persister.load(reader);
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (reportData == null) {
                continue;
            }

            String reportContent;
            if(mCustomPackData!=null){
                reportContent=mCustomPackData.getReportContent(reportData);
            }else{
                reportContent=getReportContent(reportData);
            }
            if (reportContent.startsWith("[")) {
                JsonArray reports = JsonParser.parseString(reportContent).getAsJsonArray();
                for (int i = 0; i < reports.size(); i++) {
                    JsonObject reportObject = reports.get(i).getAsJsonObject();
                    if (reportObject != null) {
                        // Each packed object needs a HASH field; without it get returns null,
                        // getAsString throws and the whole send fails.
                        String hash = reportObject.get("HASH").getAsString();
                        if (hash.equals(crashReportEntity.hash)) {
                            // Only a matching object takes the entity's occurrence count; others
                            // keep the COUNT their packer set, which is 1 from getReportContent.
                            reportObject.addProperty("COUNT", crashReportEntity.count);
                        }
                        reportObject.addProperty("OS_TYPE", "android");
                        // Concatenation rewrites CUSTOM_DATA as text, so an object becomes its
                        // JSON string and a missing field becomes the text null.
                        reportObject.addProperty(ReportField.CUSTOM_DATA.name(), reportObject.get(ReportField.CUSTOM_DATA.name()) + "");
                        reports.set(i, reportObject);
                    }
                }
                jsonArray.addAll(reports);
            } else if (!reportContent.isEmpty()) {
                // A single object is treated like each array element above; an empty string adds
                // nothing.
                JsonObject reportObject = JsonParser.parseString(reportContent).getAsJsonObject();
                if (reportObject != null) {
                    String hash = reportObject.get("HASH").getAsString();
                    if (hash.equals(crashReportEntity.hash)) {
                        reportObject.addProperty("COUNT", crashReportEntity.count);
                    }
                    reportObject.addProperty("OS_TYPE", "android");
                    reportObject.addProperty(ReportField.CUSTOM_DATA.name(), reportObject.get(ReportField.CUSTOM_DATA.name()) + "");
                    jsonArray.add(reportObject);
                }
            }
        }
        return jsonArray;
    }

    /**
     * Runs appendFileMap on each object. All objects share one fileMap and the same live report,
     * so that report's stack type decides the attachments for all of them.
     */
    private void appendFileAndType(JsonArray reportArray, Map<String, File> fileMap, Context context,
                                   CrashReportData report) throws ReportSenderException {
        for (int i = 0; i < reportArray.size(); i++) {
            JsonObject reportObject = reportArray.get(i).getAsJsonObject();
            appendFileMap(reportObject, fileMap, context, report);
            reportArray.set(i, reportObject);
        }
    }

    /**
     * Attaches logs by stack type. NATIVE uses the path read from nativewatch.txt with no size
     * limit, and OPERATION uses the report's LOG_FILE path with the limit; other types attach
     * nothing. Each object then gets OS_TYPE and a string CUSTOM_DATA, as cached reports do.
     */
    private void appendFileMap(JsonObject reportObject, Map<String, File> fileMap, Context context,
                               CrashReportData report) throws ReportSenderException {
        // STACK_TYPE must be present, since a null value makes equals throw and fails the send.
        if (report.getProperty(ReportField.STACK_TYPE).equals(StackType.NATIVE.name())) {
            packageLogFileArray(reportObject, fileMap, getNativeLogPath(context), false);
        } else if (report.getProperty(ReportField.STACK_TYPE).equals(StackType.OPERATION.name())
                && report.containsKey(ReportField.LOG_FILE)) {
            packageLogFileArray(reportObject, fileMap, report.getProperty(ReportField.LOG_FILE), true);
        }
        reportObject.addProperty("OS_TYPE", "android");
        reportObject.addProperty(ReportField.CUSTOM_DATA.name(), reportObject.get(ReportField.CUSTOM_DATA.name()) + "");
    }

    /**
     * Returns the second line of nativewatch.txt in the app's files directory, or null when the
     * file can't be read. A one-line or empty file also gives null, because the second readLine
     * returns null.
     */
    private String getNativeLogPath(Context context) {
        String filePath = "/data/data/" + context.getPackageName() + "/files/nativewatch.txt";
        String lastPath = null;
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(filePath));
            int count = 0;
            // the log path is on the second line
            while (count < 2) {
                lastPath = br.readLine();
                count++;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != br) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return lastPath;
    }

    /**
     * Puts an existing file at filePath into fileMap under its name and records that name in a
     * one-element FILE_NAMES array. Null, empty or missing paths add nothing, and with isLimit an
     * unknown size of -1 also adds nothing.
     */
    private void packageLogFileArray(JsonObject jsonObject, Map<String, File> fileMap, String filePath,
                                     boolean isLimit) throws ReportSenderException {
        if (filePath == null || filePath.isEmpty()) {
            return;
        }
        File file = new File(filePath);
        if (file.exists()) {
            JsonArray fileNameArray = new JsonArray();
            if (isLimit) {
                long length = FileUtils.getFileSize(filePath);
                // MAX_LOG_SIZE is 10 MiB. The exception aborts the whole send and reaches the
                // listener's onSendError.
                if (length > MAX_LOG_SIZE) {
                    throw new ReportSenderException("Log file larger than 10M");
                } else if (length == -1) {
                    return;
                }
            }
            // Files with the same name replace each other in the map, so only the last one is
            // posted.
            fileMap.put(file.getName(), file);
            fileNameArray.add(file.getName());
            // Adding FILE_NAMES replaces any earlier array on the object, so each object lists at
            // most one file.
            jsonObject.add(FILE_NAMES, fileNameArray);
        }
    }

    /**
     * Formats bytes as lowercase hex, two digits per byte. Masking with 0xFF turns byte -1 into
     * 255, giving ff, and 10 is padded to 0a.
     */
    private static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder();
        for (byte b : src) {
            int v = b & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() == 1) {
                stringBuilder.append('0');
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    /**
     * 实现数据上报方式
     * @param context Android Context used by ACRA
     * @param report  The report to be sent.
     */
    @Override
    public void send(@NonNull Context context, @NonNull CrashReportData report) {
        //发送事件报告
        Log.d(TAG, "send report start!");

        // Stays false when onSendStart or bypass throws, so the report is still sent after the
        // listener hears the error.
        boolean bypass = false;
        try {

            mSenderListener.onSendStart();

            bypass = mSenderListener.bypass(report);

        } catch (Exception e) {
            mSenderListener.onSendError(e);
        }

        if (bypass) {
            ACRA.log.d(ACRA.LOG_TAG, ">>> Bypass crash report triggered... Ignore sending crash report this time.");
            return;
        }

        ACRA.log.d(ACRA.LOG_TAG, ">>> Sending crash report...");

        try {
            //错误信息上报
            final URL reportUrl;
            // A URI given to the constructor wins over config.formUri(); a malformed URL throws
            // and is caught at the end of send.
            if(mFormUri==null)
            {
                reportUrl = new URL(config.formUri());
            }else
            {
                reportUrl=new URL(mFormUri.toString());
            }

            if (ACRA.DEV_LOGGING) ACRA.log.d(ACRA.LOG_TAG, "Connect to " + reportUrl.toString());
            long timestamp = System.currentTimeMillis();
            // The signature uses the app key, the secret and this same timestamp, which is also
            // sent in the timestamp header.
            String signature=SignatureUtils.generateSignature(config.appKey(),config.secret(),timestamp);

            // Copies the configured headers, so adding signature and timestamp leaves the map
            // returned by the configuration untouched.
            Map<String, String> headers = new HashMap<>(config.getHttpHeaders());
            headers.put("signature", signature);
            headers.put("timestamp", String.valueOf(timestamp));

            Map<String, File> files = new HashMap<>();

            String reportContent=null;
            if(mCustomPackData!=null){
                reportContent=mCustomPackData.getReportContent(report);
            }else{
                reportContent=getReportContent(report);
            }

            // An empty packed string gives an empty array, in which case only cached reports are
            // posted.
            JsonArray reportArray = reportStringToJsonArray(reportContent);
            appendFileAndType(reportArray, files, context, report);

            JsonArray jsonArray = new JsonArray();
            // Cached reports come first, followed by the live report objects; two cached entries
            // and one live report post a three-element array.
            JsonArray cacheArray = parseCacheJavaCrashData(context);
            if (cacheArray.size() > 0) {
                jsonArray.addAll(cacheArray);
            }
            jsonArray.addAll(reportArray);

            Map<String, String> formParams = new HashMap<>();
            // All reports travel as one JSON text in a single form field, and the collected files
            // are handed to postMultipart beside it.
            formParams.put("clientCrashReport", jsonArray.toString());

            HttpRequest request = new HttpRequest();
            request.connectTimeout = config.connectionTimeout();
            request.socketTimeout = config.socketTimeout();
            request.requestBody = "";
            request.queryString = "";
            request.method = config.httpMethod().name();

            // The fixed defaults go in first, so a configured header, the signature or the
            // timestamp with the same name replaces them.
            Map<String, String> totalHeader = new HashMap<>();
            totalHeader.put("Accept", "*/*");
            totalHeader.put("Connection", "keep-alive");
            totalHeader.put("User-Agent", "Mozilla/4.0 (compatible; MSIE 5.0; Windows NT; DigExt)");
            totalHeader.put("Charset", "UTF-8");
            totalHeader.put("Content-Type", "multipart/form-data" + "; boundary=" + HttpUtils.BOUNDARY);
            for (Map.Entry<String, String> entry : headers.entrySet())
            {
                totalHeader.put(entry.getKey(), entry.getValue());
            }

            request.headers = totalHeader;
            Response response = HttpUtils.postMultipart(reportUrl.toString(), formParams, files, request);

            Log.d(TAG,response.toString());
            Log.d(TAG,"after send");

            // On a failed status the listener is told and the cache is kept, so those reports are
            // loaded and posted again on the next send.
            if(!HttpUtils.isSuccessful(response.getResponseCode())) {
                mSenderListener.onSendError(new HttpException(response));
                return;
            }

            ExceptionProfileUploader uploader = new ExceptionProfileUploader();
            // Refreshes the exception profile using the version carried in the response headers,
            // before the cache is cleared.
            uploader.refreshExceptionProfile(response.getHeaderVersion(),context);

            // the upload succeeded: clear the cached reports and remember the upload time
            try {
                GlobalDatabase.getInstance(context).crashReportDao().deleteAll();

                Calendar calendar = Calendar.getInstance();
                PreferenceHelper.putLong(context, "last_upload_time", calendar.getTimeInMillis());
                // onSendCompleted is reached only after the delete and the time write succeed; a
                // failure there goes to onSendError even though the upload went through.
                mSenderListener.onSendCompleted();
            } catch (Exception e) {
                mSenderListener.onSendError(e);
            }

        } catch (Exception e) {
            // Failures from the URL, packing, file checks, the size limit or the request all end
            // here and go to the listener; nothing is rethrown.
            Log.e(TAG,"Error while sending " + config.reportType() + ", e >> " + e.toString());
            mSenderListener.onSendError(e);
        }

    }

    /**
     * Returns every crash report stored in the app database; parseCacheJavaCrashData adds each one
     * to the upload.
     */
    @Override
    public List<CrashReportEntity> loadCacheReportData(Context context) {
        return GlobalDatabase.getInstance(context).crashReportDao().loadAll();
    }

    /**
     * Transform a Report into a JSON string to be sent.
     *
     * @param report 需要读取的CrashReportData报告数据
     * @return jsonString
     * @throws ReportSenderException
     */
    public String getReportContent(CrashReportData report) throws ReportSenderException {
        // Builds on ACRA's toJSON. STACK_TRACE is set as plain text, STACK_TRACE_HASH becomes
        // HASH, PHONE_MODEL and ANDROID_VERSION become DEVICE_MODEL and OS_VERSION, and COUNT
        // starts at 1. Library and digest errors are wrapped in ReportSenderException.
        try {
            JSONObject json = report.toJSON();
            json.put("STACK_TRACE", report.getProperty(ReportField.STACK_TRACE));
            // ANR reports get a fresh random HASH on each call instead of the stack hash, so two
            // ANRs don't share a hash.
            if (report.getProperty(ReportField.STACK_TYPE).equals(StackType.ANR.name())) {
                UUID uuid = UUID.randomUUID();
                MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                messageDigest.update(uuid.toString().getBytes());
                byte[] bytes = messageDigest.digest();
                // The MD5 digest is 16 bytes, or 32 hex chars; substring(24) keeps the last 8 hex
                // characters as the hash.
                String hash = bytesToHexString(bytes).substring(24);
                json.put("HASH", hash);
                ACRA.log.d(TAG, "native hash:" + hash);
            } else {
                json.put("HASH", report.getProperty(ReportField.STACK_TRACE_HASH));
            }
            // After copying, the original keys are removed, so each value is posted once under its
            // new name.
            json.remove(ReportField.STACK_TRACE_HASH.name());
            json.put("COUNT", 1);
            json.put("DEVICE_MODEL", report.getProperty(ReportField.PHONE_MODEL));
            json.put("OS_VERSION", report.getProperty(ReportField.ANDROID_VERSION));
            json.remove(ReportField.PHONE_MODEL.name());
            json.remove(ReportField.ANDROID_VERSION.name());
            return json.toString();
        } catch (JSONReportBuilder.JSONReportException e) {
            throw new ReportSenderException("Get report[CrashReportData] content with error.", e);
        } catch (JSONException e) {
            throw new ReportSenderException("Get report fields from report[CrashReportData] error.", e);
        } catch (NoSuchAlgorithmException e) {
            throw new ReportSenderException("Get Native crash hash error", e);
        }
    }


}
