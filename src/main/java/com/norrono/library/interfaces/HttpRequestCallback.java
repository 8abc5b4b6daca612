/*
 * Receives the outcome of an HTTP request: on success the payload as a JSON string, on failure a
 * message and an integer code.
 */
package com.norrono.library.interfaces;

public interface HttpRequestCallback {

	public void onRequestSuccess(String json);

	public void onRequestFail(String error, int errorCode);

}
