/*
 * Mutable value holder for one product row: id, names, description, image name and size, a gID,
 * sort order, an isShow value, a delete flag and two mini-program strings. Callers fill it through
 * setters and read it through getters, and toString renders it for logging.
 */
package com.tordera.brandapp.data.models;

/**
 * Without an equals or hashCode override, two products with identical fields still compare by
 * identity.
 */
public class Product {
    private Integer pID;
    private String pName;
    private String pSubName;
    private String pDesc;
    private String pImgName;
    private Integer pImgSize;
    private Integer gID;
    private Integer sort;
    private Integer isShow;
    /**
     * A primitive, so it starts false and can never be null, unlike the boxed Integer fields
     * above.
     */
    private boolean onDelete;

    /**
     * Both mini-program strings start empty rather than null, so reading them before any setter
     * call returns an empty string; the setters still store whatever they are given, null
     * included.
     */
    private String miniProgramName = "";
    private String miniProgramId = "";

    public Integer getPID() { return this.pID; }

    public void setPID(Integer pID) { this.pID = pID; }

    public String getPName() { return this.pName; }

    public void setPName(String pName) { this.pName = pName; }

    public String getPSubName() { return this.pSubName; }

    public void setPSubName(String pSubName) { this.pSubName = pSubName; }

    public String getPDesc() { return this.pDesc; }

    public void setPDesc(String pDesc) { this.pDesc = pDesc; }

    public String getPImgName() { return this.pImgName; }

    public void setPImgName(String pImgName) { this.pImgName = pImgName; }

    public Integer getGID() { return this.gID; }

    public void setGID(Integer gID) { this.gID = gID; }

    public Integer getSort() { return this.sort; }

    public void setSort(Integer sort) { this.sort = sort; }

    public Integer getIsShow() { return this.isShow; }

    public void setIsShow(Integer isShow) { this.isShow = isShow; }

    public Integer getPImgSize() { return this.pImgSize; }

    public void setPImgSize(Integer pImgSize) { this.pImgSize = pImgSize; }

    public void setOnDelete(boolean onDelete) { this.onDelete = onDelete; }

    public boolean isOnDelete() { return onDelete; }

    public String getMiniProgramName() {
        return miniProgramName;
    }

    public void setMiniProgramName(String miniProgramName) {
        this.miniProgramName = miniProgramName;
    }

    public String getMiniProgramId() {
        return miniProgramId;
    }

    public void setMiniProgramId(String miniProgramId) {
        this.miniProgramId = miniProgramId;
    }

    /**
     * Lists every field except onDelete, so two products that differ only in that flag print
     * alike; null fields print as the text null.
     */
    @Override
    public String toString() {
        return "Product{" +
                "pID=" + pID +
                ", pName='" + pName + '\'' +
                ", pSubName='" + pSubName + '\'' +
                ", pDesc='" + pDesc + '\'' +
                ", pImgName='" + pImgName + '\'' +
                ", gID=" + gID +
                ", sort=" + sort +
                ", isShow=" + isShow +
                ", pImgSize=" + pImgSize +
                ", miniProgramName='" + miniProgramName + '\'' +
                ", miniProgramId='" + miniProgramId + '\'' +
                '}';
    }
}
