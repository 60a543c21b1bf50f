package com.tordera.brandapp.community.helpers;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class Util {

    /**
     * Encodes the bitmap as PNG, e.g. for a WeChat thumbnail; with needRecycle the bitmap is
     * recycled afterwards.
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 is ignored.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        // This runs after recycle, but compress has already written every byte into output, so the
        // array is complete.
        return output.toByteArray();
    }
}
