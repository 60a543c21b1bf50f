/*
 * Mutable holder for one product-series group: gID, name, sub-name, image name and size, sort
 * order and an isShow value. Getters and setters pass values straight through, and toString prints
 * all seven fields.
 */
package com.tordera.brandapp.data.models;

public class ProductSeriesGroup {

    private Integer gID;
    private String gName;
    private String gSubName;
    private String gImageName;
    private Integer sort;
    private Integer isShow;
    private Integer gImageSize;

    /**
     * Getters return the boxed values as stored, so any of them is null until set, and unboxing
     * such a null into an int would throw.
     */
    public Integer getGID() { return this.gID; }

    public void setGID(Integer gID) { this.gID = gID; }

    public String getGName() { return this.gName; }

    public void setGName(String gName) { this.gName = gName; }

    public String getGSubName() { return this.gSubName; }

    public void setGSubName(String gSubName) { this.gSubName = gSubName; }

    public String getGImageName() { return this.gImageName; }

    public void setGImageName(String gImageName) { this.gImageName = gImageName; }

    public Integer getSort() { return this.sort; }

    public void setSort(Integer sort) { this.sort = sort; }

    public Integer getIsShow() { return this.isShow; }

    public void setIsShow(Integer isShow) { this.isShow = isShow; }

    public Integer getGImageSize() { return this.gImageSize; }

    public void setGImageSize(Integer gImageSize) { this.gImageSize = gImageSize; }

    @Override
    public String toString() {
        return "ProductSeriesGroup{" +
                "gID=" + gID +
                ", gName='" + gName + '\'' +
                ", gSubName='" + gSubName + '\'' +
                ", gImageName='" + gImageName + '\'' +
                ", sort=" + sort +
                ", isShow=" + isShow +
                ", gImageSize=" + gImageSize +
                '}';
    }

}
