/*
 * Holds ten String values tied to a user_id and taglibrary_id, covering state, sex, City, Province
 * and the pairs Aprice/Bprice and Aage/Bage; each one is set independently and stays null when not
 * set.
 */
package com.torleria.qianqian.data.bean;

/**
 * 搜索条件
 */
public class More {
    public String user_id;
    public String taglibrary_id;
    public String state;
    public String sex;
    public String City;
    public String Province;
    public String Aprice;
    /**
     * Aprice, Bprice, Aage and Bage are Strings, so nothing here checks that they hold numbers,
     * and any text is stored as given.
     */
    public String Bprice;
    public String Aage;
    public String Bage;

    public String getAage() {
        return Aage;
    }

    public String getAprice() {
        return Aprice;
    }

    public String getBage() {
        return Bage;
    }

    public String getBprice() {
        return Bprice;
    }

    public String getCity() {
        return City;
    }

    public String getProvince() {
        return Province;
    }

    public String getSex() {
        return sex;
    }

    public String getState() {
        return state;
    }

    public String getTaglibrary_id() {
        return taglibrary_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setAage(String aage) {
        Aage = aage;
    }

    public void setAprice(String aprice) {
        Aprice = aprice;
    }

    public void setBage(String bage) {
        Bage = bage;
    }

    public void setBprice(String bprice) {
        Bprice = bprice;
    }

    /**
     * The parameter city and the field City differ only in case, which Java treats as different
     * names, so this plain assignment sets the field; the same holds for the other capitalized
     * setters.
     */
    public void setCity(String city) {
        City = city;
    }

    public void setProvince(String province) {
        Province = province;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setTaglibrary_id(String taglibrary_id) {
        this.taglibrary_id = taglibrary_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
