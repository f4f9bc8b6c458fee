// Stand-in for PictureSelector's entity.LocalMedia (one picked picture: content path, file path, and the copy readable on Android Q+).
package com.luck.picture.lib.entity;

public class LocalMedia {

    private long id;
    private String path;
    private String realPath;
    private String androidQToPath;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getRealPath() {
        return realPath;
    }

    public void setRealPath(String realPath) {
        this.realPath = realPath;
    }

    public String getAndroidQToPath() {
        return androidQToPath;
    }

    public void setAndroidQToPath(String androidQToPath) {
        this.androidQToPath = androidQToPath;
    }
}
