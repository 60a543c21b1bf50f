/*
 * Share item for a photo, giving the texts, the local photo name that options copy into a public
 * file, and a share URL.
 */
package com.tordera.brandapp.community;

import android.content.Context;

/**
 * photo share item
 */

public abstract class PhotoShareItem implements ShareItem {

    public abstract String getTitle();

    public abstract String getSubTitle();

    public abstract String getDescription();

    public abstract String getPhotoName();

    public abstract String getShareUrl(Context context);
}
