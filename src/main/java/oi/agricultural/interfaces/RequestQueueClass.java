/*
 * Keeps one Volley request queue for the process: getInstance makes the holder on its first call
 * under the class lock, and addToRequestQueue builds the queue on the first request, then adds
 * each request to it.
 */
package oi.agricultural.interfaces;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley queue, made on first use over the application context.
 */
public class RequestQueueClass {

    private static RequestQueueClass mInstance;
    private final Context mContext;
    private RequestQueue mRequestQueue;

    private RequestQueueClass(Context context) {
        // Only the application context is kept, so the long-lived holder never pins the activity
        // that first called getInstance.
        mContext = context.getApplicationContext();
    }

    public static synchronized RequestQueueClass getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new RequestQueueClass(context);
        }
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mContext);
        }
        mRequestQueue.add(request);
    }
}
