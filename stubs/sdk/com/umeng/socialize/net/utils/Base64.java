// Stand-in for the UMeng social SDK's Base64 utility: decodes with java.util.Base64 (MIME decoder,
// which skips characters outside the Base64 alphabet).
package com.umeng.socialize.net.utils;

public class Base64 {
    public static byte[] decodeBase64(String data) {
        return java.util.Base64.getMimeDecoder().decode(data);
    }
}
