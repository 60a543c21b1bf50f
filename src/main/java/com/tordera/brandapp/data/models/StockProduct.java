/*
 * A plain holder that Gson fills from the stock call's JSON array. The field names match the JSON
 * keys exactly, so renaming a field silently leaves it empty. It has only getters.
 */
package com.tordera.brandapp.data.models;

/**
 * Stock entry of one store; the three status fields are "1" (show) or "2" (hide).
 */
public class StockProduct {

    private int category_id;
    private String category_name;
    private String product_name;
    private String product_model;
    /**
     * The status values are strings, so compare them with "1" or "2" rather than with numbers.
     */
    private String take_goods_by_yourself_status;
    private String domestic_delivery_status;
    private String local_delivery_status;

    public int getCategory_id() {
        return category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getProduct_model() {
        return product_model;
    }

    public String getTake_goods_by_yourself_status() {
        return take_goods_by_yourself_status;
    }

    public String getDomestic_delivery_status() {
        return domestic_delivery_status;
    }

    public String getLocal_delivery_status() {
        return local_delivery_status;
    }
}
