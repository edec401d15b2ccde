/*
 * The Application subclass: it keeps a static reference to itself and lazily creates one Volley
 * request queue, tagging each request added through it. It also logs events and clears the
 * preferences store named "appname_prefs".
 */
package com.velnedor.Utilities;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/** The application: one Volley request queue for the app, the event log and the session reset. */
public class AppController extends Application {

    public static final String TAG = "AppController";
    /**
     * Assigned in onCreate; getInstance returns null if called before the application is created.
     */
    public static AppController instance;
    public RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static synchronized AppController getInstance() {
        return instance;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // Created on first use with the application context, so the queue is not tied to any
            // activity.
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        // Every request gets the same tag, so the queue can cancel them all together by tag.
        request.setTag(TAG);
        getRequestQueue().add(request);
    }

    public void trackEvent(String event) {
        Log.i(TAG, "event: " + event);
    }

    // Clears the stored login (AppPreferences' store).
    public void clearSession(Context context) {
        // Clears every key in that store, not only the login fields.
        context.getSharedPreferences("appname_prefs", Context.MODE_PRIVATE).edit().clear().apply();
    }
}
