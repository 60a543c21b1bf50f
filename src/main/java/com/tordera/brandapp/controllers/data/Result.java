package com.tordera.brandapp.controllers.data;

/**
 * Outcome of one ProcessObject step. status: 0 = continue, 1 = confirm, 2 = fail, 3 = error;
 * reason tells which check produced it, and data is an optional value for onReturnData.
 */
public class Result {

    /**
     * All fields are final, so a Result never changes after it is built.
     */
    private final int status;
    private final int reason;
    private final Object data;

    public Result(int status, int reason) {
        this(status, reason, null);
    }

    /**
     * data may be null; the two-argument constructor always passes null.
     */
    public Result(int status, int reason, Object data) {
        this.status = status;
        this.reason = reason;
        this.data = data;
    }

    public int getStatus() {
        return status;
    }

    public int getReason() {
        return reason;
    }

    public Object getData() {
        return data;
    }
}
