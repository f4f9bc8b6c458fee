/*
 * Saves the WeChat id typed on WeiXinActivity. Empty input only shows a toast; otherwise the
 * method opens PersonalActivity, finishes, stores the id in default MMKV under "wxh", and passes
 * it to the activity's view model with the stored user id.
 */
package app.my.click;

import android.content.Intent;
import android.widget.Toast;

import com.torleria.qianqian.fragment.my.PersonalActivity;
import com.torleria.qianqian.fragment.my.WeiXinActivity;
import com.torleria.qianqian.utils.MMKVManger;
import com.tencent.mmkv.MMKV;

public class WeiXinSaveClick implements android.view.View.OnClickListener {
    public final WeiXinActivity activity;

    public WeiXinSaveClick(WeiXinActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View v) {
        // The hint is cleared first, so an empty field shows no old id as the hint while the toast
        // is shown.
        activity.wechatEdit.setHint("");
        String wechat = activity.wechatEdit.getText().toString();
        if (wechat.length() < 1) {

            Toast.makeText(activity, "请输入微信号", Toast.LENGTH_SHORT).show();
        } else {
            // Unlike the name and gender screens, no CLEAR_TOP flag is added to this intent.
            Intent intent = new Intent(activity, PersonalActivity.class);
            activity.startActivity(intent);
            activity.finish();
            MMKV kv = MMKV.defaultMMKV();
            kv.encode("wxh", wechat);
            // The local MMKV copy is written before the view model update is called.
            activity.weixinViewModel.updateWechat(MMKVManger.getInstance().getUserId(), wechat+"");
        }
    }
}
