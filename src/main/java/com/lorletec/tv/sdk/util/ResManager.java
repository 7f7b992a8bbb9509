/*
 * Loads bitmaps either from the app's assets or from files in its internal files directory. Both
 * methods give null instead of throwing when the image is absent.
 */
package com.lorletec.tv.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.InputStream;

public class ResManager {

    private static final ResManager instance = new ResManager();

    public static ResManager get() {
        return instance;
    }

    /** A picture from the assets, null when missing. */
    public Bitmap getBitmapFromAssets(Context context, String name) {
        // Try-with-resources closes the asset stream even when decoding fails, and decodeStream
        // may itself return null for data that is not an image.
        try (InputStream is = context.getAssets().open(name)) {
            return BitmapFactory.decodeStream(is);
        } catch (Exception e) {
            DWBLOG.e("getBitmapFromAssets " + name + ": " + e);
            return null;
        }
    }

    /** A picture from the app's files dir, null when missing. */
    public Bitmap getBitmapFromInnerPath(Context context, String fileName) {
        File file = new File(context.getFilesDir(), fileName);
        if (!file.isFile()) {
            return null;
        }
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }
}
