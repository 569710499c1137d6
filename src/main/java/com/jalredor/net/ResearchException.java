package com.jalredor.net;

/**
 * A request to the app's server failed: no answer, or an HTTP error.
 */
public class ResearchException extends Exception {

    public ResearchException(String message, Throwable cause) {
        super(message, cause);
    }
}
