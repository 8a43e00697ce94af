/*
 * Sends one multipart/form-data request over HttpURLConnection and returns the status code, a
 * version number taken from a response header, and the body as text. postMultipart writes every
 * text field, then every file, then the closing boundary, all delimited by the shared BOUNDARY.
 * Small helpers encode text as UTF-8, copy streams and read the reply.
 */
package sdk.crash.report.internal.util;

import com.pax.vas.stackly.bean.Response;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

import static app.config.StacklyConfig.EXCEPTION_PROFILE_VERSION_HEADER;

public final class HttpUtils {

    /**
     * Chosen once when the class loads, so every request in a process uses the same value.
     * postMultipart sets no Content-Type itself, so any header naming this boundary must come from
     * the caller's headers.
     */
    public static final String BOUNDARY = UUID.randomUUID().toString();

    private static final String LINE_END = "\r\n";

    private HttpUtils() {
    }

    /**
     * Posts the form fields and files as multipart/form-data; each file goes under its map key.
     */
    public static Response postMultipart(String url, Map<String, String> form, Map<String, File> files,
                                         HttpRequest request) throws IOException {
        // A null or empty query string leaves the URL unchanged; otherwise the query string is
        // appended after a "?".
        String target = request.queryString == null || request.queryString.isEmpty() ? url : url + "?" + request.queryString;
        HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
        try {
            connection.setConnectTimeout(request.connectTimeout);
            connection.setReadTimeout(request.socketTimeout);
            connection.setRequestMethod(request.method);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            // headers must be non-null because it is iterated directly; an empty map adds no
            // headers.
            for (Map.Entry<String, String> header : request.headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            try (OutputStream out = connection.getOutputStream()) {
                for (Map.Entry<String, String> field : form.entrySet()) {
                    write(out, "--" + BOUNDARY + LINE_END
                            + "Content-Disposition: form-data; name=\"" + field.getKey() + "\"" + LINE_END
                            + "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END
                            + field.getValue() + LINE_END);
                }
                // Each file is streamed in 4096-byte chunks rather than loaded whole, and its part
                // ends with a CRLF before the next boundary.
                for (Map.Entry<String, File> file : files.entrySet()) {
                    write(out, "--" + BOUNDARY + LINE_END
                            + "Content-Disposition: form-data; name=\"" + file.getKey() + "\"; filename=\""
                            + file.getValue().getName() + "\"" + LINE_END
                            + "Content-Type: application/octet-stream" + LINE_END + LINE_END);
                    try (InputStream in = new FileInputStream(file.getValue())) {
                        copy(in, out);
                    }
                    write(out, LINE_END);
                }
                write(out, "--" + BOUNDARY + "--" + LINE_END);
            }
            int code = connection.getResponseCode();
            // A missing header gives version 0. The value is trimmed first, and text that is not a
            // whole number throws NumberFormatException.
            String version = connection.getHeaderField(EXCEPTION_PROFILE_VERSION_HEADER);
            // Codes outside 2xx are read from the error stream, so the server's error body still
            // reaches the Response.
            InputStream in = isSuccessful(code) ? connection.getInputStream() : connection.getErrorStream();
            return new Response(code, version == null ? 0 : Long.parseLong(version.trim()), read(in));
        } finally {
            connection.disconnect();
        }
    }

    public static boolean isSuccessful(int code) {
        // Only codes 200 to 299 count: 204 gives true and 301 gives false.
        return code >= 200 && code < 300;
    }

    private static void write(OutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(InputStream in) throws IOException {
        // getErrorStream can return null when there is no body, and that case becomes an empty
        // string.
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            copy(stream, body);
            return new String(body.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[4096];
        // read returns -1 at the end of the stream, and each pass writes only the n bytes that
        // read filled.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
    }
}
