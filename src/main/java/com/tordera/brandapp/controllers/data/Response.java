/*
 * Passed with a confirm or fail: keepGoing retries the step, and cancel skips it.
 */
package com.tordera.brandapp.controllers.data;

public interface Response {

    void keepGoing();

    void cancel();
}
