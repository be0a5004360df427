/*
 * Collects one store product's id, type, names, description and prices through setters that store
 * each value as given, with no checks and no getters.
 */
package com.tj.sdk.core.data.info;

/**
 * Store product details handed to the game as JSON (the field names are the JSON keys)
 */
public class ProductInfo {
    private String productId;
    private String type;
    private String name;
    private String title;
    private String description;
    private String price;
    /**
     * Price in micro-units, one million per currency unit: 1.99 is stored as 1990000.
     */
    private long price_amount_micros;
    /**
     * Currency code stored as given, such as "USD".
     */
    private String price_currency_code;

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPrice_amount_micros(long price_amount_micros) {
        this.price_amount_micros = price_amount_micros;
    }

    public void setPrice_currency_code(String price_currency_code) {
        this.price_currency_code = price_currency_code;
    }
}
