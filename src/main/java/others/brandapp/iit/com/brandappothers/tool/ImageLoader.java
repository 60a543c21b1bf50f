package others.brandapp.iit.com.brandappothers.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

import others.brandapp.iit.com.brandappothers.widget.PhotoImage;

/**
 * Shows image files of the app's files directory, keeping the decoded bitmaps in a memory cache.
 */
public class ImageLoader {
    private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private Context mCon;

    public ImageLoader(Context mCon) {
        this.mCon = mCon;
    }

    /**
     * A file that is missing or can't be decoded clears the view.
     */
    public void displayImageFromFileFolder(String filesDirName, PhotoImage imageView) {
        Bitmap bitmap = cache.get(filesDirName);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeFile(mCon.getFileStreamPath(filesDirName).getPath());
            if (bitmap != null) {
                cache.put(filesDirName, bitmap);
            }
        }
        imageView.setImageDrawable(bitmap == null ? null : new BitmapDrawable(mCon.getResources(), bitmap));
    }
}
