package others.brandapp.iit.com.brandappothers.tool;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import others.brandapp.iit.com.brandappothers.widget.PhotoImage;

/**
 * Shows image files of the app's files directory, loaded by Glide as the other lists do.
 */
public class ImageLoader {
    private Context mCon;

    public ImageLoader(Context mCon) {
        this.mCon = mCon;
    }

    public void displayImageFromFileFolder(String filesDirName, PhotoImage imageView) {
        // Glide ties the load to mCon's lifecycle, so with an Activity context the load ends when
        // that Activity is destroyed.
        Glide.with(mCon).load(mCon.getFileStreamPath(filesDirName)).into((ImageView) imageView);
    }
}
