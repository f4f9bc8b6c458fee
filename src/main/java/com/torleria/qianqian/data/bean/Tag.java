/*
 * Holds one tag with its price, click count, praise and creation time, linked to a user and to a
 * tag library by id, and optionally by a TagLibrary object, that library's name and a list of User
 * objects.
 */
package com.torleria.qianqian.data.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization also writes taglibrary and each element of user, so TagLibrary, User and the
 * list's own class must be serializable, or writing a Tag throws NotSerializableException.
 */
public class Tag implements Serializable {
    /**
     * 用户id
     */
    public long user_id;
    /**
     * id is a boxed Long and may be null, while user_id is a primitive long that reads 0 until set
     * and can never be null.
     */
    public Long id;
    /**
     * 对应标签库id
     */
    public Long taglibrary_id;
    /**
     * 交流的金额
     */
    public Double price;
    public String tag;
    public int clickTimes;
    public String praise;
    /**
     * 创建时间
     */
    public String creationTime;
    /**
     * 所属标签库名称
     */
    public String taglibrary_name;
    /**
     * 所属标签库
     */
    public TagLibrary taglibrary;

    public List<User> user;

    public int getClickTimes() {
        return clickTimes;
    }

    public String getCreationTime() {
        return creationTime;
    }

    public Long getId() {
        return id;
    }

    public String getPraise() {
        return praise;
    }

    public Double getPrice() {
        return price;
    }

    public String getTag() {
        return tag;
    }

    public TagLibrary getTaglibrary() {
        return taglibrary;
    }

    public Long getTaglibrary_id() {
        return taglibrary_id;
    }

    public String getTaglibrary_name() {
        return taglibrary_name;
    }

    public List<User> getUser() {
        return user;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setClickTimes(int clickTimes) {
        this.clickTimes = clickTimes;
    }

    public void setCreationTime(String creationTime) {
        this.creationTime = creationTime;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setPraise(String praise) {
        this.praise = praise;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * taglibrary, taglibrary_id and taglibrary_name are set separately, and nothing here keeps
     * them matching.
     */
    public void setTaglibrary(TagLibrary taglibrary) {
        this.taglibrary = taglibrary;
    }

    public void setTaglibrary_id(Long taglibrary_id) {
        this.taglibrary_id = taglibrary_id;
    }

    public void setTaglibrary_name(String taglibrary_name) {
        this.taglibrary_name = taglibrary_name;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through
     * getUser.
     */
    public void setUser(List<User> user) {
        this.user = user;
    }

    /**
     * Takes a primitive long, so passing a null Long unboxes it and throws NullPointerException
     * before this method runs.
     */
    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }
}
