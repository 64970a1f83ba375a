/*
 * A Volley request that decodes the response body into a list of CDPIssue. It also hands the raw
 * JSON text to an optional listener. Volley calls parseNetworkResponse on a worker thread. A
 * successful result is then passed to deliverResponse, which forwards the list to
 * responseListener. Charset or syntax failures become a ParseError, which Volley routes to the
 * error listener given to the constructor.
 */
package de.dorbevik.cdp.services;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import de.dorbevik.cdp.datamodel.CDPIssue;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class GsonIssueRequest extends Request<List<CDPIssue>> {

    /**
     * Receives the decoded response text, but only after Gson has parsed it without a syntax
     * error.
     */
    public interface GsonIssueRequestListener {
        void onSaveIssueString(String issueString);
    }

    private final Gson gson = new Gson();
    /**
     * The anonymous TypeToken subclass captures the full List<CDPIssue> type, which a class
     * literal cannot express because of erasure.
     */
    private final Type type = new TypeToken<List<CDPIssue>>(){}.getType();
    private final Map<String, String> headers;
    private final Response.Listener<List<CDPIssue>> responseListener;
    private final GsonIssueRequestListener issueListener;

    public GsonIssueRequest(String url, Map<String, String> headers,
                            Response.Listener<List<CDPIssue>> responseListener,
                            Response.ErrorListener errorListener,
                            int method, GsonIssueRequestListener issueListener) {
        super(method, url, errorListener);
        this.headers = headers;
        this.responseListener = responseListener;
        this.issueListener = issueListener;
    }

    @Override
    protected void deliverResponse(List<CDPIssue> issueList) {
        responseListener.onResponse(issueList);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A null headers map falls back to Volley's default headers.
        return headers != null ? headers : super.getHeaders();
    }

    @Override
    protected Response<List<CDPIssue>> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header, with Volley's default used when none
            // is named; an unknown charset name throws UnsupportedEncodingException.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            List<CDPIssue> cdpIssueList = gson.fromJson(json, type);
            // This runs after fromJson, so a body that fails to parse never reaches the issue
            // listener.
            if (issueListener != null) {
                issueListener.onSaveIssueString(json);
            }
            // parseCacheHeaders turns the response headers into a cache entry, so Volley's cache
            // follows the server's caching headers.
            return Response.success(
                    cdpIssueList,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }

}
