/*
 * Callback receiving an error code plus resource and reason strings.
 */
package com.calmetra.wmc.control;

public interface EventCallback {

    void onError(int errorCode, String resource, String reason);
}
