/*
 * Loads images for the app, looking first for a copy in app-private storage, then in the bundled
 * assets, and finally falling back to the "default.png" asset. Successful loads are kept in one of
 * three caches held by a single lazily created instance: BitmapDrawables keyed by folder path plus
 * file name, and Bitmaps keyed by bare file name in a general cache and a product cache. Every
 * request, cached or not, adds one to a use count for its key. The clear methods recycle every
 * cached bitmap before emptying the maps, so bitmaps handed out earlier must not be drawn
 * afterwards.
 */
package others.brandapp.iit.com.brandappothers.tool;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Message;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;

public class ImgTool {
	private static final String TAG = ImgTool.class.getSimpleName();
	private static ImgTool instance;
	/**
	 * Use count per request key. The drawable loader counts the folder-prefixed key while the
	 * Bitmap loaders count the bare file name, so both kinds of key share this map; TreeMap keeps
	 * them in sorted order.
	 */
	private TreeMap<String, Integer> imgCount = new TreeMap<>();
	// 快取圖 for 資料夾圖檔 (BitmapDrawable)
	private HashMap<String, BitmapDrawable> imageCache = new HashMap<>();
	// 快取圖 for 一般圖檔 (Bitmap)
	private HashMap<String, Bitmap> imageBitmapCache = new HashMap<>();
	// 快取圖 for 產品圖
	private HashMap<String, Bitmap> productBitmapCache = new HashMap<>();
	private Bitmap mDefaultBitmap;
	public Drawable Loading;

	/**
	 * Creates the instance on the first call; every static method reaches the caches and counts
	 * through it.
	 */
	public static ImgTool getInstance() {
		if (instance == null) {
			synchronized (ImgTool.class) {
				instance = new ImgTool();
			}
		}
		return instance;
	}

	private ImgTool() {
	}

	/**
	 * Hands out the instance's own map, so changes made by the caller alter the counts.
	 */
	public static TreeMap<String, Integer> getImgCount() {
		return getInstance().imgCount;
	}

