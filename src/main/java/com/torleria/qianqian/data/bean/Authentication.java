/*
 * Plain holder for name and ID card text. Being Serializable, it can be put in an Intent or
 * Bundle.
 */
package com.torleria.qianqian.data.bean;

import java.io.Serializable;

/**
 * Real-name record from Authentication/Real ("Authentication" object).
 */
public class Authentication implements Serializable {
    public String name;
    public String idcard;

    public String getName() {
        return name;
    }

    public String getIdcard() {
        return idcard;
    }
}
