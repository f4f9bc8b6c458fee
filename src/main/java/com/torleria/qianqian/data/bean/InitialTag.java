/*
 * A mutable holder for user_id, taglibrary_id, tag and price, built either empty or with just a
 * taglibrary_id and filled in afterward through setters.
 */
package com.torleria.qianqian.data.bean;

public class InitialTag {
    public Long user_id;
    public Long taglibrary_id;
    public String tag;
    /**
     * The field initializer runs before either constructor body, so each new instance starts at
     * 0.2 until setPrice replaces it, possibly with null.
     */
    public Double price = 0.2D;

    public InitialTag() {
        super();
    }

    public Double getPrice() {
        return price;
    }

    public String getTag() {
        return tag;
    }

    public Long getTaglibrary_id() {
        return taglibrary_id;
    }

    public Long getUser_id() {
        return user_id;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTaglibrary_id(Long taglibrary_id) {
        this.taglibrary_id = taglibrary_id;
    }

    public void setUser_id(Long user_id) {
        this.user_id = user_id;
    }

    /**
     * Sets only taglibrary_id, so user_id and tag stay null until their setters are called.
     */
    public InitialTag(Long taglibrary_id) {
        super();
        this.taglibrary_id = taglibrary_id;
    }


}
