/*
 * compresedFiles first reads only the picture's size, picks a power-of-two sample size that brings
 * the long side to at most MAX_SIDE, decodes at that size, and writes a JPEG at JPEG_QUALITY into
 * folderName under external storage, naming the file after the current second.
 */
package oi.agricultural.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes a smaller JPEG of a picture into a folder on external storage. If the picture cannot be
 * read or the copy cannot be written, the original file is returned.
 */
public class ImageCompression {

    private static final int MAX_SIDE = 1024;
    private static final int JPEG_QUALITY = 80;
    private final File imageFile;
    private final String imagePath;
    private final String folderName;

    public ImageCompression(Context context, File imageFile, String imagePath, String folderName) {
        this.imageFile = imageFile;
        this.imagePath = imagePath;
        this.folderName = folderName;
    }

    public File compresedFiles() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        int longSide = Math.max(options.outWidth, options.outHeight);
        options.inSampleSize = 1;
        // Doubles until the long side fits; a 4000-pixel side tries 1, then 2, then 4, and stops
        // at 4 because 4000/4 = 1000.
        while (longSide / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        if (bitmap == null) {
            return imageFile;
        }
        File folder = new File(Environment.getExternalStorageDirectory(), folderName);
        folder.mkdirs();
        // Named to the second, so two compressions in the same second write the same file, and the
        // later one replaces the earlier.
        File compressed = new File(folder, "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(compressed);
            boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
            out.close();
            if (!written) {
                return imageFile;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return imageFile;
        } finally {
            // Recycled in finally, so the bitmap's memory is released whether the write succeeded,
            // returned false or threw.
            bitmap.recycle();
        }
        return compressed;
    }
}