	/**
	 * Example: PRODUCTS_IMG_PATH with "a.png" gives the key "images/products/product/a.png". That
	 * key is looked up in the cache, then under the private "temp" directory at that relative
	 * path, then as an asset at the same path. An exception while reading the file leaves the
	 * result null.
	 */
	public static BitmapDrawable getBitmapDrawableFromFileName(Context activity, ImgFolder imgFolder, String fileName) {
		BitmapDrawable bitmapDrawable = null;
		TreeMap<String, Integer> imgCount = getInstance().imgCount;
		HashMap<String, BitmapDrawable> imageCache = getInstance().imageCache;
		String file_address = imgFolder.getPath() + fileName;
		if (imgCount.containsKey(file_address)) {
			imgCount.put(file_address, imgCount.get(file_address) + 1);
		} else {
			imgCount.put(file_address, 1);
		}
		if (imageCache.containsKey(file_address)) {
			bitmapDrawable = imageCache.get(file_address);
		} else {
			try {
				// 取得 temp 目錄，非單一檔案。
				File tempDir = activity.getDir("temp", Context.MODE_PRIVATE);
				// getDir returns the "temp" directory itself, creating it when absent, so the key
				// is appended beneath it as a relative path.
				String path = tempDir.getAbsolutePath() + File.separator + file_address;
				// 目錄下必須要有此檔案，即達成imgFolder.getPath() + fileName即完整檔案。
				File file = new File(path);
				if (!file.exists()) {
					// 目錄內沒有此圖檔，改從 assets 讀取。
					bitmapDrawable = getBitmapDrawableFromAssetsFile(activity, file_address);
					// The default drawable is not cached under this key, so a later call for the
					// same name tries the asset again.
					if (bitmapDrawable == null) { // 如果圖檔有缺失或跳號，即使用預設圖。
						Message msg = new Message();
						msg.what = 1;
						msg.obj = activity;
						bitmapDrawable = getBitmapDrawableFromAssetsFile(activity, "default.png");
					} else {
						imageCache.put(file_address, bitmapDrawable);
					}
				} else {
					// 將圖檔轉成Bitmap。
					FileInputStream fis = new FileInputStream(path);
					BufferedInputStream bufferedStream = new BufferedInputStream(fis, 4096);
					// The BitmapDrawable decodes the stream in its constructor, which is why both
					// streams can be closed right after.
					bitmapDrawable = new BitmapDrawable(null, bufferedStream);
					fis.close();
					bufferedStream.close();
					imageCache.put(file_address, bitmapDrawable);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bitmapDrawable;
	}

	/**
	 * A missing asset makes open throw, so the result is null; callers test for null to choose the
	 * default.
	 */
	public static BitmapDrawable getBitmapDrawableFromAssetsFile(Context c, String fileName) {
		BitmapDrawable bitmapDrawable = null;
		try {
			InputStream fis = c.getAssets().open(fileName);
			BufferedInputStream bufferedStream = new BufferedInputStream(fis, 4096);
			bitmapDrawable = new BitmapDrawable(null, bufferedStream);
			if (null != fis) {
				fis.close();
			}
			bufferedStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmapDrawable;
	}

	public static Bitmap getBitmapFromFileFolder(Context activity, String fileName) {
		return getBitmapFromFileFolder(activity, fileName, getInstance().imageBitmapCache);
	}

	/**
	 * Same lookup as the general loader but with its own cache, so clearProductCache can drop
	 * product bitmaps alone.
	 */
	public static Bitmap getProductBitmapFromFileFolder(Context activity, String fileName) {
		return getBitmapFromFileFolder(activity, fileName, getInstance().productBitmapCache);
	}

	/**
	 * The count is raised before the cache test, so cache hits are counted too.
	 */
	public static Bitmap getBitmapFromFileFolder(Context activity, String fileName, HashMap<String, Bitmap> cache) {
		recordCountOfPhotosUsed(fileName);
		if (cache.containsKey(fileName)) {
			return cache.get(fileName);
		} else {
			return getBitmap(activity, fileName, cache);
		}
	}

	/**
	 * The first call for a name stores 1 and each later call adds 1, so three requests for "a.png"
	 * leave 3.
	 */
	private static void recordCountOfPhotosUsed(String fileName) {
		TreeMap<String, Integer> imgCount = getInstance().imgCount;
		if (imgCount.containsKey(fileName)) {
			imgCount.put(fileName, imgCount.get(fileName) + 1);
		} else {
			imgCount.put(fileName, 1);
		}
	}

	/**
	 * getFileStreamPath resolves the name inside the app's files directory. A decode that throws,
	 * including an out-of-memory error caught as Throwable, returns the default bitmap without
	 * caching it.
	 */
	private static Bitmap getBitmap(Context activity, String fileName, HashMap<String, Bitmap> cache) {
		File mFile = activity.getFileStreamPath(fileName);
		if (!mFile.exists()) {
			return getBitmapFromAssetsFile(activity, fileName, cache);
		} else {
			try {
				Bitmap mBitmap = getBitmapFromFileFolder(mFile);
				cache.put(fileName, mBitmap);
				return mBitmap;
			} catch (Throwable e) {
				e.printStackTrace();
				return getBitmapFromAssetsFile(activity, "default.png");
			}
		}
	}

	/**
	 * Only a real asset is cached. When the asset cannot be read, the default bitmap is returned
	 * and nothing is stored, so the next request tries again.
	 */
	private static Bitmap getBitmapFromAssetsFile(Context activity, String fileName, HashMap<String, Bitmap> cache) {
		Bitmap bitmap = getBitmapFromAssetsFile(activity, fileName);
		if (null == bitmap) {
			sendMessageToHandler(activity);
			return getBitmapFromAssetsFile(activity, "default.png");
		} else {
			cache.put(fileName, bitmap);
		}
		return bitmap;
	}

	public static void sendMessageToHandler(Context activity) {
		Message msg = new Message();
		msg.what = 1;
		msg.obj = activity;
	}

	/**
	 * Reads the byte count reported by available() into one buffer and decodes it at full size;
	 * any I/O error propagates to the caller.
	 */
	public static Bitmap getBitmapFromFileFolder(File file) throws Throwable {
		int bitmap_length;
		InputStream is = new FileInputStream(file);
		String fileName = file.getName().toLowerCase();
		byte[] buffer;
		Bitmap bitmap;
		// Zero only when the first ".webp" starts five characters before the end: "a.webp" gives 1
		// - 6 + 5 = 0, while "a.png" gives -1 - 5 + 5 = -1.
		if (0 == (fileName.indexOf(".webp") - fileName.length()) + 5) {
			bitmap_length = is.available();
			buffer = new byte[bitmap_length];
			is.read(buffer);
			is.close();
			bitmap = BitmapFactory.decodeByteArray(buffer, 0, bitmap_length, ImgTool.getOptions(1));
		} else {
			bitmap_length = is.available();
			buffer = new byte[bitmap_length];
			is.read(buffer);
			is.close();
			bitmap = BitmapFactory.decodeByteArray(buffer, 0, bitmap_length, ImgTool.getOptions(1));
		}
		return bitmap;
	}

	/**
	 * Any read or decode failure leaves the result null. Only "default.png" is kept, in
	 * mDefaultBitmap, and read again once a clear method has recycled it.
	 */
	public static Bitmap getBitmapFromAssetsFile(Context activity, String fileName) {
		// The asset is read unless the request is for "default.png" and a live default bitmap is
		// already held.
		if (!"default.png".equals(fileName) || null == getInstance().mDefaultBitmap || getInstance().mDefaultBitmap.isRecycled()) {
			Bitmap bitmap;
			try {
				InputStream is = activity.getAssets().open(fileName);
				int bitmap_length = is.available();
				byte[] buffer = new byte[bitmap_length];
				is.read(buffer);
				is.close();
				bitmap = BitmapFactory.decodeByteArray(buffer, 0, bitmap_length, ImgTool.getOptions(1));
			} catch (Exception e) {
				bitmap = null;
				e.printStackTrace();
			}
			if (!"default.png".equals(fileName)) {
				return bitmap;
			}
			// Stored even when null, so a failed default load is retried on the next request.
			getInstance().mDefaultBitmap = bitmap;
		}
		return getInstance().mDefaultBitmap;
	}

	/**
	 * Recycles every product bitmap before clearing, so those bitmaps become unusable to anyone
	 * still holding them.
	 */
	public static void clearProductCache() {
		HashMap<String, Bitmap> productBitmapCache = getInstance().productBitmapCache;
		Set<String> keys = productBitmapCache.keySet();
		Iterator<String> i = keys.iterator();
		while (i.hasNext()) {
			String mKey = i.next();
			Bitmap bitmap = productBitmapCache.get(mKey);
			bitmap.recycle();
		}
		productBitmapCache.clear();
		// Only asks the runtime to collect; it does not force a collection.
		System.gc();
	}

	/**
	 * Empties all three caches, the product cache included, recycling the bitmap behind each
	 * cached drawable and each cached Bitmap.
	 */
	public static void clearImageCache() {
		HashMap<String, BitmapDrawable> imageCache = getInstance().imageCache;
		Set<String> keys = imageCache.keySet();
		Iterator<String> i = keys.iterator();
		while (i.hasNext()) {
			String mKey = i.next();
			BitmapDrawable drawable = imageCache.get(mKey);
			drawable.getBitmap().recycle();
		}
		imageCache.clear();
		HashMap<String, Bitmap> imageBitmapCache = getInstance().imageBitmapCache;
		keys = imageBitmapCache.keySet();
		i = keys.iterator();
		while (i.hasNext()) {
			String mKey = i.next();
			Bitmap bitmap = imageBitmapCache.get(mKey);
			bitmap.recycle();
		}
		imageBitmapCache.clear();
		HashMap<String, Bitmap> productBitmapCache = getInstance().productBitmapCache;
		keys = productBitmapCache.keySet();
		i = keys.iterator();
		while (i.hasNext()) {
			String mKey = i.next();
			Bitmap bitmap = productBitmapCache.get(mKey);
			bitmap.recycle();
		}
		productBitmapCache.clear();
		System.gc();
	}

	/**
	 * Decodes pixels, not just bounds. Sample 1 keeps full size, while 2 would halve width and
	 * height; every caller here passes 1.
	 */
	public static Options getOptions(int sample) {
		Options options = new Options();
		options.inJustDecodeBounds = false;
		options.inPurgeable = true;
		options.inInputShareable = true;
		options.inSampleSize = sample;
		return options;
	}

	/**
	 * 計算畫面尺寸
	 */
	public static double getSizeBySmallestScreenWidth(Resources r, int defaultSize) {
		// Scales by the smallest screen width in dp, with inclusive boundaries. With defaultSize
		// 100: 360 gives 100, 411 gives 130, 600 gives 162.5, 720 gives 200 and 800 gives 225.
		Configuration config = r.getConfiguration();
		int dp = config.smallestScreenWidthDp;
		if (dp <= 360) {
			return defaultSize;
		}
		if (dp <= 480) {
			return defaultSize * 1.3;
		}
		if (dp <= 600) {
			return defaultSize * 1.625;
		}
		if (dp <= 720) {
			return defaultSize * 2;
		}
		return defaultSize * 2.25;
	}

	/**
	 * A closed set of asset-relative folders. The private constructor allows only the three
	 * constants, and each path ends in "/" so a file name can be appended directly.
	 */
	public static class ImgFolder {
		private String path;
		public static final ImgFolder SERIES_IMG_PATH = new ImgFolder("images/products/series/");
		public static final ImgFolder PRODUCTS_IMG_PATH = new ImgFolder("images/products/product/");
		public static final ImgFolder STORYS_IMG_PATH = new ImgFolder("images/storys/");

		private ImgFolder(String path) {
			this.path = path;
		}

		public String getPath() {
			return path;
		}
	}
}
