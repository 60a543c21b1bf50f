package com.tordera.brandapp.data.models;

/**
 * Content version on the server, with the paths (relative to the remote host) of its SQLite file
 * and of its image folder.
 */
public class CurrentContentVersion {

    private int version;
    /**
     * Gson fills fields by name from the JSON keys, so renaming a field breaks parsing of that
     * value.
     */
    private String sqlite_url;
    private String image_url;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getSqlite_url() {
        return sqlite_url;
    }

    public String getImage_url() {
        return image_url;
    }

    @Override
    public String toString() {
        return "CurrentContentVersion{" +
                "version=" + version +
                ", sqlite_url='" + sqlite_url + '\'' +
                ", image_url='" + image_url + '\'' +
                '}';
    }
}
