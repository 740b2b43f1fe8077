/*
 * Switches pages inside the activity's R.id.main container. startChildFragment stacks a new
 * fragment over the current one with a back-stack entry, while changeSection empties the back
 * stack and replaces the container's content. closeAllTopFragment pops every entry at once, and
 * both transaction methods swallow any exception.
 */
package com.pelraro.cdcmember.common.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.pelraro.cdcmember.R;

public class FragmentHelper {

    /**
     * 加载Fragment页面切换后退有自己记忆功能
     *
     * @param activity
     * @param fragment
     * @param tag
     */
    public static void startChildFragmentWithTag(FragmentActivity activity, Fragment fragment, String tag) {
        // The current fragment is hidden, not replaced, so its view and state stay alive and the
        // back key brings it back as it was. The tag names both the fragment and the back-stack
        // entry, and may be null.
        try {
            Fragment lastFragment = activity.getSupportFragmentManager().findFragmentById(R.id.main);
            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
            ft.hide(lastFragment);
            ft.add(R.id.main, fragment, tag);
            ft.setTransition(FragmentTransaction.TRANSIT_NONE);
            ft.addToBackStack(tag);
            ft.commit();
        } catch (Exception e) {
        }
    }

    /**
     * 加载Fragment页面切换后退有自己记忆功能
     *
     * @param activity
     * @param fragment
     */
    public static void startChildFragment(FragmentActivity activity, Fragment fragment) {
        startChildFragmentWithTag(activity, fragment, null);
    }

    /**
     * 清空回退栈并替换Fragment页面
     *
     * @param activity
     * @param fragment
     * @param tag
     */
    public static void changeSection(FragmentActivity activity, Fragment fragment, String tag) {
        try {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            // A null name with POP_BACK_STACK_INCLUSIVE pops every entry. The pop is queued before
            // the replace below is committed, so it runs first.
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.main, fragment, tag);
            ft.setTransition(FragmentTransaction.TRANSIT_NONE);
            // The replacement is not added to the back stack, so it becomes the new root page.
            ft.commit();
        } catch (Exception e) {
        }
    }

    /**
     * 清空回退栈并替换Fragment页面
     *
     * @param activity
     * @param fragment
     */
    public static void changeSection(FragmentActivity activity, Fragment fragment) {
        changeSection(activity, fragment, null);
    }

    public static void closeAllTopFragment(FragmentActivity activity) {
        FragmentManager fm = activity.getSupportFragmentManager();
        // The count is read once and each popBackStackImmediate removes one entry right away; for
        // example 3 entries give 3 pops.
        int count = fm.getBackStackEntryCount();
        for (int i = 0; i < count; ++i) {
            fm.popBackStackImmediate();
        }
    }
}
