/*
 * Performs one blocking HTTP request on the calling thread and turns the text of the reply into a
 * JSONObject. Parameters are encoded once and then either written as the body or appended to the
 * URL. Callers must run it off the main thread, or Android raises NetworkOnMainThreadException.
 */
package com.elvitro.mypayrollmaster;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the NameValuePairs as a url-encoded form ("POST") or query string ("GET") and returns the
 * reply parsed as a JSON object. Failures are thrown; every caller catches IOException and JSONException.
 */
public class JSONParser {

    /**
     * The raw List must hold only NameValuePair items; any other element fails the cast with
     * ClassCastException before a connection opens.
     */
    public JSONObject makeHttpRequest(String url, String method, List params) throws IOException, JSONException {
        StringBuilder form = new StringBuilder();
        for (Object param : params) {
            NameValuePair pair = (NameValuePair) param;
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(pair.getName(), "UTF-8"));
            form.append('=');
            // A null value is sent as empty, so pair ("a b", "x&y") encodes to "a+b=x%26y" and
            // ("k", null) to "k=".
            form.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
        }

        HttpURLConnection conn;
        // Only the exact string "POST" posts; any other value, including "post", takes the GET
        // branch.
        if (method.equals("POST")) {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream os = conn.getOutputStream();
            os.write(form.toString().getBytes("UTF-8"));
            os.close();
        } else {
            // The separator depends on the URL: a URL that already holds "?" gets "&a=2" appended,
            // one without gets "?a=2", and an empty form appends nothing.
            String query = form.length() > 0 ? (url.contains("?") ? "&" : "?") + form : "";
            conn = (HttpURLConnection) new URL(url + query).openConnection();
            conn.setRequestMethod("GET");
        }

        // For HTTP error statuses getInputStream throws IOException, so an error page is never
        // parsed.
        BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            sb.append(line).append("\n");
        }
        reader.close();
        conn.disconnect();
        // The JSONObject constructor throws JSONException when the reply is not a single object,
        // for example a JSON array or an HTML page.
        return new JSONObject(sb.toString());
    }
}
