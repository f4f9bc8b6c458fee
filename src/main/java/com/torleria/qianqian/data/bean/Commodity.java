/*
 * Product entry kept entirely as strings. The price is text, so any arithmetic needs parsing
 * first.
 */
package com.torleria.qianqian.data.bean;

import java.io.Serializable;

/**
 * One element of "CommodityList".
 */
public class Commodity implements Serializable {
    public String title;
    public String price;
    public String origin;

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getOrigin() {
        return origin;
    }
}
