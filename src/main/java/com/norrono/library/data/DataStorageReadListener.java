/*
 * Callbacks around one asynchronous load: before it starts, when it finishes with the JSON result,
 * and on error, plus a query for whether a load is running.
 */
package com.norrono.library.data;

import org.json.JSONObject;

public interface DataStorageReadListener {
    public void onBerforeLoad();
    public void onFinish(JSONObject result);
    public void onError();
    public boolean isLoading();
}
