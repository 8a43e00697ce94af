/*
 * Immutable settings for the reporter: target URI, access key and secret, install time, and the
 * sender factory class. The timeouts, method and report type are fixed values, not constructor
 * arguments.
 */
package org.acra.config;

import org.acra.sender.ReportSenderFactory;

import java.util.Collections;
import java.util.Map;

import static app.config.StacklyConfig.ACCESS_KEY_HEADER;

/**
 * What the reporter sends to, how, and with which sender.
 */
public final class ACRAConfiguration {

    public enum Method {
        POST
    }

    public enum Type {
        JSON
    }

    private final String formUri;
    private final String appKey;
    private final String secret;
    private final long installTime;
    /**
     * ErrorReporter creates a new instance of this class for each send through its no-argument
     * constructor.
     */
    private final Class<? extends ReportSenderFactory> reportSenderFactoryClass;

    public ACRAConfiguration(String formUri, String appKey, String secret, long installTime,
                             Class<? extends ReportSenderFactory> reportSenderFactoryClass) {
        this.formUri = formUri;
        this.appKey = appKey;
        this.secret = secret;
        this.installTime = installTime;
        this.reportSenderFactoryClass = reportSenderFactoryClass;
    }

    public String formUri() {
        return formUri;
    }

    public String appKey() {
        return appKey;
    }

    public String secret() {
        return secret;
    }

    /**
     * @return when the app installed the SDK, in ms since the epoch
     */
    public long installTime() {
        return installTime;
    }

    /**
     * Only the access key goes in these headers; the secret is not sent as a header.
     */
    public Map<String, String> getHttpHeaders() {
        return Collections.singletonMap(ACCESS_KEY_HEADER, appKey);
    }

    public int connectionTimeout() {
        // Fixed connect timeout; no constructor argument changes it.
        return 5000;
    }

    public int socketTimeout() {
        // Fixed read timeout on the open connection, four times the connect timeout.
        return 20000;
    }

    public Method httpMethod() {
        return Method.POST;
    }

    public Type reportType() {
        return Type.JSON;
    }

    public Class<? extends ReportSenderFactory> reportSenderFactoryClass() {
        return reportSenderFactoryClass;
    }
}
