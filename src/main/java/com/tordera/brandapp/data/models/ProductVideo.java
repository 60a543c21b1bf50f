/*
 * Mutable holder for one product video: its pvID, a pID, title, description, image name and size,
 * two video URLs, sort order and an isShow value. Unlike the other models it defines equals and
 * hashCode over all ten fields, so separately built instances with matching values compare equal
 * and collide in hash-based collections. Because every field has a setter, changing one after the
 * object is stored in a HashSet or used as a HashMap key changes its hash and the collection can
 * no longer find it.
 */
package com.tordera.brandapp.data.models;

public class ProductVideo {
    private Integer pvID;
    /**
     * equals and hashCode read pID directly while the other fields go through getters; both give
     * the same value, since getPID returns this field unchanged.
     */
    private Integer pID;
    private String pvTitle;
    private String pvDesc;
    private String pvImageName;
    private String pvYoutubeUrl;
    private String pvYoukuUrl;
    private Integer sort;
    private Integer isShow;
    private Integer pvImageSize;

    public Integer getPvID() { return this.pvID; }

    public void setPvID(Integer pvID) { this.pvID = pvID; }

    public Integer getPID() { return this.pID; }

    public void setPID(Integer pID) { this.pID = pID; }


    public String getPvTitle() { return this.pvTitle; }

    public void setPvTitle(String pvTitle) { this.pvTitle = pvTitle; }

    public String getPvDesc() { return this.pvDesc; }

    public void setPvDesc(String pvDesc) { this.pvDesc = pvDesc; }

    public String getPvImageName() { return this.pvImageName; }

    public void setPvImageName(String pvImageName) { this.pvImageName = pvImageName; }

    public String getPvYoutubeUrl() { return this.pvYoutubeUrl; }

    public void setPvYoutubeUrl(String pvYoutubeUrl) { this.pvYoutubeUrl = pvYoutubeUrl; }

    public String getPvYoukuUrl() { return this.pvYoukuUrl; }

    public void setPvYoukuUrl(String pvYoukuUrl) { this.pvYoukuUrl = pvYoukuUrl; }

    public Integer getSort() { return this.sort; }

    public void setSort(Integer sort) { this.sort = sort; }

    public Integer getIsShow() { return this.isShow; }

    public void setIsShow(Integer isShow) { this.isShow = isShow; }

    public Integer getPvImageSize() { return this.pvImageSize; }

    public void setPvImageSize(Integer pvImageSize) { this.pvImageSize = pvImageSize; }

    /**
     * Every field, the ids included, is compared null-safely.
     */
    @Override
    public boolean equals(Object o) {
        // After the identity shortcut, instanceof rejects null and unrelated types, while
        // accepting subclasses of ProductVideo.
        if (this == o) return true;
        if (!(o instanceof ProductVideo)) return false;

        ProductVideo that = (ProductVideo) o;

        // Each check uses the same pattern: if this side is null the other must be null too,
        // otherwise equals decides. Example: pvTitle null against "A" returns false, while null
        // against null moves on to the next field.
        if (getPvID() != null ? !getPvID().equals(that.getPvID()) : that.getPvID() != null)
            return false;
        if (pID != null ? !pID.equals(that.pID) : that.pID != null) return false;
        if (getPvTitle() != null ? !getPvTitle().equals(that.getPvTitle()) : that.getPvTitle() != null)
            return false;
        if (getPvDesc() != null ? !getPvDesc().equals(that.getPvDesc()) : that.getPvDesc() != null)
            return false;
        if (getPvImageName() != null ? !getPvImageName().equals(that.getPvImageName()) : that.getPvImageName() != null)
            return false;
        if (getPvYoutubeUrl() != null ? !getPvYoutubeUrl().equals(that.getPvYoutubeUrl()) : that.getPvYoutubeUrl() != null)
            return false;
        if (getPvYoukuUrl() != null ? !getPvYoukuUrl().equals(that.getPvYoukuUrl()) : that.getPvYoukuUrl() != null)
            return false;
        if (getSort() != null ? !getSort().equals(that.getSort()) : that.getSort() != null)
            return false;
        if (getIsShow() != null ? !getIsShow().equals(that.getIsShow()) : that.getIsShow() != null)
            return false;
        // The last field's comparison result is returned directly, so equality holds only when all
        // ten checks pass.
        return getPvImageSize() != null ? getPvImageSize().equals(that.getPvImageSize()) : that.getPvImageSize() == null;

    }

    /**
     * Uses the same fields as equals, so equal videos hash alike.
     */
    @Override
    public int hashCode() {
        // Folds the fields in declaration order with a multiplier of 31, using 0 for each null.
        // Example: pvID 1 with every other field null gives 1, then 31 after pID, and is
        // multiplied by 31 once for each of the nine later fields; int overflow simply wraps.
        int result = getPvID() != null ? getPvID().hashCode() : 0;
        result = 31 * result + (pID != null ? pID.hashCode() : 0);
        result = 31 * result + (getPvTitle() != null ? getPvTitle().hashCode() : 0);
        result = 31 * result + (getPvDesc() != null ? getPvDesc().hashCode() : 0);
        result = 31 * result + (getPvImageName() != null ? getPvImageName().hashCode() : 0);
        result = 31 * result + (getPvYoutubeUrl() != null ? getPvYoutubeUrl().hashCode() : 0);
        result = 31 * result + (getPvYoukuUrl() != null ? getPvYoukuUrl().hashCode() : 0);
        result = 31 * result + (getSort() != null ? getSort().hashCode() : 0);
        result = 31 * result + (getIsShow() != null ? getIsShow().hashCode() : 0);
        result = 31 * result + (getPvImageSize() != null ? getPvImageSize().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Prints all ten fields, wrapping the string values in single quotes.
        return "ProductVideo{" +
                "pvID=" + pvID +
                ", pID=" + pID +
                ", pvTitle='" + pvTitle + '\'' +
                ", pvDesc='" + pvDesc + '\'' +
                ", pvImageName='" + pvImageName + '\'' +
                ", pvYoutubeUrl='" + pvYoutubeUrl + '\'' +
                ", pvYoukuUrl='" + pvYoukuUrl + '\'' +
                ", sort=" + sort +
                ", isShow=" + isShow +
                ", pvImageSize=" + pvImageSize +
                '}';
    }
}
