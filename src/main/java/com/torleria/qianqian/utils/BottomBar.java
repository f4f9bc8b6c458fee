/*
 * A tab bar built in code. setContainer, the colour setter and addItem collect configuration into
 * parallel lists. build then creates one equal-width tab per item and selects the first. select
 * swaps fragments in the container with hide and show, so each fragment keeps its view and state,
 * and it recolours every tab. The host must be a FragmentActivity, and configuration must be
 * complete before build, which reads the lists only then.
 */
package com.torleria.qianqian.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom tab bar of the hosting FragmentActivity. Each item is a fragment class shown in the
 * container view; a tap hides the current fragment and shows (first time: adds) the tapped one.
 * The selected tab takes the "after" icon and title colour, the others the "before" ones.
 */
public class BottomBar extends LinearLayout {

    /**
     * View id of the container the fragments go into. It must be set before build, because build's
     * select(0) adds the first fragment there.
     */
    public int containerId;
    /**
     * Both colours default to black, so without setTitleBeforeAndAfterColor the selected tab
     * differs only by its icon.
     */
    public int titleColorBefore = Color.BLACK;
    public int titleColorAfter = Color.BLACK;

    /**
     * The four lists are indexed together: item i uses entry i of each, and addItem keeps them
     * aligned by appending to all four.
     */
    public final List<Class<? extends Fragment>> fragmentClasses = new ArrayList<>();
    public final List<String> titles = new ArrayList<>();
    public final List<Integer> iconsBefore = new ArrayList<>();
    public final List<Integer> iconsAfter = new ArrayList<>();

    /**
     * Filled by build in item order, so index i here matches index i of the configuration lists.
     */
    public final List<ImageView> iconViews = new ArrayList<>();
    public final List<TextView> titleViews = new ArrayList<>();
    public Fragment currentFragment;
    /**
     * -1 means nothing is selected yet, so the first select(0) from build always proceeds.
     */
    public int currentIndex = -1;

    public BottomBar(Context context) {
        super(context);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomBar setContainer(int containerId) {
        this.containerId = containerId;
        return this;
    }

    /**
     * Colours as "#rrggbb": before for unselected tabs, after for the selected one.
     */
    public BottomBar setTitleBeforeAndAfterColor(String before, String after) {
        // parseColor throws IllegalArgumentException for text it can't read. If only after is bad,
        // before has already been changed.
        titleColorBefore = Color.parseColor(before);
        titleColorAfter = Color.parseColor(after);
        return this;
    }

    public BottomBar addItem(Class<? extends Fragment> fragmentClass, String title, int iconBefore, int iconAfter) {
        fragmentClasses.add(fragmentClass);
        titles.add(title);
        iconsBefore.add(iconBefore);
        iconsAfter.add(iconAfter);
        return this;
    }

    /**
     * Creates one tab per item and shows the first item's fragment.
     */
    public void build() {
        // Clearing the views and view lists lets build run again without duplicating tabs.
        removeAllViews();
        iconViews.clear();
        titleViews.clear();
        setOrientation(HORIZONTAL);
        // density converts dp to px. At density 3, the 4 dp padding is 12 px and the 24 dp icon is
        // 72 px.
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < fragmentClasses.size(); i++) {
            // A final copy for the click listener, since the loop variable i itself cannot be
            // captured.
            final int index = i;
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, (int) (4 * density), 0, (int) (4 * density));

            ImageView icon = new ImageView(getContext());
            icon.setImageResource(iconsBefore.get(i));
            int iconSize = (int) (24 * density);
            tab.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));

            TextView title = new TextView(getContext());
            title.setText(titles.get(i));
            // The size is in sp, the TextView default unit.
            title.setTextSize(12);
            title.setTextColor(titleColorBefore);
            tab.addView(title, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                }
            });
            iconViews.add(icon);
            titleViews.add(title);
            // Width 0 with weight 1 gives every tab an equal share of the bar.
            addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // With no items, nothing is selected and no fragment is added.
        if (!fragmentClasses.isEmpty()) {
            select(0);
        }
    }

    public void select(int index) {
        // Tapping the current tab does nothing, which also avoids an empty transaction.
        if (index == currentIndex) {
            return;
        }
        // The context must itself be a FragmentActivity. Anything else, including a wrapped
        // context, throws ClassCastException.
        FragmentManager manager = ((FragmentActivity) getContext()).getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        // The class name is the tag, so a fragment restored with the activity is shown again
        // instead of being added twice.
        String tag = fragmentClasses.get(index).getName();
        Fragment fragment = manager.findFragmentByTag(tag);
        if (fragment == null) {
            // The fragment is built from its class name. With the default factory, the class needs
            // a public no-argument constructor.
            fragment = manager.getFragmentFactory().instantiate(getContext().getClassLoader(), tag);
            transaction.add(containerId, fragment, tag);
        } else {
            transaction.show(fragment);
        }
        // commit() throws IllegalStateException if called after the activity has saved its state.
        // The fields below update immediately, before the transaction runs.
        transaction.commit();
        currentFragment = fragment;
        currentIndex = index;
        // Every tab is recoloured, not just the old and new ones, so the bar is consistent even on
        // the first select from -1.
        for (int i = 0; i < iconViews.size(); i++) {
            boolean selected = i == index;
            iconViews.get(i).setImageResource(selected ? iconsAfter.get(i) : iconsBefore.get(i));
            titleViews.get(i).setTextColor(selected ? titleColorAfter : titleColorBefore);
        }
    }
}
