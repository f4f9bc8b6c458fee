/*
 * A mutable record of an id, user_id, opening time, deadline, total, user name and state, each set
 * and read on its own with no checks between fields.
 */
package com.torleria.qianqian.data.bean;

public class Member {

    public String id;
    /**
     * Both ids here are Strings, unlike the Long user_id in BillDetail and InitialTag, so values
     * must be converted when moving between those classes.
     */
    public String user_id;
    /**
     * 开通时间
     */
    public Long openingTime;
    /**
     * 截止时间
     */
    public Long deadline;
    public String total;
    /**
     * 用户名称
     */
    public String user;
    /**
     * 会员状态
     */
    public String state;

    public Long getDeadline() {
        return deadline;
    }

    public String getId() {
        return id;
    }

    public Long getOpeningTime() {
        return openingTime;
    }

    public String getState() {
        return state;
    }

    public String getTotal() {
        return total;
    }

    public String getUser() {
        return user;
    }

    public String getUser_id() {
        return user_id;
    }

    /**
     * Nothing checks deadline against openingTime, so a deadline earlier than the opening time is
     * stored as given.
     */
    public void setDeadline(Long deadline) {
        this.deadline = deadline;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOpeningTime(Long openingTime) {
        this.openingTime = openingTime;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
