/*
 * Submit handler for the questionnaire screen. On each click it reads five text fields of the
 * activity, stores references to them in the activity's fields, and requires four of them to hold
 * at least five space-separated pieces. Valid input is sent together with the user id through
 * ApiService.addQuestionnaire, and the call's result is routed to the view model's
 * questionnaireResult; otherwise a failure toast is shown.
 */
package app.ui.question;

import android.view.View;
import android.widget.EditText;

import androidx.lifecycle.MutableLiveData;

import com.torleria.qianqian.R;
import com.torleria.qianqian.fragment.home.QuestionActivity;
import com.torleria.qianqian.utils.MMKVManger;
import com.torleria.qianqian.utils.ToastUtils;

import app.net.callback.BooleanStatusObserver;
import app.viewmodel.TrendingViewModel;
import app.network.ApiService;
import app.network.RetrofitClient;

public class QuestionSubmitListener implements View.OnClickListener {

    public final QuestionActivity activity;
    public QuestionSubmitListener(QuestionActivity activity){
        this.activity = activity;
    }
    @Override
    public void onClick(View view) {
        // The views are looked up again on every click and written back into the activity's public
        // fields.
        activity.lifeEditText = activity.findViewById(R.id.question_life_ask);
        String lifeText = activity.lifeEditText.getText().toString();
        String[] lifeWords = lifeText.split(" ");
        activity.workEditText = activity.findViewById(R.id.question_work_ask);
        String workText = activity.workEditText.getText().toString();
        String[] workWords = workText.split(" ");
        activity.needEditText = activity.findViewById(R.id.question_need_ask);
        String needText = activity.needEditText.getText().toString();
        String[] needWords = needText.split(" ");
        activity.entertainmentEditText = activity.findViewById(R.id.question_entertainment_ask);
        String entertainmentText = activity.entertainmentEditText.getText().toString();
        String[] entertainmentWords = entertainmentText.split(" ");
        activity.otherEditText = activity.findViewById(R.id.question_else_ask);
        String otherText = activity.otherEditText.getText().toString();
        // split(" ") counts pieces, not words: "a b c d e" gives 5 pieces and passes, while an
        // empty field gives [""] of length 1 and fails, and runs of spaces add empty pieces to the
        // count. The fifth field is sent as it is, with no check.
        if(lifeWords.length >=5 && workWords.length >=5 && needWords.length >=5 && entertainmentWords.length >= 5)
        { //验证
            TrendingViewModel vm = activity.viewModel;
            Long userId = MMKVManger.getInstance().getUserId();
            // The LiveData is created lazily so the observer is always given a non-null target.
            if(vm.questionnaireResult == null) vm.questionnaireResult = new MutableLiveData<>();
            MutableLiveData<Boolean> mutableResult = vm.questionnaireResult;
            // Each label is paired with its text. Entertainment is passed before need.
            RetrofitClient.getInstance().create(ApiService.class)
                    .addQuestionnaire(userId,"生活类",lifeText,"工作类",workText,"娱乐类",entertainmentText,"需求类",needText,"其他类",otherText )
                    .enqueue(new BooleanStatusObserver(mutableResult));}
        else {
            // Shown when any of the four checked fields falls short; in that case nothing is sent.
            ToastUtils.showToast(this.activity,"提交失败，请检查后重试");
        }
    }
}
