/*
 * Holds a single market URL string; the field name differs from its accessor names.
 */
package com.tordera.brandapp.data.models;

public class MobileMarketUrl {
    private String mobile_market_url;

    public String getMobileMarketUrl() {
        return mobile_market_url;
    }

    public void setMobileMarketUrl(String marketUrl) {
        this.mobile_market_url = marketUrl;
    }
}
