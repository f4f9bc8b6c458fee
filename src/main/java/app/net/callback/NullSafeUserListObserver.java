/*
 * Turns a JSON response body into a list of User objects and posts it to the LiveData given at
 * construction. handleBody checks errno, walks the UserList array, parses each entry and posts the
 * whole list at once. showError does nothing, so a failed call leaves the LiveData holding
 * whatever it had before.
 */
package app.net.callback;

import app.network.JsonCallback;
import app.util.text.StringHelper;

import com.torleria.qianqian.data.bean.User;
import com.torleria.qianqian.utils.GSONUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 用户列表回调
 */
public final class NullSafeUserListObserver extends JsonCallback {

    /**
     * Receives the List<User>. postValue hands it to observers on the main thread, so it can be
     * called from the network callback's thread.
     */
    public final androidx.lifecycle.MutableLiveData liveData;

    public NullSafeUserListObserver(androidx.lifecycle.MutableLiveData liveData) {
        this.liveData = liveData;
    }

    @Override
    public void showError(String errorMsg) {
        // no-op
    }

    /**
     * A null body is treated like a failed errno. Only errno 0 produces output, and transport
     * errors pass nothing.
     */
    @Override
    public void handleBody(Object bodyObject) throws Exception {
        // The cast throws ClassCastException for anything but a JsonObject or null.
        JsonObject bodyJson = (JsonObject) bodyObject;
        if (bodyJson != null && StringHelper.jsonFieldEquals(bodyJson, "errno", "0")) {
            List<User> list = new ArrayList<>();

            Iterator<JsonElement> iterator = StringHelper.jsonArrayIterator(bodyJson, "UserList");
            while (iterator.hasNext()) {
                JsonElement jsonElement = iterator.next();
                // Each entry is turned back into JSON text so GSONUtils can parse it into a User.
                String res = jsonElement.toString();
                // The result of getFromType is added as returned, with no null check.
                User user = GSONUtils.getFromType(res, User.class);
                list.add(user);
            }

            // The list goes out once, after every entry parses. An empty UserList gives an empty
            // list.
            liveData.postValue(list);
        }
    }
}
