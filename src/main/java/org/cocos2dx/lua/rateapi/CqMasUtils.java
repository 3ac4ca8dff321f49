/*
 * Posts form-encoded reports to the address in the application meta-data MAS_API_URL plus a fixed
 * path. api_report and api_crashReport only name that path and the field pairs. post builds the
 * body, makes a blocking HTTP request with five-second timeouts, and returns the body of a 2xx
 * answer. Every failure is logged and becomes null, so callers never see an exception; on the main
 * thread Android refuses the network call, and that also ends as null.
 */
package org.cocos2dx.lua.rateapi;

import android.app.Application;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.cocos2dx.lua.xsdk.XPackageMetaData;

/**
 * Sends the reports to the report server named by the application meta-data MAS_API_URL.
 */
public class CqMasUtils {

    private static final String TAG = "CqMasUtils";
    private static final String META_DATA_ADDRESS = "MAS_API_URL";

    /**
     * The running Application, the one Android made.
     */
    public static Application getApp() {
        try {
            // ActivityThread.currentApplication is a hidden framework method, reached by
            // reflection so no Context has to be passed in. Any failure becomes an
            // IllegalStateException.
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("no running application", e);
        }
    }

    public static void api_report(String type, String terrace) {
        // The server's answer is discarded.
        post("/report", "type", type, "terrace", terrace);
    }

    /**
     * @return the server's answer, or null when the request failed or the answer isn't 2xx
     */
    public static String api_crashReport(String terrace, String sid, String device_id, String role_name,
                                         String guid, String mobile_model, String network, String content) {
        return post("/crash", "terrace", terrace, "sid", sid, "device_id", device_id, "role_name", role_name,
                "guid", guid, "mobile_model", mobile_model, "network", network, "content", content);
    }

    /** POSTs the name and value pairs as form fields to ADDRESS + path. */
    private static String post(String path, String... fields) {
        HttpURLConnection connection = null;
        try {
            StringBuilder body = new StringBuilder();
            // fields alternates name and value, so it needs an even length; e.g. ("type", "a",
            // "terrace", "b") builds type=a&terrace=b.
            for (int i = 0; i < fields.length; i += 2) {
                if (body.length() > 0) {
                    body.append('&');
                }
                // A null value is sent as an empty field, not as the text null. Only values are
                // URL-encoded; names are appended as they are.
                String value = fields[i + 1] == null ? "" : fields[i + 1];
                body.append(fields[i]).append('=').append(URLEncoder.encode(value, "UTF-8"));
            }
            // Read on every call. When the meta-data is absent, the address becomes "null" + path,
            // the URL constructor throws, and the result is null.
            URL url = new URL(XPackageMetaData.getString(getApp(), META_DATA_ADDRESS) + path);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            int code = connection.getResponseCode();
            // Anything outside 200 to 299 is a failure; for example, 204 passes while 404 and 500
            // return null.
            if (code < 200 || code >= 300) {
                Log.e(TAG, path + " answered " + code);
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            for (int n; (n = in.read(chunk)) > 0; ) {
                answer.write(chunk, 0, n);
            }
            in.close();
            return answer.toString("UTF-8");
        } catch (Exception e) {
            Log.e(TAG, path + " failed: " + e);
            return null;
        } finally {
            if (connection != null) {
                // Disconnects on every path, whether the request succeeded or failed.
                connection.disconnect();
            }
        }
    }
}
