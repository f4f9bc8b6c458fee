/*
 * Fragment that lists the user's tags as a FlowLayout of buttons; tapping a tag opens an edit
 * dialog showing its name and price. In that dialog, confirm sends an update through
 * TrendingViewModel.updateTag, cancel deletes the tag and the close icon dismisses the dialog.
 * onViewCreated creates the view model's result LiveData if missing and observes it. On a true
 * result, each observer closes the dialog, shows a toast and calls the static listener's
 * pageRefresh.
 */
package tag.dialog;

import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;

import com.torleria.qianqian.R;
import com.torleria.qianqian.data.bean.Tag;
import com.torleria.qianqian.utils.FlowLayout;
import com.torleria.qianqian.utils.MMKVManger;
import com.torleria.qianqian.utils.MoneyInputFilter;
import com.torleria.qianqian.utils.MyDialog;
import com.torleria.qianqian.utils.ToastUtils;

import app.viewmodel.TrendingViewModel;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class TagListFragment extends Fragment {

  /**
   * The dialog for the last tapped tag; both observers and DialogDismissListener dismiss whatever
   * dialog is stored here at that moment.
   */
  public MyDialog dialog;
    public List<Tag> tags = new ArrayList<>();
    public FrameLayout container;
    /**
     * Static, so all instances share it. It has to be set before an update or delete succeeds,
     * because both observers call it with no null check.
     */
    public static PageRefreshCallback listener;

    public TrendingViewModel viewModel;

    public TagListFragment() {
        new LinkedList<>();
    }


    public static TagListFragment newInstance(String type) {
        TagListFragment fragment = new TagListFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    public static interface PageRefreshCallback {
        public void pageRefresh();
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
        View view = inflater.inflate(R.layout.fragment_taglist, container, false);

        return view;
    }

    /**
     * Bound to the dialog's cancel button, so in this dialog cancel means deleting the tag by its
     * id.
     */
    public void deleteTag(Tag tag, View view) {

        Log.d("TAGTAGTAG", "showDialog: " + tag.getTag());
        // The delete goes through viewModel.deleteTag; the deleteTagResult observer closes the dialog and
        // refreshes the page when the result is true.
        viewModel.deleteTag(tag.getId());
    }

    /**
     * The name and price come from the dialog's fields; the library id and library name are kept
     * from the original tag.
     */
    public void updateTag(Tag tag, EditText nameEdit, EditText priceEdit, View view) {


        // The price is parsed with Double.valueOf; an empty or non-numeric second field shows a
        // toast and sends nothing.
        Double price;
        try {
            price = Double.valueOf(priceEdit.getText().toString());
        } catch (NumberFormatException e) {
            ToastUtils.showToast(getContext(), "请输入正确的价格");
            return;
        }
        // The name field is sent as typed, including an empty string.
        viewModel.updateTag(tag.getId(),
                MMKVManger.getInstance().getUserId(),
                tag.getTaglibrary_id(),
                tag.getTaglibrary_name(),
                nameEdit.getText().toString() ,//tag name
                price //price
        );

    }

    /**
     * Replaces tags with a copy of the list and rebuilds the FlowLayout; container has to be set
     * by onViewCreated first.
     */
    public void showTags(List<Tag> list) {
        tags.clear();
        tags.addAll(list);
        // Removing the previous FlowLayout keeps repeated calls from stacking layouts.
        container.removeAllViews();
        ArrayList<String> tag_names = new ArrayList<>();
        for (Tag tag : tags) {
            tag_names.add(tag.getTag());
        }
        FlowLayout flowLayout = new FlowLayout(getContext());
        // Unlike TagAddFragment, this layout wraps its content instead of filling the container.
        FrameLayout.MarginLayoutParams lp = new FrameLayout.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        flowLayout.setLayoutParams(lp);
        flowLayout.setTextSize(5);
        flowLayout.generateButtonBG(tag_names, 4);
        container.addView(flowLayout);

        flowLayout.setOnClickListener(new FlowLayout.OnClickListener() {
            @Override
            public void onClick(TextView textView, int position, boolean checked) {
                // position follows the order of tag_names, which matches tags, so it selects the
                // tapped tag.
                Tag tag = tags.get(position);
                View view = getLayoutInflater().inflate(R.layout.tag_profile_dialog, null);
                ImageView close= view.findViewById(R.id.close);
                EditText nameEdit = view.findViewById(R.id.et1);
                nameEdit.setText(tag.getTag());
                EditText priceEdit = view.findViewById(R.id.et2);
                // The filter is set before setText, so the stored price also passes through
                // MoneyInputFilter.
                priceEdit.setFilters(new InputFilter[]{new MoneyInputFilter()});
                priceEdit.setText(tag.getPrice().toString());
                TextView cancel = view.findViewById(R.id.cancel);
                TextView confirm = view.findViewById(R.id.confirm);
                TextView title = view.findViewById(R.id.title);
                title.setText(tag.getTag());

                dialog = new MyDialog(getContext(), 0, 0, view, R.style.DialogTheme);
                // Not cancelable, so only the close icon or a true update or delete result closes
                // it.
                dialog.setCancelable(false);
                dialog.show();
                // DialogDismissListener reads the dialog field at click time, so it closes
                // whichever dialog is stored then.
                close.setOnClickListener(new DialogDismissListener(TagListFragment.this));
                cancel.setOnClickListener(v -> deleteTag(tag, v));
                confirm.setOnClickListener(v -> updateTag(tag, nameEdit, priceEdit,v));
            }
        });
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
       container = view.findViewById(R.id.container);
        // Built directly by the factory, so each view creation gets a new TrendingViewModel rather
        // than a retained one.
        viewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication()).create(TrendingViewModel.class);

        // The result holders are created here when the view model has none, so the observers below
        // always have a LiveData to attach to.
        if (viewModel.updateTagResult == null) {
            viewModel.updateTagResult = new MutableLiveData<>();
        }
        // On true, the dialog closes before the toast and pageRefresh lets the listener reload the
        // tags; a false result leaves the dialog open.
        viewModel.updateTagResult.observe(TagListFragment.this, isok -> {
            if (isok) {
                dialog.dismiss();
                ToastUtils.showToast(getContext(), "修改成功");
                listener.pageRefresh();
            }
        });
        if (viewModel.deleteTagResult == null) {
            viewModel.deleteTagResult = new MutableLiveData<>();
        }
        // Same steps as the update observer, with the delete message.
        viewModel.deleteTagResult.observe(TagListFragment.this, isok -> {
            if (isok) {
                dialog.dismiss();
                ToastUtils.showToast(getContext(), "删除成功");
                listener.pageRefresh();
            }
        });
    }


}
