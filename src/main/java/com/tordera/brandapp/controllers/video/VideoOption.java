package com.tordera.brandapp.controllers.video;

/**
 * A video link and the player it needs: 0 = Youku (China), 1 = YouTube (elsewhere).
 */
public abstract class VideoOption {

    private final String videoUrl;

    /**
     * The constructor is package-private, so only classes in this package can subclass
     * VideoOption.
     */
    VideoOption(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public abstract int getVideoType();

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{videoType=" + getVideoType() + ", videoUrl='" + videoUrl + "'}";
    }
}
