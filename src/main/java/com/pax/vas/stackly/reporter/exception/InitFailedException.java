/*
 * Unchecked exception that carries only a message and no cause.
 */
package com.pax.vas.stackly.reporter.exception;

public class InitFailedException extends RuntimeException {

    public InitFailedException(String message) {
        super(message);
    }
}
