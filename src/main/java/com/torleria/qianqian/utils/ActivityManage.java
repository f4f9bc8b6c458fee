/*
 * Keeps a single shared stack of activities so they can be finished in bulk. Callers push
 * activities with addActivity and drop them with removeActivity. The bulk methods remove from
 * index 0, the bottom, so the oldest activity finishes first. removeAllOutsideTop keeps only the
 * newest activity, and removeTopActivity finishes the newest one.
 */
package com.torleria.qianqian.utils;

import android.app.Activity;
import android.util.Log;

import java.util.Stack;

/**
 * Activity管理类
 */
public class ActivityManage {
    public static ActivityManage manage;
    public Stack<Activity> activityStack;

    public ActivityManage() {
        activityStack = new Stack<>();
    }

    public static ActivityManage getInstance() {
        if (manage == null) {
            manage = new ActivityManage();
        }
        return manage;
    }

    public void addActivity(Activity activity) {
        Log.d("TAGTAGTAG", "addActivity: " + activity.getComponentName().getClassName());
        activityStack.push(activity);
    }

    public void removeActivity(Activity activity) {
        Log.d("TAGTAGTAG", "removeActivity: " + activity.getComponentName().getClassName());
        activityStack.remove(activity);
    }

    public void removeAllActivity() {
        while (!activityStack.isEmpty()) {
            // remove(0) takes the bottom element and finish is called on each one before the next
            // is taken.
            activityStack.remove(0).finish();
        }
    }

    public void removeAllOutsideTop(){
        // finish everything below the top activity, which stays in the stack
        while (activityStack.size() > 1) {
            activityStack.remove(0).finish();
        }
    }

    public void removeTopActivity(){
        // The top is at size() - 1, so an empty stack throws here before anything is finished or
        // popped.
        activityStack.get(activityStack.size() - 1).finish();
        activityStack.pop();
    }
}
