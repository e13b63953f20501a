package com.talriro.video.base.task;

/** A call request the server refused or that did not reach it; the message says why. */
public class OperationFailedException extends Exception {
    public OperationFailedException(String message) {
        super(message);
    }
}
