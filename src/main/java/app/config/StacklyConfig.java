/*
 * Holds the shared constants of the crash-reporting client: HTTP header names, the crash-report
 * endpoint, preference keys, size and length limits, Room-related key names and time values.
 * Nothing here is computed at run time, and other classes read these values through static
 * imports.
 */
package app.config;

public class StacklyConfig {
    public static final String ACCESS_KEY_HEADER = "access-key";
    public static final String ACCESS_KEY_NAME = "Stackly_Access_Key";
    public static final String SIGNATURE_HEADER = "signature";

    public static final String TIMESTAMP_HEADER = "timestamp";
    public static final String SDK_VERSION_HEADER = "X-SDK-VERSION";

    public static final String EXCEPTION_PROFILE_VERSION_HEADER = "X-ExceptionProfile-Version";


    public final static String BASE_URL = "https://crash-reports.example";
    public final static String CRASH_REPORT_PATH = "/pdc/stacklytics/api/app_client/crash_report";

    public final static String ERROR_REPORT_CONFIG_FILE = "error-report.cfg";
    public final static String EVENT_LIST_KEY = "event_list";
    public final static String EVENT_VERSION_KEY = "event_version";

    public final static String PROFILE_KEY = "profile";

    public final static String LAST_UPLOAD_TIME_KEY = "last_upload_time";

    //异常分析元数据
    public final static String EXCEPTION_PROFILE_KEY = "exception_profile";
    //用户活跃度，最后一次上传的时间
    public final static String LAST_USAGE_SUCCESS_UPLOAD_TIME_KEY = "last_usage_success_upload_time";
    public final static String ALIAS_KEY = "alias";
    public final static String SUCCESS_UPLOAD_DEVICE_KEY = "success_upload_device";
    public final static String ANR_TRACES_PATH = "/data/anr/traces.txt";
    /**
     * Evaluates to 10,485,760, which is 10 times 1024 times 1024.
     */
    public final static int MAX_LOG_SIZE = 10 * 1024 * 1024;
    public final static String STACK_TYPE_KEY = "STACK_TYPE";
    public final static String STACK_TRACE_KEY = "STACK_TRACE";

    /**
     * HASH_KEY and COUNT_KEY have the same text as the HASH and COUNT column names of the
     * TB_CRASH_REPORT table.
     */
    public final static String HASH_KEY = "HASH";
    public final static String COUNT_KEY = "COUNT";
    public final static String OS_TYPE_KEY = "OS_TYPE";
    public final static String DEVICE_MODEL_KEY = "DEVICE_MODEL";
    public final static String OS_VERSION_KEY = "OS_VERSION";

    public final static String CUSTOM_EVENT_VERSION_HEADER = "X-CUSTOM-EVENT-VERSION";
    /**
     * max list item limited
     */
    public final static int DEFAULT_LIST_LIMIT = 100;

    /**
     * max name length
     */
    public final static int MAX_NAME_LENGTH = 64;


    /**
     * max value length
     */
    public final static int MAX_VALUE_LENGTH = 256;

    /**
     * {@link Context#getFilesDir()} to get files dir absolute path
     */
    public final static String FILES_DIR_PATH_FORMAT = "data/data/%s/files";


    public final static String NATIVE_ERROR_CLASS_NAME = "com.pax.vas.stackly.NativeError";
    public final static String ANR_ERROR_CLASS_NAME = "com.pax.vas.stackly.ANRError";


    public final static int HTTP_CREATED = 201;

    /**
     * The product is computed in int arithmetic: 1000*60*60*24 = 86,400,000, which fits in an int
     * and is then widened to long. Multiplying by more days inside the same int expression would
     * overflow; for example, times 30 gives 2,592,000,000, which is above the int maximum.
     */
    public final static long ONE_DAY_MILLIS = 1000 * 60 * 60 * 24;

    public final static int MAX_RETRY_COUNT = 10;


    public final static String PACKAGE_NAME_KEY = "PACKAGE_NAME";

}
