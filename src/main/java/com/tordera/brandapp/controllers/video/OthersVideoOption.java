/*
 * A video option for outside China that always reports type 1, so YouTube plays it.
 */
package com.tordera.brandapp.controllers.video;

public class OthersVideoOption extends VideoOption {

    public static final int YOUTUBE = 1;

    public OthersVideoOption(String videoUrl) {
        super(videoUrl);
    }

    @Override
    public int getVideoType() {
        return YOUTUBE;
    }
}
