/*
 * Confirm handler for the age picker. It closes the popup, maps the wheel index to an age from the
 * activity's ageOptions and sends that age for the stored user id through ApiService.updateAge. It
 * then records the index as the activity's selectedAge. RefreshUserCallback delivers the result
 * later into the view model's LiveData.
 */
package profile.popup.listener;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.PopupWindow;

import androidx.lifecycle.MutableLiveData;

import app.my.click.PickerPopupClickListener.PickerCallbackImpl;
import app.net.callback.RefreshUserCallback;
import app.network.ApiService;
import app.network.RetrofitClient;
import app.viewmodel.IntegerViewModel;

import com.torleria.qianqian.fragment.my.PersonalActivity;
import com.torleria.qianqian.utils.MMKVManger;
import com.lvfq.pickerview.lib.WheelView;

import java.util.ArrayList;

public final class PickerConfirmListener implements View.OnClickListener {

    public final PopupWindow window;
    public final PickerCallback callback;
    public final WheelView wheelView;

    public PickerConfirmListener(PopupWindow window, PickerCallback callback, WheelView wheelView) {
        this.window = window;
        this.callback = callback;
        this.wheelView = wheelView;
    }

    @SuppressLint("CheckResult")
    @Override
    public void onClick(View v) {
        window.dismiss();
        PickerCallback callback = this.callback;
        int selected = wheelView.getCurrentItem();
        Long userID= MMKVManger.getInstance().getUserId();
        // The callback has to be a PickerCallbackImpl; any other PickerCallback fails this cast
        // with a ClassCastException.
        PersonalActivity activity = ((PickerCallbackImpl) callback).outer.activity;
        IntegerViewModel viewModel = activity.personalViewModel;
        ArrayList<Integer> ageOptions= activity.ageOptions;
        // Example: with ageOptions [18, 19, 20] and the wheel on index 2, age is 20, while
        // selectedAge stores the index 2, not the age.
        Integer age = ageOptions.get(selected);
        // Created on first use so RefreshUserCallback never gets a null holder.
        if (viewModel.value == null) {
            viewModel.value = new MutableLiveData<>();
        }
        MutableLiveData<Integer> updateResult = viewModel.value;
        RetrofitClient.getInstance().create(ApiService.class).updateAge(userID, age)
                .enqueue(new RefreshUserCallback(updateResult));

        ((PickerCallbackImpl) callback).outer.activity.selectedAge = selected;
    }
}
