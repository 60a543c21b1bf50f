package com.tordera.brandapp.data.models;

import java.io.Serializable;

/**
 * Store of the stock search; selected is only the list's state on the client.
 */
public class Store implements Serializable {

    /**
     * store is the value sent as the store parameter of api/stock.
     */
    private String store;
    private String store_name;
    private boolean selected;

    public String getStore() {
        return store;
    }

    public String getStore_name() {
        return store_name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
