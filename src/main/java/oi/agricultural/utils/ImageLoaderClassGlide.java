package oi.agricultural.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads an image URL into an ImageView with Glide. An empty URL clears the view and cancels a pending load into it.
 */
public class ImageLoaderClassGlide {

    private final Context context;

    public ImageLoaderClassGlide(Context context) {
        this.context = context;
    }

    public void DisplayImage(String url, Activity activity, ImageView imageView) {
        if (url == null || url.equals("")) {
            Glide.with(context).clear(imageView);
            return;
        }
        Glide.with(context).load(url).into(imageView);
    }
}
