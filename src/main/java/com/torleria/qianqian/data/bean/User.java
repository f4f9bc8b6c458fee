/*
 * Serializable holder for one user's profile as received and passed around by the app: identity,
 * account times, contact details, balance, demographics, tags, location and a few account strings.
 * Every field is public and has a matching plain getter and setter, so direct field access and the
 * accessors read and write the same state. toString lists all fields for logging.
 */
package com.torleria.qianqian.data.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Implementing Serializable lets whole User objects, including the tags list, go through Java
 * serialization; every field type must stay serializable for that to keep working.
 */
public class User implements Serializable {

    /**
     * Boxed Long, so an id that was never set is null rather than 0, and toString prints
     * "id=null".
     */
    public Long id;
    public String nickname;//昵称
    public String message;
    public Long registrationTime;//注册登录时间
    public Long lastLandingTime;//最近一次登录时间
    public String phone;//电话号码
    public String state;
    /**
     * The only primitive numeric field, so an unset balance reads as 0.0 and cannot be told apart
     * from a real zero balance.
     */
    public double balance;//当前余额

    public String image;//图片链接
    public String sex;//性别
    /**
     * Boxed Integer: unboxing getAge() into an int throws NullPointerException when no age was
     * set.
     */
    public Integer age;//年龄
    public String province;//省份
    public String city;//城市

    /**
     * HomePageFragment calls isEmpty() on this list and reads the user_id of its first Tag to
     * filter cards, so it is expected to be non-null there; the setter stores the given list
     * reference as is.
     */
    public List<Tag> tags;
    public Long tags_id;
    public String tags_name;//项目名称

    /**
     * Coordinates and distance are kept as strings; HomePageFragment likewise sends coordinates as
     * String.valueOf(double) when asking for nearby users.
     */
    public String lng;//定位经度
    public String lat;//定位纬度
    public String distance;//距离

    public String sub;

    public String openid;

    public String wxhao;//微信号

    /**
     * Capitalised field name; its setter assigns it without "this." because the parameter name
     * differs only in case.
     */
    public String Identification;//身份信息

    public Integer getAge() {
        return age;
    }

    public double getBalance() {
        return balance;
    }

    public String getCity() {
        return city;
    }

    public String getDistance() {
        return distance;
    }

    public Long getId() {
        return id;
    }

    public String getIdentification() {
        return Identification;
    }

    public String getImage() {
        return image;
    }

    public Long getLastLandingTime() {
        return lastLandingTime;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getMessage() {
        return message;
    }

    public String getNickname() {
        return nickname;
    }

    public String getOpenid() {
        return openid;
    }

    public String getPhone() {
        return phone;
    }

    public String getProvince() {
        return province;
    }

    public Long getRegistrationTime() {
        return registrationTime;
    }

    public String getSex() {
        return sex;
    }

    public String getState() {
        return state;
    }

    public String getSub() {
        return sub;
    }

    public List<Tag> getTags() {
        return tags;
    }

    public Long getTags_id() {
        return tags_id;
    }

    public String getTags_name() {
        return tags_name;
    }

    public String getWxhao() {
        return wxhao;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIdentification(String identification) {
        Identification = identification;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLastLandingTime(Long lastLandingTime) {
        this.lastLandingTime = lastLandingTime;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setRegistrationTime(Long registrationTime) {
        this.registrationTime = registrationTime;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setSub(String sub) {
        this.sub = sub;
    }

    public void setTags(List<Tag> tags) {
        this.tags = tags;
    }

    public void setTags_id(Long tags_id) {
        this.tags_id = tags_id;
    }

    public void setTags_name(String tags_name) {
        this.tags_name = tags_name;
    }

    public void setWxhao(String wxhao) {
        this.wxhao = wxhao;
    }

    @Override
    public String toString() {
        // Text fields are wrapped in single quotes and numbers are not, so a user with id 7 and
        // nickname Amy starts as User{id=7, nickname='Amy'; a null text field prints as 'null'.
        final StringBuilder sb = new StringBuilder();
        sb.append("User{");
        sb.append("id=").append(id);
        sb.append(", nickname='").append(nickname).append('\'');
        sb.append(", message='").append(message).append('\'');
        sb.append(", registrationTime=").append(registrationTime);
        sb.append(", lastLandingTime=").append(lastLandingTime);
        sb.append(", phone='").append(phone).append('\'');
        sb.append(", state='").append(state).append('\'');
        // Appended as a double, so a balance of 12 prints as balance=12.0.
        sb.append(", balance=").append(balance);
        sb.append(", image='").append(image).append('\'');
        sb.append(", sex='").append(sex).append('\'');
        sb.append(", age=").append(age);
        sb.append(", province='").append(province).append('\'');
        sb.append(", city='").append(city).append('\'');
        // The list is appended through its own toString, so each Tag prints in whatever form
        // Tag.toString gives.
        sb.append(", tags=").append(tags);
        sb.append(", tags_id=").append(tags_id);
        sb.append(", tags_name='").append(tags_name).append('\'');
        sb.append(", lng='").append(lng).append('\'');
        sb.append(", lat='").append(lat).append('\'');
        sb.append(", distance='").append(distance).append('\'');
        sb.append(", sub='").append(sub).append('\'');
        sb.append(", openid='").append(openid).append('\'');
        sb.append(", signal='").append(wxhao).append('\'');
        sb.append(", identification='").append(Identification).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
