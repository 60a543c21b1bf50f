/*
 * Mutable holder for a video entry: title, URL, description, numeric video and language ids, image
 * URL, a play-time string, and a second URL and image URL. The accessors keep the snake-case field
 * names, and toString prints every field.
 */
package com.tordera.brandapp.data.models;

public class Video {

    private String video_title;
    private String video_url;
    private String video_description;
    private Integer video_id;
    private Integer language_id;
    private String video_img_url;
    /**
     * This field is read and written through getVideo_time and setVideo_time, not through
     * accessors named after the field.
     */
    private String video_play_time;
    /**
     * The two _other fields are independent values with their own accessors; nothing in this class
     * falls back from one URL to the other.
     */
    private String video_url_other;
    private String video_img_url_other;

    public String getVideo_title() {
        return video_title;
    }

    public void setVideo_title(String video_title) {
        this.video_title = video_title;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getVideo_description() {
        return video_description;
    }

    public void setVideo_description(String video_description) {
        this.video_description = video_description;
    }

    public Integer getVideo_id() {
        return video_id;
    }

    public void setVideo_id(Integer video_id) {
        this.video_id = video_id;
    }

    public Integer getLanguage_id() {
        return language_id;
    }

    public void setLanguage_id(Integer language_id) {
        this.language_id = language_id;
    }

    public String getVideo_img_url() { return video_img_url; }

    public void setVideo_img_url(String video_img_url) { this.video_img_url = video_img_url; }

    /**
     * Returns video_play_time, which toString labels video_play_time, so the log label and the
     * accessor name differ.
     */
    public String getVideo_time() {
        return video_play_time;
    }

    public void setVideo_time(String video_time) {
        this.video_play_time = video_time;
    }

    public String getVideo_url_other() { return video_url_other; }

    public void setVideo_url_other(String video_url_other) {
        this.video_url_other = video_url_other;
    }

    public String getVideo_img_url_other() { return video_img_url_other; }

    public void setVideo_img_url_other(String video_img_url_other) {
        this.video_img_url_other = video_img_url_other;
    }

    /**
     * Values are joined without escaping, so a quote inside a title appears as-is, and null fields
     * print as the text null.
     */
    @Override
    public String toString() {
        return "Video{" +
                "video_title='" + video_title + '\'' +
                ", video_url='" + video_url + '\'' +
                ", video_description='" + video_description + '\'' +
                ", video_id=" + video_id +
                ", language_id=" + language_id +
                ", video_img_url='" + video_img_url + '\'' +
                ", video_play_time='" + video_play_time + '\'' +
                ", video_url_other='" + video_url_other + '\'' +
                ", video_img_url_other='" + video_img_url_other + '\'' +
                '}';
    }
}
