package com.tordera.brandapp.data.models;

/**
 * Row of the local ImageExist table: a downloaded image and the kind of record it belongs to.
 */
public class ImageExist {

    /**
     * Only imageName is read here. It is also the file's name in filesDir.
     */
    private String imageName;
    private Integer imageType;
    private Integer isExist;

    public String getImageName() { return this.imageName; }
}
