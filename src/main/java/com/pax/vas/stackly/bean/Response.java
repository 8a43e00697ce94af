/*
 * Holds the outcome of a crash upload: status code, profile version header and body.
 */
package com.pax.vas.stackly.bean;

/**
 * The answer to a crash upload.
 */
public class Response {

    private final int responseCode;
    private final long headerVersion;
    /**
     * The body appears only in toString; no getter exposes it.
     */
    private final String body;

    /**
     * @param headerVersion the X-ExceptionProfile-Version header, 0 when absent
     */
    public Response(int responseCode, long headerVersion, String body) {
        this.responseCode = responseCode;
        this.headerVersion = headerVersion;
        this.body = body;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public long getHeaderVersion() {
        return headerVersion;
    }

    @Override
    public String toString() {
        return "Response{" +
                "responseCode=" + responseCode +
                ", headerVersion=" + headerVersion +
                ", body='" + body + '\'' +
                '}';
    }
}
