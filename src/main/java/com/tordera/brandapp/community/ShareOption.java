/*
 * Defines the common base for one share target. Each subclass pairs a display name, an icon
 * resource id, a target package and an activity with six share overloads, one for each pair of
 * host (Activity or Fragment) and item kind (link, local photo, web photo). Photo shares in the
 * subclasses use the static helpers here: getPhotoFile clears one scratch file, and
 * copyPhotoToPublicArea or downloadPhoto then fills it before the target app is launched. Results
 * go back through a ShareOptionListener, which the constructor never leaves null.
 */
package com.tordera.brandapp.community;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.tordera.brandapp.community.helpers.Trace;
import com.tordera.brandapp.helpers.FileHelper;
import com.tordera.brandapp.helpers.ImageHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

public abstract class ShareOption {
    private static final String TAG = ShareOption.class.getSimpleName();

    private final String optionName;
    private final int optionIconId;
    private final String packageName;
    /**
     * Unlike the other fields, this one can be replaced after construction through
     * setActivityName.
     */
    private String activityName;
    private final ShareOptionListener shareOptionListener;

    public ShareOption(String optionName, int optionIconId, String packageName, String activityName,
                       ShareOptionListener shareOptionListener) {
        this.optionName = optionName;
        this.optionIconId = optionIconId;
        this.packageName = packageName;
        this.activityName = activityName;
        // A null listener is replaced by the no-op SimpleShareOptionListener, so subclasses can
        // call getShareOptionListener() callbacks without checking for null.
        if(shareOptionListener == null) this.shareOptionListener = new SimpleShareOptionListener();
        else this.shareOptionListener = shareOptionListener;
    }

    public boolean isAppInstalled(Context context) {
        // Passes packageName to CommunityHelper.isAppInstalledAndGotoMarket and returns its result
        // unchanged.
        return CommunityHelper.isAppInstalledAndGotoMarket(context, packageName);
    }

    /**
     * Items pick the overload by their own static type. VideoShareItem passes itself as a
     * LinkShareItem, so it lands in the LinkShareItem overload. Each subclass therefore needs one
     * body for each host and item pair.
     */
    public abstract void share(Activity activity, LinkShareItem item);

    public abstract void share(Activity activity, PhotoShareItem item);

    public abstract void share(Activity activity, WebPhotoShareItem item);

    public abstract void share(Fragment fragment, LinkShareItem item);

    public abstract void share(Fragment fragment, PhotoShareItem item);

    public abstract void share(Fragment fragment, WebPhotoShareItem item);

    public String getOptionName() {
        return optionName;
    }

    public int getOptionIconId() {
        return optionIconId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public ShareOptionListener getShareOptionListener() {
        return shareOptionListener;
    }

    /**
     * Returns the fixed name photo.jpg inside getPhotoFolder and deletes any file already at that
     * path, so every share starts from an empty path. The file is left for the caller to create.
     */
    static File getPhotoFile(Context context) {
        File file = new File(getPhotoFolder(context), "photo.jpg");
        Trace.debug(TAG, "file:" + file.getAbsolutePath() + "," + file.exists());
        if (file.exists()) {
            file.delete();
        }
        return file;
    }
    /**
     * Uses the first app-specific Pictures directory that ContextCompat.getExternalFilesDirs
     * reports. Only when that array is empty does it fall back to a .iit subfolder of the public
     * Pictures directory. Neither folder is created here.
     */
    public static File getPhotoFolder(Context context) {
        File[] externalFilesDirs = ContextCompat.getExternalFilesDirs(context, Environment.DIRECTORY_PICTURES);
        Trace.debug(TAG, "getPhotoFolder => externalFilesDirs: " + Arrays.toString(externalFilesDirs));
        if (externalFilesDirs.length <= 0) {
            File picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            File photoFolder = new File(picturesDir, ".iit");
            return photoFolder;
        } else {
            return externalFilesDirs[0];
        }
    }

    /**
     * Re-encodes the image rather than copying its bytes. ImageHelper decodes the source path to a
     * Bitmap, which is then written to publicFile as a JPEG at quality 100. It returns false when
     * decoding yields null, when compress reports failure, or when any exception is thrown.
     */
    static boolean copyPhotoToPublicArea(Context context, String photoFilePath, File publicFile) {
        try {
            Bitmap bitmap = ImageHelper.getBitmapFromFile(context, photoFilePath);
            if (bitmap == null) return false;

            FileOutputStream out = new FileOutputStream(publicFile);

            // compress signals failure by returning false rather than throwing, so that value
            // becomes the caller's success flag.
            boolean isSuccess = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            // recycle frees the pixel memory, so the bitmap must not be touched after this line.
            bitmap.recycle();
            return isSuccess;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Turns any exception from FileHelper.downloadFile into false, and counts a normal return as
     * success. It is an instance method, yet it reads no instance state.
     */
    boolean downloadPhoto(String url, File file) {
        try {
            FileHelper.downloadFile(url, file);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Every callback receives the option's display name, so a single listener can serve several
     * options.
     */
    public interface ShareOptionListener {
        void onNotHaveStoragePermission(String optionName);
        void onShareFail(String optionName);
        void onShareSuccess(String optionName);
        void onNotPublishPermission(String optionName);
    }
    /**
     * The default listener when the constructor is given null. Subclass it to override only the
     * callbacks you need.
     */
    public static class SimpleShareOptionListener implements ShareOptionListener {

        @Override
        public void onNotHaveStoragePermission(String optionName) {
        }

        @Override
        public void onShareFail(String optionName) {
        }

        @Override
        public void onShareSuccess(String optionName) {
        }

        @Override
        public void onNotPublishPermission(String optionName) {
        }
    }
}
