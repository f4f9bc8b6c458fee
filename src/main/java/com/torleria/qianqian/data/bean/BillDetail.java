/*
 * A mutable data holder for one record of id, description text, symbol, title, money, time and
 * user_id, exposed both as public fields and through plain getters and setters that each read or
 * overwrite one field.
 */
package com.torleria.qianqian.data.bean;

public class BillDetail {
    /**
     * Every field here is a boxed type, so any of them may be null until set, and unboxing a null
     * money or time into a primitive throws NullPointerException.
     */
    public Long id;
    /**
     * 账单说明
     */
    public String describeText;
    public String symbol;
    /**
     * 标题
     */
    public String titleName;
    /**
     * 金额
     */
    public Double money;
    /**
     * 时间
     */
    public Long time;
    /**
     * 用户id
     */
    public Long user_id;

    public String getDescribeText() {
        return describeText;
    }

    public Long getId() {
        return id;
    }

    public Double getMoney() {
        return money;
    }

    public String getSymbol() {
        return symbol;
    }

    public Long getTime() {
        return time;
    }

    public String getTitleName() {
        return titleName;
    }

    public Long getUser_id() {
        return user_id;
    }

    public void setDescribeText(String describeText) {
        this.describeText = describeText;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setMoney(Double money) {
        this.money = money;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public void setUser_id(Long user_id) {
        this.user_id = user_id;
    }
}
