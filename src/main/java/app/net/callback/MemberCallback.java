/*
 * Decodes the MemberList field of a successful reply into a single Member bean and posts it to
 * liveData. It posts null on a transport error or a non-zero errno, and nothing for a null body.
 */
package app.net.callback;

import com.torleria.qianqian.data.bean.Member;
import com.torleria.qianqian.utils.GSONUtils;
import com.google.gson.JsonObject;

import app.network.JsonCallback;
import app.util.text.StringHelper;
import androidx.lifecycle.MutableLiveData;

public final class MemberCallback extends JsonCallback {

    public final MutableLiveData liveData;

    public MemberCallback(MutableLiveData liveData) {
        this.liveData = liveData;
    }

    @Override
    public void showError(String errMsg) {
        liveData.postValue(null);
    }

    @Override
    public void handleBody(Object data) throws Exception{
        JsonObject object = (JsonObject) data;

        if (object != null) {
            if (StringHelper.jsonFieldEquals(object, "errno", "0")) {
                // The whole MemberList value is parsed into one Member rather than iterated as an
                // array.
                Member member = GSONUtils.getFromType(object.get("MemberList").toString(), Member.class);
                liveData.postValue(member);
            } else {
                liveData.postValue(null);
            }
        }
    }
}
