package com.tordera.brandapp.data.models;

/**
 * Information text shown before the stock search login.
 */
public class Information {

    /**
     * Gson fills this from the "description" key; it is null when the key is absent.
     */
    private String description;

    public String getDescription() {
        return description;
    }
}
