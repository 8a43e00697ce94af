package com.pax.vas.stackly;

/**
 * Thrown by NativeWatchService when the native crash handler has raised its flag.
 */
public class NativeError extends RuntimeException {

    public NativeError() {
        super("Native crash");
    }
}
