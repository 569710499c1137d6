/*
 * Stand-in: the app's copy of org.json lives in this package; this one hands on to the platform's
 * org.json and turns its exceptions into this JSONException.
 */
package com.jalredor.org.json;

public class JSONException extends Exception {

    public JSONException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
