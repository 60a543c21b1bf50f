/*
 * Treats a product video as a website link when its URL does not contain "youtu".
 */
package com.tordera.brandapp.helpers;

import com.tordera.brandapp.data.models.ProductVideo;

public class ProductHelper {

    public static boolean isProductWebsite(ProductVideo productVideo) {
        return !productVideo.getPvYoutubeUrl().contains("youtu");
    }
}
