/*
 * Fragment that shows tags as a FlowLayout of buttons. Tapping a tag opens a confirmation dialog,
 * and confirming sends that tag to TrendingViewModel.addTag for the stored user id. onViewCreated
 * gets the view model and observes its add result; a true result shows a toast and closes the
 * dialog. showTags needs the container that onViewCreated finds, so it has to run after that.
 */
package tag.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.torleria.qianqian.R;
import com.torleria.qianqian.data.bean.Tag;
import com.torleria.qianqian.utils.FlowLayout;
import com.torleria.qianqian.utils.MMKVManger;
import com.torleria.qianqian.utils.MyDialog;
import com.torleria.qianqian.utils.ToastUtils;

import app.viewmodel.TrendingViewModel;

import java.util.ArrayList;
import java.util.List;

public class TagAddFragment extends Fragment {

    public FrameLayout container;
    /**
     * Copy of the last list passed to showTags; FlowLayout click positions index into it.
     */
    public List<Tag> tags = new ArrayList<>();
    public TrendingViewModel viewModel;
    /**
     * Holds only the latest confirmation dialog. Each tag tap replaces it, and the addTag observer
     * dismisses whichever dialog is stored here.
     */
    public MyDialog dialog;

    public TagAddFragment() {
        // Required empty public constructor
    }


    public static TagAddFragment newInstance(String type) {
        TagAddFragment fragment = new TagAddFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String type = getArguments().getString("type");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_taglist_add, container, false);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Sends the tag's library id, library name, text and price unchanged; the addTagResult
     * observer closes the dialog on success.
     */
    public void addTag(Tag tag, View view) {
        viewModel.addTag(
                MMKVManger.getInstance().getUserId(),
                tag.getTaglibrary_id(),
                tag.getTaglibrary_name(),
                tag.getTag(),
                tag.getPrice());
    }

    /**
     * Only reached from the cancel button of a dialog built in showTags, so dialog is set by then;
     * the isShowing check makes a repeat call harmless.
     */
    public void dismissDialog(View view) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void showTags(List<Tag> list) {
        // Copying into tags means later changes to the caller's list do not shift the click
        // positions.
        tags.clear();
        tags.addAll(list);
        // The old FlowLayout is removed so that repeated calls replace the tags instead of
        // stacking them.
        container.removeAllViews();
        ArrayList<String> tag_names = new ArrayList<>();
        for (Tag tag : tags) {
            tag_names.add(tag.getTag());
        }
        FlowLayout flowLayout = new FlowLayout(getContext());
        FrameLayout.MarginLayoutParams lp = new FrameLayout.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        flowLayout.setLayoutParams(lp);
        flowLayout.setTextSize(5);
        flowLayout.generateButtonBG(tag_names, 4);
        container.addView(flowLayout);

        flowLayout.setOnClickListener(new FlowLayout.OnClickListener() {
            @Override
            public void onClick(TextView textView, int position, boolean checked) {
                // position indexes tag_names, which was built in the same order as tags, so it
                // picks the tapped tag.
                Tag tag = tags.get(position);


                View view = getLayoutInflater().inflate(R.layout.add_dialog, null);

                TextView confirm = view.findViewById(R.id.add);
                TextView cancel = view.findViewById(R.id.close_button);
                TextView text = view.findViewById(R.id.text);
                text.setText("确认添加 '" + tag.getTag() + "' 该标签吗？");


                // Stored in the field so the addTag observer closes the dialog the user is
                // currently looking at.
                dialog = new MyDialog(getContext(), 0, 0, view, R.style.DialogTheme);
                // Not cancelable, so only the cancel button or a successful addTag result closes
                // it.
                dialog.setCancelable(false);

                dialog.show();

                // The listeners are attached after show(); they fire only on later taps, so the
                // order makes no difference to them.
                confirm.setOnClickListener(v -> addTag(tag, v));
                cancel.setOnClickListener(v -> dismissDialog(v));
            }
        });
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        container = view.findViewById(R.id.container);


        // Calling the factory's create directly builds a new TrendingViewModel rather than one
        // kept in a ViewModelStore, so it is neither shared nor kept across recreation.
        viewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(this.getActivity().getApplication()).create(TrendingViewModel.class);
        // With the fragment as owner, updates arrive only while it is at least started and stop
        // when it is destroyed.
        viewModel.getAddTagResult().observe(this, new Observer() {
            @Override
            public void onChanged(Object data) {
                Boolean isok = (Boolean) data;
                // A false result leaves the dialog open and shows no message.
                if (isok) {
                    ToastUtils.showToast(getActivity(), "添加成功");
                    dialog.dismiss();
                }
            }
        });

    }
}
