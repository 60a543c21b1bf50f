/*
 * Wraps a Product as a photo share item. Its name, sub-name, description and image name feed the
 * photo share options, and the share URL comes from an app setting read through PreferenceUtility.
 */
package com.tordera.brandapp.community;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.tordera.brandapp.data.api.DataConstants;
import com.tordera.brandapp.data.models.Product;
import com.tordera.common.helpers.PreferenceUtility;
import com.tordera.common.helpers.Trace;

/**
 * product share item
 */

public class ProductShareItem extends PhotoShareItem {

    public static final String TAG = "ProductShareItem";

    private Product product;

    public ProductShareItem(Product product){
        this.product = product;
    }

    /**
     * Calls back into the option with this as a PhotoShareItem, so the option's photo overload
     * handles the product.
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
        // The subject is a string resource formatted with the brand name from DataConstants.
        return context.getString(com.tordera.brandapp.data.R.string.share_product_subject, DataConstants.getBrandName());
    }

    @Override
    public String getTitle() {
        return product.getPName();
    }

    @Override
    public String getSubTitle() {
        return product.getPSubName();
    }

    @Override
    public String getDescription() {
        return product.getPDesc();
    }

    @Override
    public String getPhotoName() {
        return product.getPImgName();
    }

    @Override
    public String getShareUrl(Context context) {
        return PreferenceUtility.getSettingString(context, "Mobile Share Url");
    }

    /**
     * whether is have mobile share url
     * @param context Context
     * @return boolean
     */
    public boolean isHaveMobileShareUrl(Context context) {
        // Reads the setting on each call. Any value other than the empty string counts as having a
        // URL, including null, since "".equals(null) is false.
        String link = getShareUrl(context);
        Trace.debug(TAG, "isHaveMobileShareUrl => link:" + link);
        return !"".equals(link);
    }
}
