package com.torleria.qianqian.data.bean;

import java.io.Serializable;

/**
 * The tag library a Tag belongs to (Tag.taglibrary); Serializable because Tag is.
 */
public class TagLibrary implements Serializable {
}
