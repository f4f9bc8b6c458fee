/*
 * Parses the TagList array of a successful reply into Tag beans and posts the list to liveData.
 * Any other errno shows a fixed retry toast and posts nothing. Transport errors and null bodies
 * are ignored.
 */
package app.net.callback;

import android.app.Application;

import com.torleria.qianqian.data.bean.Tag;
import com.torleria.qianqian.utils.GSONUtils;
import com.torleria.qianqian.utils.ToastUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.network.JsonCallback;
import app.util.text.StringHelper;
import androidx.lifecycle.MutableLiveData;

public final class TagListCallback extends JsonCallback {

    public final MutableLiveData liveData;

    public final Application application;
    public TagListCallback(MutableLiveData liveData, Application application) {
        this.liveData = liveData;
        this.application = application;
    }

    @Override
    public void handleBody(Object data) throws Exception{
        JsonObject object = (JsonObject) data;

        if (object!= null) {
            if (StringHelper.jsonFieldEquals(object, "errno", "0")) {
                List<Tag> list = new ArrayList<>();
                // Reads the TagList key, while RecommendTagListCallback reads RecommendTagList
                // into the same Tag bean. Element parsing is the same in both: each element keeps
                // its array position, and an empty array posts an empty list.
                Iterator iterator = StringHelper.jsonArrayIterator(object, "TagList");
                while (iterator.hasNext()) {
                    list.add(GSONUtils.getFromType(((JsonElement) iterator.next()).toString(), Tag.class));
                }
                liveData.postValue(list);
            } else {
                // The server's errmsg is not shown, so a failed reply need not carry one.
                ToastUtils.showToast(application,"请求失败，稍后重试");
            }
        }
    }

    @Override
    public void showError(String errMsg) {

    }
}
