/*
 * A China video option that always reports type 0, so Youku plays it.
 */
package com.tordera.brandapp.controllers.video;

public class ChinaVideoOption extends VideoOption {

    public static final int YOUKU = 0;

    public ChinaVideoOption(String videoUrl) {
        super(videoUrl);
    }

    @Override
    public int getVideoType() {
        return YOUKU;
    }
}
