// Stand-in for PictureSelector's listener.OnResultCallbackListener (the picked media, or a cancel).
package com.luck.picture.lib.listener;

import java.util.List;

public interface OnResultCallbackListener<T> {

    void onResult(List<T> result);

    void onCancel();
}
