/*
 * Builds the OkHttp client for API calls. An interceptor adds the access key, a millisecond
 * timestamp and their signature to each request.
 */
package network.http;

import com.pax.vas.stackly.reporter.Stackly;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import sdk.crash.report.internal.util.SignatureUtils;

import static app.config.StacklyConfig.ACCESS_KEY_HEADER;
import static app.config.StacklyConfig.SIGNATURE_HEADER;
import static app.config.StacklyConfig.TIMESTAMP_HEADER;

/**
 * Makes the HTTP client of the API calls: each call carries the access key, a timestamp and their
 * signature, signed as crash uploads are.
 */
public enum HttpClientProvider {
    INSTANCE;

    /**
     * Each call builds a new client with its own connection pool.
     */
    public OkHttpClient getClient() {
        return new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Chain chain) throws IOException {
                        // The same timestamp goes into the header and into the signature, so the
                        // server can recompute the signature from the headers.
                        long timestamp = System.currentTimeMillis();
                        // The key and secret are read at request time, so values set after the
                        // client was built are still used.
                        String appKey = Stackly.I.getAppKey();
                        // header() replaces any earlier value of the same name instead of adding a
                        // second one.
                        Request request = chain.request().newBuilder()
                                .header(ACCESS_KEY_HEADER, appKey)
                                .header(TIMESTAMP_HEADER, String.valueOf(timestamp))
                                .header(SIGNATURE_HEADER, SignatureUtils.generateSignature(appKey, Stackly.I.getSecret(), timestamp))
                                .build();
                        return chain.proceed(request);
                    }
                })
                .build();
    }
}
