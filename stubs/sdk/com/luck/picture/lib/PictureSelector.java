// Stand-in for PictureSelector 2.x's PictureSelector (entry point: create(activity/fragment).openGallery(mimeType)).
package com.luck.picture.lib;

import android.app.Activity;

public final class PictureSelector {

    /**
     * Held as a strong reference here, where the library keeps the activity in a WeakReference.
     */
    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int chooseMode) {
        return new PictureSelectionModel(this, chooseMode);
    }

    Activity getActivity() {
        return activity;
    }
}
