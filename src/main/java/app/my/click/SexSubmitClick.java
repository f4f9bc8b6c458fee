/*
 * Submits the gender picked on SexActivity. If no radio button has been chosen yet, the sex field
 * is still null and only a toast is shown. Otherwise the method returns to PersonalActivity with
 * CLEAR_TOP, finishes the screen, and sends the value with the stored user id through
 * ApiService.updateSex.
 */
package app.my.click;

import android.content.Intent;
import android.widget.Toast;

import com.torleria.qianqian.fragment.my.PersonalActivity;
import com.torleria.qianqian.fragment.my.SexActivity;
import com.torleria.qianqian.utils.MMKVManger;

import app.network.ApiService;
import app.network.RetrofitClient;
import app.net.callback.UserIdCallback;
import app.viewmodel.StringHolderViewModel;

public class SexSubmitClick implements android.view.View.OnClickListener {
    public final SexActivity activity;

    public SexSubmitClick(SexActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View v) {
        // sex is set only by SexRadioChange, so it stays null until the user checks a button.
        if (activity.sex != null) {
            Intent intent = new Intent(activity, PersonalActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
            // finish does not end this call, so the update request below is still sent after the
            // screen closes.
            activity.finish();
            StringHolderViewModel viewModel = activity.sexViewModel;
            Long userid = MMKVManger.getInstance().getUserId();
            String gender = activity.sex;
            // Lazily create the result holder before sending the update
            if (viewModel.value == null) {
                viewModel.value = new androidx.lifecycle.MutableLiveData<>();
            }
            // The request runs in the background; UserIdCallback receives the result after this
            // method has returned.
            RetrofitClient.instance.create(ApiService.class).updateSex(userid, gender).enqueue(new UserIdCallback());


        } else {

            Toast.makeText(activity, "请选择性别", Toast.LENGTH_SHORT).show();
        }
    }
}
