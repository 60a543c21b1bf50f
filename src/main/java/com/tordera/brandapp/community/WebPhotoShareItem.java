/*
 * Describes a shareable item whose photo sits at a remote URL, with title, description and share
 * link.
 */
package com.tordera.brandapp.community;

import android.content.Context;

public abstract class WebPhotoShareItem implements ShareItem {
    public abstract String getTitle();
    public abstract String getDescription();
    public abstract String getShareUrl(Context context);
    public abstract String getPhotoUrl();
}
