package com.zenberel.delivery.client.api;

import com.zenberel.delivery.client.DostavistaClientApplication;
import com.zenberel.delivery.client.R;
import com.zenberel.delivery.client.model.AuthorizationManager;
import com.zenberel.utils.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Sends a Request to the server and waits for its Response: POST to the server address plus the
 * method's name, the parameters as a JSON object, the session in the "Session" header.
 */
public class Api {

    /** The server address; null means the string resource server_url. */
    static String serverUrl;

    /**
     * Blocks until the answer arrives, so it must not run on the main thread. Never returns null:
     * a network or parse failure gives a Response with NO_CONNECTION.
     */
    public static Response execute(Request request) {
        HttpURLConnection connection = null;
        try {
            String base = serverUrl != null ? serverUrl : DostavistaClientApplication.getInstance().getString(R.string.server_url);
            connection = (HttpURLConnection) new URL(base + request.getMethod().getPath()).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            String session = AuthorizationManager.getInstance().getSession();
            if (session != null) {
                connection.setRequestProperty("Session", session);
            }
            OutputStream out = connection.getOutputStream();
            out.write(request.getBody().toString().getBytes("UTF-8"));
            out.close();

            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return new Response(new JSONObject(body.toString("UTF-8")));
        } catch (Exception e) {
            Log.e("Request " + request.getMethod() + " failed", e);
            return new Response(Error.NO_CONNECTION);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
