/*
 * Maps the device's country and current language, as reported by LocaleHelper, onto the app's
 * language tags, numeric language ids, numeric area ids and area names. Every lookup builds a new
 * map or sparse array on each call, so no state is shared between calls. getLanguageCodeId and
 * getAreaId produce the ints that the three "ByDefaultContent"/"ByPrivacyPolicy" methods translate
 * back into strings. Countries that are not listed fall back to EN or to the "Else" area.
 */
package com.tordera.brandapp.helpers;

import android.content.Context;

import androidx.collection.ArrayMap;
import androidx.collection.SparseArrayCompat;

import com.tordera.common.helpers.LocaleHelper;

import java.util.Map;

public class BrandLocaleHelper {
    private static final String TAG = BrandLocaleHelper.class.getSimpleName();

    /**
     * Upper-case country codes compared against LocaleHelper.getCountry(); they are the keys of
     * the language and area maps.
     */
    public static final String CN = "CN";
    public static final String HK = "HK";
    public static final String MO = "MO";
    public static final String TW = "TW";
    public static final String MY = "MY";

    public static final String EN = "en";

    public static final String ZH = "zh";
    public static final String ZH_TW = "zh-TW";
    public static final String ZH_HK = "zh-HK";

    public static final String TH = "TH";
    public static final String TH_TH = "th-TH";

    /**
     * Language ids returned by getLanguageCodeId and used as keys of the sparse arrays below.
     */
    private static final int EN_ID = 0;
    private static final int ZH_HK_ID = 1;
    private static final int ZH_TW_ID = 2;
    private static final int TH_TH_ID = 3;

    /**
     * Area ids returned by getAreaId; ELSE_AREA_ID is the fallback for any country missing from
     * getAreaIdMap.
     */
    public static final int ELSE_AREA_ID = 0;
    public static final int CHM_AREA_ID = 1;
    public static final int MALAYSIA_AREA_ID = 2;
    public static final int TAIWAN_AREA_ID = 3;

    private static final String CHM_AREA = "CHM";
    private static final String ELSE_AREA = "Else";
    private static final String MALAYSIA_AREA = "Malaysia";
    private static final String TAIWAN_AREA = "Taiwan";

    /**
     * Depends only on the country, not on the current language. For example, "MO" gives "zh-HK",
     * "MY" gives "en", and an unlisted country such as "JP" falls through to EN.
     */
    public static String getLanguage(Context context) {
        Map<String, String> languageMap = getLanguageMap();
        String countryCode = LocaleHelper.getInstance(context).getCountry();
        if (languageMap.containsKey(countryCode)) {
            return languageMap.get(countryCode);
        }
        return EN;
    }

    /**
     * CN, HK and MO all share zh-HK. A new map is returned on each call, so a caller that edits it
     * does not change later lookups.
     */
    public static Map<String, String> getLanguageMap() {
        Map<String, String> languageMap = new ArrayMap<>();
        languageMap.put(HK, ZH_HK);
        languageMap.put(CN, ZH_HK);
        languageMap.put(MO, ZH_HK);
        languageMap.put(TW, ZH_TW);
        languageMap.put(MY, EN);
        return languageMap;
    }

    /**
     * Returns EN_ID for any language other than Chinese, ZH_TW_ID for Chinese with country TW and
     * ZH_HK_ID for Chinese elsewhere.
     */
    public static int getLanguageCodeId(Context context) {
        String language = LocaleHelper.getInstance(context).getCurrentLanguage();
        if (!ZH.equals(language)) {
            return EN_ID;
        }
        // Only reached for Chinese. TW picks the Taiwan id, and any other country, CN included,
        // yields ZH_HK_ID.
        String country = LocaleHelper.getInstance(context).getCountry();
        if (TW.equals(country)) {
            return ZH_TW_ID;
        }
        return ZH_HK_ID;
    }

    /**
     * Keys mix country codes (HK, TW, MY) with the language tag "en"; unlike getLanguageMap, CN
     * and MO have no entry here.
     */
    public static Map<String, Integer> getLanguageCodeIdMap() {
        Map<String, Integer> languageCodeIdMap = new ArrayMap<>();
        languageCodeIdMap.put(HK, ZH_HK_ID);
        languageCodeIdMap.put(TW, ZH_TW_ID);
        languageCodeIdMap.put(MY, EN_ID);
        languageCodeIdMap.put(EN, EN_ID);
        return languageCodeIdMap;
    }

    /**
     * For example, "CN" gives CHM_AREA_ID (1), "TW" gives 3, and anything unmapped gives 0.
     */
    public static int getAreaId(Context context) {
        Map<String, Integer> areaCodeIdMap = getAreaIdMap();
        String areaCode = LocaleHelper.getInstance(context).getCountry();
        // The containsKey check avoids unboxing a null Integer from get, which would throw
        // NullPointerException.
        if (areaCodeIdMap.containsKey(areaCode)) {
            return areaCodeIdMap.get(areaCode);
        }
        return ELSE_AREA_ID;
    }

    public static Map<String, Integer> getAreaIdMap() {
        Map<String, Integer> areaCodeIdMap = new ArrayMap<>();
        areaCodeIdMap.put(HK, CHM_AREA_ID);
        areaCodeIdMap.put(CN, CHM_AREA_ID);
        areaCodeIdMap.put(MO, CHM_AREA_ID);
        areaCodeIdMap.put(MY, MALAYSIA_AREA_ID);
        areaCodeIdMap.put(TW, TAIWAN_AREA_ID);
        return areaCodeIdMap;
    }

    public static String getLanguageCodeByDefaultContent(Context context) {
        SparseArrayCompat<String> keyValueSparseArray = new SparseArrayCompat<>();
        keyValueSparseArray.put(EN_ID, EN);
        keyValueSparseArray.put(ZH_HK_ID, ZH_HK);
        keyValueSparseArray.put(ZH_TW_ID, ZH_TW);
        // getLanguageCodeId returns only 0, 1 or 2, and all three are keyed, so the "Else" default
        // is not reached. Example: Chinese in Taiwan gives id 2, which gives "zh-TW".
        return keyValueSparseArray.get(getLanguageCodeId(context), ELSE_AREA);
    }

    public static String getCountryCodeByDefaultContent(Context context) {
        SparseArrayCompat<String> keyValueSparseArray = new SparseArrayCompat<>();
        keyValueSparseArray.put(ELSE_AREA_ID, ELSE_AREA);
        keyValueSparseArray.put(CHM_AREA_ID, CHM_AREA);
        keyValueSparseArray.put(MALAYSIA_AREA_ID, MALAYSIA_AREA);
        keyValueSparseArray.put(TAIWAN_AREA_ID, TAIWAN_AREA);
        // Example: country "MY" gives area 2, which gives "Malaysia"; an unlisted country gives
        // area 0, which gives "Else".
        return keyValueSparseArray.get(getAreaId(context), ELSE_AREA);
    }

    public static String getLanguageByPrivacyPolicy(Context context) {
        SparseArrayCompat<String> keyValueSparseArray = new SparseArrayCompat<>();
        keyValueSparseArray.put(EN_ID, EN);
        keyValueSparseArray.put(ZH_HK_ID, ZH);
        keyValueSparseArray.put(ZH_TW_ID, ZH);
        // Both Chinese ids collapse to plain "zh", so the privacy policy language only
        // distinguishes English from Chinese.
        return keyValueSparseArray.get(getLanguageCodeId(context), EN);
    }
}
