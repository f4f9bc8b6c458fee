// Stand-in for Bigkoo Android-PickerView 2.x's OptionsPickerView: a bottom dialog with linked option wheels that hands back the chosen indices.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lvfq.pickerview.adapter.ArrayWheelAdapter;
import com.lvfq.pickerview.lib.WheelView;

import java.util.ArrayList;

public class OptionsPickerView<T> {

    private final Dialog dialog;
    private final WheelView wvOption1;
    private final WheelView wvOption2;
    private ArrayList<ArrayList<T>> options2Items;
    private OnOptionsSelectListener optionsSelectListener;

    public OptionsPickerView(Context context) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout bar = new LinearLayout(context);
        TextView btnCancel = new TextView(context);
        btnCancel.setText("取消");
        TextView btnSubmit = new TextView(context);
        btnSubmit.setText("确定");
        View space = new View(context);
        bar.addView(btnCancel);
        bar.addView(space, new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(btnSubmit);
        root.addView(bar);

        LinearLayout wheels = new LinearLayout(context);
        wvOption1 = new WheelView(context);
        wvOption2 = new WheelView(context);
        for (WheelView wheel : new WheelView[]{wvOption1, wvOption2}) {
            wheels.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        wvOption2.setVisibility(View.GONE);
        root.addView(wheels);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        btnCancel.setOnClickListener(v -> dismiss());
        btnSubmit.setOnClickListener(v -> {
            if (optionsSelectListener != null) {
                // Two levels at most are set here, so the third index is always 0.
                optionsSelectListener.onOptionsSelect(wvOption1.getCurrentItem(), wvOption2.getCurrentItem(), 0);
            }
            dismiss();
        });
    }

    public void setPicker(ArrayList<T> options1Items, ArrayList<ArrayList<T>> options2Items, boolean linkage) {
        this.options2Items = options2Items;
        wvOption1.setAdapter(new ArrayWheelAdapter<>(options1Items));
        wvOption2.setVisibility(options2Items == null ? View.GONE : View.VISIBLE);
        if (options2Items != null && !options2Items.isEmpty()) {
            wvOption2.setAdapter(new ArrayWheelAdapter<>(options2Items.get(0)));
        }
        // Linked: the second wheel shows the items of the first wheel's current choice.
        wvOption1.setOnValueChangedListener(!linkage || options2Items == null ? null : (picker, oldVal, newVal) -> {
            int option2 = wvOption2.getCurrentItem();
            ArrayList<T> items = this.options2Items.get(newVal);
            wvOption2.setAdapter(new ArrayWheelAdapter<>(items));
            wvOption2.setCurrentItem(Math.max(0, Math.min(option2, items.size() - 1)));
        });
    }

    /**
     * The third flag is ignored because this stub has only two wheels, while the library's picker
     * uses cyclic3 for its third wheel.
     */
    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        wvOption1.setCyclic(cyclic1);
        wvOption2.setCyclic(cyclic2);
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener optionsSelectListener) {
        this.optionsSelectListener = optionsSelectListener;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }
}
