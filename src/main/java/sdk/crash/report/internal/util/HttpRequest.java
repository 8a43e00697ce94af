package sdk.crash.report.internal.util;

import java.util.Map;

/**
 * How one HTTP request is made.
 */
public class HttpRequest {
    public int connectTimeout;
    public int socketTimeout;
    public String requestBody;
    public String queryString;
    public String method;
    public Map<String, String> headers;
}
