/*
 * Builds a request URL whose query string carries the added parameters plus a crc signature.
 * toString does all the work and rebuilds from the current parameters each time it is called, so
 * parameters added later show up on the next call.
 */
package com.norrono.library.util;

import java.util.Map;
import java.util.TreeMap;

public class RestApi {
    private String url;
    /**
     * TreeMap keeps names sorted, so the query and the signed string follow the same key order;
     * adding a name twice keeps only the last value.
     */
    private Map<String, String> params = new TreeMap<>();
    private String secret;

    public RestApi(String appurl, String appsecret) {
        url = appurl;
        secret = appsecret;
    }

    public final void addParam(String name, String value) {
        params.put(name, value);
    }

    public final void addParam(String name, int value) {
        addParam(name, String.valueOf(value));
    }


    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(this.url);
        sb.append("?");
        StringBuffer keyBuffer = new StringBuffer();
        for (String key : this.params.keySet()) {
            keyBuffer.append(key);
            keyBuffer.append("=");
            keyBuffer.append(this.params.get(key));
            keyBuffer.append("&");
        }
        // The URL takes the values URL-encoded, with a "&" in front of crc; the signature below is
        // over the raw values, which the server gets back by decoding.
        StringBuffer query = new StringBuffer(HttpTool.getMapAppendUrl(this.params)).append("&");
        // Example: params b=2 and a=1 with secret s give "a=1&b=2&", trimmed to "a=1&b=2", then
        // "a=1&b=2s" is hashed; with a null secret only "a=1&b=2" is hashed.
        keyBuffer.deleteCharAt(keyBuffer.length() - 1);
        if (null != this.secret)
            keyBuffer.append(this.secret);
        query.append("crc=");
        query.append(Util.getSHA1Str(keyBuffer.toString()));
        sb.append(query);
        return sb.toString();
    }
}
