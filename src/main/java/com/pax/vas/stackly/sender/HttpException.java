package com.pax.vas.stackly.sender;

import com.pax.vas.stackly.bean.Response;

/**
 * The server answered a crash upload with a status other than 2xx.
 */
public class HttpException extends Exception {

    public HttpException(Response response) {
        super("HTTP " + response.getResponseCode() + ": " + response);
    }
}
