/*
 * Holds WX_APP_ID as a single shared constant string.
 */
package com.torleria.qianqian.utils;

public class Constant {
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
}
