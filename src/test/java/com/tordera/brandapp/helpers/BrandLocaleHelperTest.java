/*
 * Sets the detected country through LocaleHelper and reads back the area, content language and
 * language for the bundled catalogue; each test picks the device locale through its qualifiers.
 */
package com.tordera.brandapp.helpers;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.tordera.common.helpers.LocaleHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The detected country picks the area and content language of the bundled catalogue. */
@RunWith(RobolectricTestRunner.class)
public class BrandLocaleHelperTest {

    /**
     * Returns area, content language and language, in that order; the tests join them with spaces.
     */
    private String[] contentFor(String country) {
        Context context = RuntimeEnvironment.getApplication();
        LocaleHelper.getInstance(context).updateCountry(country);
        return new String[]{
                BrandLocaleHelper.getCountryCodeByDefaultContent(context),
                BrandLocaleHelper.getLanguageCodeByDefaultContent(context),
                BrandLocaleHelper.getLanguage(context)};
    }

    @Test
    @Config(qualifiers = "zh-rTW")
    public void chineseDeviceGetsTheAreaAndLanguageOfItsCountry() {
        // On a Chinese device, HK, CN and MO share one area. Any other country, or none, gives its
        // own area or Else, with en as the third value.
        assertEquals("CHM zh-HK zh-HK", String.join(" ", contentFor("HK")));
        assertEquals("CHM zh-HK zh-HK", String.join(" ", contentFor("CN")));
        assertEquals("CHM zh-HK zh-HK", String.join(" ", contentFor("MO")));
        assertEquals("Taiwan zh-TW zh-TW", String.join(" ", contentFor("TW")));
        assertEquals("Malaysia zh-HK en", String.join(" ", contentFor("MY")));
        assertEquals("Else zh-HK en", String.join(" ", contentFor("FR")));
        assertEquals("Else zh-HK en", String.join(" ", contentFor(null)));
    }

    @Test
    @Config(qualifiers = "en-rUS")
    public void nonChineseDeviceGetsEnglishContent() {
        // On an English device the content language is en even for HK, while the third value stays
        // zh-HK.
        assertEquals("CHM en zh-HK", String.join(" ", contentFor("HK")));
        assertEquals("Else en en", String.join(" ", contentFor("US")));
    }
}
