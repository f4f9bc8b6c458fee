// Stand-in for PictureSelector's config.PictureSelectionConfig (the one running selection's settings, engine and result listener).
package com.luck.picture.lib.config;

import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnResultCallbackListener;

public final class PictureSelectionConfig {

    private static PictureSelectionConfig instance;

    public static ImageEngine imageEngine;
    public static OnResultCallbackListener listener;

    public int maxSelectNum = 9;
    public int minSelectNum;

    public static PictureSelectionConfig getInstance() {
        if (instance == null) {
            instance = new PictureSelectionConfig();
        }
        return instance;
    }

    public static PictureSelectionConfig getCleanInstance() {
        instance = new PictureSelectionConfig();
        imageEngine = null;
        listener = null;
        return instance;
    }
}
