/*
 * Issues the app's REST calls through Volley. Each public method builds a URL under the base URL,
 * wraps the listeners in a Gson-backed request and adds it to the one RequestQueue made in the
 * constructor. The methods return at once. Results or errors reach the listeners later, through
 * Volley. Issues go through GsonIssueRequest so the raw JSON can also be passed on; every other
 * endpoint uses the generic GsonRequest.
 */
package de.dorbevik.cdp.services;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.google.gson.reflect.TypeToken;

import de.dorbevik.cdp.datamodel.CDPAppNews;
import de.dorbevik.cdp.datamodel.CDPIssue;
import de.dorbevik.cdp.services.restmodel.DeviceStatus;
import de.dorbevik.cdp.services.restmodel.SupportID;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class RestService {

    private static final String tag = RestService.class.getSimpleName();

    private RequestQueue requestQueue;

    public RestService(Context context) {
        // Volley.newRequestQueue creates and starts a queue, so each RestService instance owns its
        // own running queue.
        requestQueue = Volley.newRequestQueue(context);
    }

    private static String buildUrl(String... paths) {
        String baseURL = getBaseUrl();
        StringBuilder url = new StringBuilder();
        url.append(baseURL);
        for (String segment : paths) {
            url.append("/");
            //strip line breaks from the path segment
            segment = segment.replace("\n", "");
            url.append(segment);
        }
        String generatedUrl = url.toString();
        Log.w(tag, "Generated URL:: " + generatedUrl);
        return generatedUrl;
    }

    /**
     * The system property cdp.service.url, where set, points the app at another service.
     */
    public static String getBaseUrl() {
        // When the property is unset the built-in default is returned; a value ending in "/" would
        // yield a double slash after buildUrl appends its separator.
        String path = System.getProperty("cdp.service.url", "https://service.example");
        return path;
    }

    public void getIssues(Response.Listener<List<CDPIssue>> responseListener,
                          Response.ErrorListener errorListener,
                          Map<String, String> headers,
                          GsonIssueRequest.GsonIssueRequestListener issueListener
    ) {
        // The resulting request hands the raw response text to issueListener as well as the parsed
        // list to responseListener; issueListener may be null.
        String url = buildUrl("api", "issue");

        GsonIssueRequest gsonIssueRequest =
                new GsonIssueRequest(url, headers, responseListener, errorListener, Request.Method.GET, issueListener);

        requestQueue.add(gsonIssueRequest);

    }

    public void getAppNews(Response.Listener<CDPAppNews> responseListener,
                           Response.ErrorListener errorListener,
                           Map<String, String> headers
    ) {
        String url = buildUrl("apns", "app-news");
        Type type = new TypeToken<CDPAppNews>() {
        }.getType();

        GsonRequest<CDPAppNews> gsonAppNewsRequest =
                new GsonRequest<CDPAppNews>(url, type, headers, responseListener, errorListener, Request.Method.GET);

        requestQueue.add(gsonAppNewsRequest);

    }

    public void getDeviceStatus(Response.Listener<DeviceStatus> responseListener,
                                Response.ErrorListener errorListener,
                                String deviceID,
                                Map<String, String> header) {
        // deviceID becomes the last path segment, so a null ID fails in buildUrl before any
        // request is queued.
        String url = buildUrl("apns", "register", deviceID);
        Type type = new TypeToken<DeviceStatus>() {
        }.getType();

        GsonRequest<DeviceStatus> gsonRequest =
                new GsonRequest<DeviceStatus>(url, type, header, responseListener, errorListener, Request.Method.GET);

        requestQueue.add(gsonRequest);
    }

    public void getSupportDeviceID(Response.Listener<SupportID> responseListener,
                                   Response.ErrorListener errorListener,
                                   Map<String, String> header) {
        // Unlike the other endpoints, this one takes no caller-supplied path segment.
        String url = buildUrl("sales", "get-support-case-id");
        Type type = new TypeToken<SupportID>() {
        }.getType();

        GsonRequest<SupportID> gsonRequest =
                new GsonRequest<SupportID>(url, type, header, responseListener, errorListener, Request.Method.GET);

        requestQueue.add(gsonRequest);
    }
}
