/*
 * Holds a url, a form map and a listener. Callers set the listener and the map, then call
 * beginTask, which reports the start at once and the outcome later on the main thread.
 */
package com.evroro.kpp.Utility;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.evroro.kpp.interfaces.OnAsyncTaskListener;

import java.util.HashMap;
import java.util.Map;

/** Posts name/value pairs as a form to a url with Volley and hands the reply text to the listener. */
public class AsyncLoadVolley {

    private final Context context;
    private final String url;
    /**
     * Starts empty, so a request made without setBasicNameValuePair posts no fields.
     */
    private Map<String, String> params = new HashMap<>();
    private OnAsyncTaskListener listener;

    public AsyncLoadVolley(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    public void setOnAsyncTaskListener(OnAsyncTaskListener listener) {
        this.listener = listener;
    }

    public void setBasicNameValuePair(Map<String, String> params) {
        this.params = params;
    }

    public void beginTask() {
        // Called without a null check, so the listener must be set first.
        listener.onTaskBegin();
        StringRequest request = new StringRequest(Request.Method.POST, url,
                reply -> listener.onTaskComplete(true, reply),
                error -> listener.onTaskComplete(false, String.valueOf(error.getMessage()))) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        // Each call makes its own request queue.
        Volley.newRequestQueue(context).add(request);
    }
}
