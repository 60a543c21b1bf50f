/*
 * Common contract for shareable items: share hands the item back to a ShareOption, so the option's
 * overload for the item's type runs.
 */
package com.tordera.brandapp.community;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * share Item interface
 */

public interface ShareItem {

    void share(Activity activity, ShareOption shareOption);

    void share(Fragment fragment, ShareOption shareOption);

    String getShareSubject(Context context);

    boolean isHaveMobileShareUrl(Context context);
}
