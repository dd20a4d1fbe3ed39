/*
 * Holds one list of product id strings; the setter lets the same class be filled as a request body
 * and read back as the answer.
 */
package com.peltebex.larkcore.api;

import java.util.List;

/**
 * Product ids: sent as the ones to check, answered with the ones that qualify.
 */
public class LinkageDeviceSupportBean {

    private List<String> products;

    public List<String> getProducts() {
        return products;
    }

    public void setProducts(List<String> products) {
        this.products = products;
    }
}
