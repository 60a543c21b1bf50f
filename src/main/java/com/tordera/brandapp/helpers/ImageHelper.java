/*
 * Decodes bitmaps from files. getBitmapFromFile resolves a name against filesDir and decodes it at
 * full size.
 */
package com.tordera.brandapp.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class ImageHelper {

    /**
     * Decodes an image kept in filesDir; null when it cannot be decoded.
     */
    public static Bitmap getBitmapFromFile(Context context, String fileName) {
        return buildBitmap(context.getFileStreamPath(fileName), null);
    }

    public static BitmapFactory.Options getOptions(int inSampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inSampleSize 2 decodes at half the width and height, a quarter of the pixels; values
        // below 1 act as 1.
        options.inSampleSize = inSampleSize;
        return options;
    }

    public static Bitmap buildBitmap(File file, BitmapFactory.Options options) {
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }
}
