// Stand-in for the cloud-camera SDK: only the members this app calls.
package com.videogo.exception;

/**
 * An SDK failure with its error code (shown in the message).
 */
public class BaseException extends Exception {
    public BaseException(String message, int errorCode) {
        super(message + " (" + errorCode + ")");
    }
}
