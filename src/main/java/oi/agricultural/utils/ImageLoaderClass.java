package oi.agricultural.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;

import java.util.Map;
import java.util.WeakHashMap;

import oi.agricultural.interfaces.RequestQueueClass;

/**
 * Loads an image URL into an ImageView through the app's Volley queue. An empty URL leaves the
 * view showing no picture. A reused view shows only the image last asked for it.
 */
public class ImageLoaderClass {

    private final Context context;
    private final Map<ImageView, String> requestedUrls = new WeakHashMap<>();

    public ImageLoaderClass(Context context) {
        this.context = context;
    }

    public void DisplayImage(final String url, Activity activity, final ImageView imageView) {
        requestedUrls.put(imageView, url);
        if (url == null || url.equals("")) {
            imageView.setImageDrawable(null);
            return;
        }
        ImageRequest request = new ImageRequest(url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                if (url.equals(requestedUrls.get(imageView))) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }, 0, 0, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.ARGB_8888, null);
        RequestQueueClass.getInstance(context).addToRequestQueue(request);
    }
}
