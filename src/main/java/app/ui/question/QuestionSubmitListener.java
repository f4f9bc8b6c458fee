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

/**
 * Validates the questionnaire fields and submits them. On bad input it shows a toast instead.
 */
public class QuestionSubmitListener implements View.OnClickListener {

    public final QuestionActivity activity;
    public QuestionSubmitListener(QuestionActivity activity){
        this.activity = activity;
    }
    @Override
    public void onClick(View view) {
        activity.lifeEditText = (EditText) activity.findViewById(R.id.question_life_ask);
        String s = activity.lifeEditText.getText().toString();
        // split(" ") counts space-separated pieces. "a b c d e" gives 5. Empty text gives 1, and
        // double spaces add empty pieces.
        String[] strings = s.split(" ");
        activity.workEditText = (EditText) activity.findViewById(R.id.question_work_ask);
        String t = activity.workEditText.getText().toString();
        String[] st = t.split(" ");
        activity.needEditText = (EditText) activity.findViewById(R.id.question_need_ask);
        String v1 = activity.needEditText.getText().toString();
        String[] v = v1.split(" ");
        activity.entertainmentEditText = (EditText) activity.findViewById(R.id.question_entertainment_ask);
        String u1 = activity.entertainmentEditText.getText().toString();
        String[] u = u1.split(" ");
        activity.otherEditText = (EditText) activity.findViewById(R.id.question_else_ask);
        String w1 = activity.otherEditText.getText().toString();
        // Life, work, need and entertainment each need at least 5 pieces. The "other" field is
        // never checked and may be empty.
        if(strings.length >=5 && st.length >=5 && v.length >=5 && u.length >= 5)
        { //验证
            TrendingViewModel vm = activity.viewModel;
            Long userId = MMKVManger.getInstance().getUserId();
            // Created lazily; an existing LiveData is reused so its current observers still get
            // the result.
            if(vm.questionnaireResult == null) vm.questionnaireResult = new MutableLiveData<>();
            MutableLiveData<Boolean> mutableResult = vm.questionnaireResult;
            // Each label is paired with its text. Entertainment (u1) is passed before need (v1).
            RetrofitClient.getInstance().create(ApiService.class)
                    .addQuestionnaire(userId,"生活类",s,"工作类",t,"娱乐类",u1,"需求类",v1,"其他类",w1 )
                    .enqueue(new BooleanStatusObserver(mutableResult));}
        else {
            ToastUtils.showToast(this.activity,"提交失败，请检查后重试");
        }
    }
}
