/*
 * Parses the UserList array of a reply with errno "0" into User beans and posts the list to
 * liveData. Other errno values and transport errors post nothing.
 */
package app.net.callback;

import com.torleria.qianqian.data.bean.User;
import com.torleria.qianqian.utils.GSONUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.network.JsonCallback;
import app.util.text.StringHelper;
import androidx.lifecycle.MutableLiveData;

public final class UserListCallback extends JsonCallback {

    public final MutableLiveData liveData;

    public UserListCallback(MutableLiveData liveData) {
        this.liveData = liveData;
    }

    @Override
    public void handleBody(Object data) throws Exception{
        JsonObject jsonObject = (JsonObject) data;

        if (StringHelper.jsonFieldEquals(jsonObject, "errno", "0")) {
            List<User> list = new ArrayList<>();
            // Each element is parsed again from its own JSON text, so the posted list keeps array
            // order. An empty array still posts an empty list.
            Iterator iterator = StringHelper.jsonArrayIterator(jsonObject, "UserList");
            while (iterator.hasNext()) {
                list.add(GSONUtils.getFromType(((JsonElement) iterator.next()).toString(), User.class));
            }
            liveData.postValue(list);
        }
    }

    @Override
    public void showError(String errMsg) {

    }
}
