/*
 * Wraps a ProductVideo as a link share item. Its title and description supply the texts,
 * VideoHelper builds the link, and the subject is the same brand subject products use.
 */
package com.tordera.brandapp.community;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.tordera.brandapp.data.api.DataConstants;
import com.tordera.brandapp.data.models.ProductVideo;
import com.tordera.brandapp.helpers.VideoHelper;

public class ProductVideoShareItem extends LinkShareItem {

    private ProductVideo productVideo;

    public ProductVideoShareItem(ProductVideo productVideo){
        this.productVideo = productVideo;
    }

    /**
     * Passes this back to the option as a LinkShareItem, so the option's link overload runs.
     */
    @Override
    public void share(Activity activity, ShareOption shareOption) {
        shareOption.share(activity, this);
    }

    @Override
    public void share(Fragment fragment, ShareOption shareOption) {
        shareOption.share(fragment, this);
    }

    @Override
    public String getShareSubject(Context context) {
        return context.getString(com.tordera.brandapp.data.R.string.share_product_subject, DataConstants.getBrandName());
    }

    @Override
    public String getTitle() {
        return productVideo.getPvTitle();
    }

    @Override
    public String getDescription() {
        return productVideo.getPvDesc();
    }

    @Override
    public String getLink(Context context) {
        return VideoHelper.getProductVideoShareLink(context, productVideo);
    }

    /**
     * Always true, since the link comes from VideoHelper rather than from the share URL setting.
     */
    @Override
    public boolean isHaveMobileShareUrl(Context context){
        return true;
    }
}
