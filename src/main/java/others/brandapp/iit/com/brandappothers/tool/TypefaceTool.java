/*
 * Loads four fonts from the assets into a process-wide map keyed by small integer indexes, then
 * applies them to TextViews or TextPaints by index. initTypeface must run before the setters have
 * any effect, since they leave the target unchanged when an index has no font. Under the "en"
 * language both Chinese slots load the English regular font file instead.
 */
package others.brandapp.iit.com.brandappothers.tool;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.tordera.brandapp.helpers.BrandLocaleHelper;
import com.tordera.common.helpers.LocaleHelper;

import others.brandapp.iit.com.brandappothers.R;

public class TypefaceTool {
    private static String TAG = TypefaceTool.class.getSimpleName();
    private static SparseArray<Typeface> typefaceMap = new SparseArray<>();
    /**
     * These are public and not final; initTypeface resets all four to 1 through 4 before filling
     * the map.
     */
    public static int CHINESE_TYPEFACE_INDEX_W3 = 1;
    public static int CHINESE_TYPEFACE_INDEX_W7 = 2;
    public static int ENGLISH_TYPEFACE_INDEX_REGULAR = 3;
    public static int ENGLISH_TYPEFACE_INDEX_BOLD = 4;

    public static void initTypeface(Context c) {
        Resources res = c.getResources();
        LocaleHelper.getInstance(c);
        {
            CHINESE_TYPEFACE_INDEX_W3 = 1;
            CHINESE_TYPEFACE_INDEX_W7 = 2;
            ENGLISH_TYPEFACE_INDEX_REGULAR = 3;
            ENGLISH_TYPEFACE_INDEX_BOLD = 4;
        }
        // Only the two Chinese slots pass through the language filter; the English slots always
        // load their own files.
        typefaceMap.put(
                CHINESE_TYPEFACE_INDEX_W3,
                buildTypeface(c, getFilterFontString(c, res.getString(R.string.chinese_typeface_filename_w3))));
        typefaceMap.put(
                CHINESE_TYPEFACE_INDEX_W7,
                buildTypeface(c, getFilterFontString(c, res.getString(R.string.chinese_typeface_filename_w7))));
        typefaceMap.put(
                ENGLISH_TYPEFACE_INDEX_REGULAR,
                buildTypeface(c, res.getString(R.string.english_typeface_filename_r)));
        typefaceMap.put(
                ENGLISH_TYPEFACE_INDEX_BOLD,
                buildTypeface(c, res.getString(R.string.english_typeface_filename_b)));
    }

    /**
     * A missing or unreadable asset yields null, which is stored, so the setters later skip that
     * index.
     */
    private static Typeface buildTypeface(Context c, String filename) {
        try {
            return Typeface.createFromAsset(c.getAssets(), filename);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void setTypefacesOfTextViews(View root, int[] textViewResIds, int[] typefaceIndexes) {
        if (textViewResIds == null || typefaceIndexes == null)
            return;
        // Pairs ids and indexes by position and stops at the shorter array: three ids with two
        // indexes style only the first two views. Views that are missing or are not TextViews are
        // skipped, because isInstance is false for null.
        for (int i = 0; i < textViewResIds.length & i < typefaceIndexes.length; i++) {
            View v = root.findViewById(textViewResIds[i]);
            if (TextView.class.isInstance(v)) {
                setTypefaceOfTextView((TextView) v, typefaceIndexes[i]);
            }

        }
    }

    public static void setTypefaceOfTextView(TextView textView, int tpfIndex) {
        Typeface t = typefaceMap.get(tpfIndex);
        if (t == null)
            return;
        textView.setTypeface(t);
    }

    public static void setTypefaceOfTextPaint(TextPaint paint, int tpfIndex) {
        Typeface t = typefaceMap.get(tpfIndex);
        if (t == null)
            return;
        paint.setTypeface(t);
    }

    /**
     * For "en" the argument is ignored and the English regular filename is returned, so both
     * Chinese slots get the same font as ENGLISH_TYPEFACE_INDEX_REGULAR.
     */
    public static String getFilterFontString(Context context, String chineseFontFilename) {
        if (BrandLocaleHelper.getLanguage(context).equals("en")) {
            Log.e("Dev", "in EN");
            return context.getResources().getString(R.string.english_typeface_filename_r);
        } else {
            return chineseFontFilename;
        }

    }
}
