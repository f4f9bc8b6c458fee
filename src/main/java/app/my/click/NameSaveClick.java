/*
 * Saves the nickname from NameActivity. Empty input only shows a toast. Otherwise the method
 * returns to PersonalActivity and finishes the name screen, then stores the name in default MMKV
 * under "name", reads it back for logging, and sends it with the stored user id through
 * ApiService.updateName.
 */
package app.my.click;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.torleria.qianqian.fragment.my.NameActivity;
import com.torleria.qianqian.fragment.my.PersonalActivity;
import com.torleria.qianqian.utils.MMKVManger;
import com.tencent.mmkv.MMKV;

import app.network.ApiService;
import app.network.RetrofitClient;
import app.net.callback.UserIdBindObserver;
import app.viewmodel.StringViewModel;

import java.util.Arrays;

public class NameSaveClick implements android.view.View.OnClickListener {
    public final NameActivity activity;

    public NameSaveClick(NameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View v) {
        // The hint is cleared first, so an empty field shows no old nickname as the hint while the
        // toast is shown.
        activity.nameEdit.setHint("");
        String name = activity.nameEdit.getText().toString();
        // Only a zero-length string is rejected; a name of spaces passes the check.
        if (name.length() < 1) {

            Toast.makeText(activity, "请输入昵称", Toast.LENGTH_SHORT).show();
        } else {

            // finish only schedules closing the activity, so the storing and network steps below
            // still run in this call.
            Intent intent = new Intent(activity, PersonalActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
            activity.nameEdit.setHint(name);
            activity.finish();

            // The name is written to MMKV before the request, so the value read back under "name"
            // is the one just typed.
            MMKV kv = MMKV.defaultMMKV();
            kv.encode("name", name);
            System.out.println("name: " + kv.decodeString("name"));
            System.out.println("allKeys: " + Arrays.toString(kv.allKeys()));
            StringViewModel viewModel = activity.nameViewModel;
            Long userid = MMKVManger.getInstance().getUserId();
            String nickname = kv.decodeString("name");
            // Lazily create the result holder before sending the update
            if (viewModel.value == null) {
                viewModel.value = new androidx.lifecycle.MutableLiveData<>();
            }
            // enqueue sends the request in the background and returns at once; UserIdBindObserver
            // receives the response.
            RetrofitClient.instance.create(ApiService.class).updateName(userid, nickname).enqueue(new UserIdBindObserver());
            String userInfo = MMKVManger.getInstance().getUserInfo();
            Log.i("getuserinfo", userInfo);
        }
    }
}
