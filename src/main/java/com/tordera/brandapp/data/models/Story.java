/*
 * A read-only holder for one story row, with getters only; toString prints every field for
 * logging.
 */
package com.tordera.brandapp.data.models;

/**
 * Story record of the Storys table; AppRecordDAO fills the fields by name from the columns.
 */
public class Story {

    private Integer sID;
    private String sName;
    private String sContent;
    /**
     * A file name in filesDir, the form that ImageHelper.getBitmapFromFile and ImageLoader take.
     */
    private String sImageName;
    private Integer sort;
    /**
     * These are Integer rather than int, so a NULL column stays null; unboxing it to int would
     * throw NullPointerException.
     */
    private Integer isShow;
    private Integer sImageSize;

    public Integer getsID() { return this.sID; }

    public String getsName() { return this.sName; }

    public String getsContent() { return this.sContent; }

    public String getsImageName() { return this.sImageName; }

    public Integer getSort() { return this.sort; }

    public Integer getIsShow() { return this.isShow; }

    public Integer getsImageSize() { return this.sImageSize; }

    @Override
    public String toString() {
        return "Story{" +
                "sID=" + sID +
                ", sName='" + sName + '\'' +
                ", sContent='" + sContent + '\'' +
                ", sImageName='" + sImageName + '\'' +
                ", sort=" + sort +
                ", isShow=" + isShow +
                ", sImageSize=" + sImageSize +
                '}';
    }
}
