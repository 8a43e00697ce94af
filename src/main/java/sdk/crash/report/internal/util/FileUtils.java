package sdk.crash.report.internal.util;

import java.io.File;

public final class FileUtils {

    private FileUtils() {
    }

    /**
     * @return the file's size in bytes, or -1 when there is no such file
     */
    public static long getFileSize(String path) {
        File file = new File(path);
        return file.isFile() ? file.length() : -1;
    }
}
