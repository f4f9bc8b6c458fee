/*
 * One trending tag name as text, Serializable for passing in Intents.
 */
package com.torleria.qianqian.data.bean;

import java.io.Serializable;

/**
 * One element of "TrendingList".
 */
public class Trending implements Serializable {
    public String tagName;

    public String getTagName() {
        return tagName;
    }
}
