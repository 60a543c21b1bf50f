/*
 * Share item for a link, giving a title, a description and a Context-dependent link URL to the
 * share options.
 */
package com.tordera.brandapp.community;

import android.content.Context;

/**
 * Link share item
 */

public abstract class LinkShareItem implements ShareItem {

    public abstract String getTitle();

    public abstract String getDescription();

    public abstract String getLink(Context context);
}
