/*
 * One recommended phrase as text, Serializable for passing between components.
 */
package com.torleria.qianqian.data.bean;

import java.io.Serializable;

/**
 * One element of "RecommendList".
 */
public class RecommendWord implements Serializable {
    public String words;

    public String getWords() {
        return words;
    }
}
