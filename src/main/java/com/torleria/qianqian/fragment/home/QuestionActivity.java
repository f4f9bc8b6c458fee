/*
 * Wires up the questionnaire screen. onCreate binds the views, prepares the ViewModel's result
 * LiveData and its observer, then hands the submit and back clicks to listener classes that
 * receive this activity. The result travels from QuestionSubmitListener through TrendingViewModel
 * back to the observer registered here. The views are public fields, so those listeners can reach
 * them through the activity.
 */
package com.torleria.qianqian.fragment.home;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.torleria.qianqian.R;
import com.torleria.qianqian.utils.ToastUtils;

import app.ui.question.OpenCoreClickListener;
import app.ui.question.QuestionSubmitListener;
import app.viewmodel.TrendingViewModel;

/**
 * Target of the second home banner: the questionnaire. QuestionSubmitListener reads the five
 * EditTexts and submits them; a true result thanks the user and closes the screen, a false one
 * asks to try again. The back view leaves for CoreActivity.
 */
public class QuestionActivity extends AppCompatActivity {

    public EditText lifeEditText;
    public EditText workEditText;
    public EditText needEditText;
    public EditText entertainmentEditText;
    public EditText otherEditText;
    public TrendingViewModel viewModel;
    public Button submitButton;
    public View backView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);
        lifeEditText = findViewById(R.id.question_life_ask);
        workEditText = findViewById(R.id.question_work_ask);
        needEditText = findViewById(R.id.question_need_ask);
        entertainmentEditText = findViewById(R.id.question_entertainment_ask);
        otherEditText = findViewById(R.id.question_else_ask);
        submitButton = findViewById(R.id.question_submit);
        backView = findViewById(R.id.question_back);

        // AndroidViewModelFactory.create builds a new TrendingViewModel on every onCreate rather
        // than one kept by the ViewModelStore. After a rotation, questionnaireResult therefore
        // starts fresh.
        viewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication()).create(TrendingViewModel.class);
        // Created here so the observer is attached before the first submit; the listener reuses it.
        if (viewModel.questionnaireResult == null) {
            viewModel.questionnaireResult = new MutableLiveData<>();
        }
        viewModel.questionnaireResult.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean success) {
                // success is unboxed here, so posting null would throw NullPointerException.
                if (success) {
                    ToastUtils.showToast(QuestionActivity.this, "提交成功，感谢您的参与");
                    // The screen closes only on success, so a failed submit keeps the answers on
                    // screen for a retry.
                    finish();
                } else {
                    ToastUtils.showToast(QuestionActivity.this, "提交失败，请稍后再试");
                }
            }
        });

        submitButton.setOnClickListener(new QuestionSubmitListener(this));
        backView.setOnClickListener(new OpenCoreClickListener(this));
    }
}
