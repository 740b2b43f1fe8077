/*
 * Shows a two-option language picker whose buttons carry the language codes "en" and "zh_tw" as
 * view tags. After the activity is created, initView wires the buttons and loadContent marks the
 * button whose tag matches the stored language. A click clears every mark, marks the clicked
 * button and pops the back stack. Marking a button is what applies a language: it saves the code,
 * sets the locale and posts the push token again. The fragment stays on the default EventBus from
 * onCreate to onDestroy, so a language change delivered on the main thread refreshes the action
 * bar title.
 */
package com.pelraro.cdcmember.main.fragment.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pelraro.cdcmember.R;
import com.pelraro.cdcmember.common.model.apiRequest.RegisterPushTokenRequest;
import com.pelraro.cdcmember.common.model.internal.LanguageDidChangeEvent;
import com.pelraro.cdcmember.common.utils.ActionBarHelper;
import com.pelraro.cdcmember.common.utils.CustomApplication;
import com.pelraro.cdcmember.common.utils.FragmentFactory;
import com.pelraro.cdcmember.common.utils.LanguageManager;
import com.pelraro.cdcmember.common.utils.SharedPreferencesHelper;
import com.pelraro.cdcmember.common.utils.customView.IconFontTextView;
import com.pelraro.cdcmember.main.base._AbstractMainFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Setting Language
 */
public class LanguageFragment extends _AbstractMainFragment implements View.OnClickListener {

    private static final String TAG = "LanguageFragment";
    private final int languageCount = 2;
    /**
     * Fixed array of language buttons sized by languageCount. initView fills exactly these two
     * slots, so adding a language means raising the count and assigning the new slot there.
     */
    private View[] btns = new View[languageCount];


    /**
     * Factory that defers construction to newInstance, for callers that take a FragmentFactory
     * rather than a Fragment.
     */
    public static FragmentFactory getFragmentFactory() {
        return new FragmentFactory() {
            @Override
            public Fragment getFragment() {
                return LanguageFragment.newInstance();
            }
        };
    }

    public static Fragment newInstance() {
        LanguageFragment fragment = new LanguageFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is balanced by unregister in onDestroy. onEvent must stay public and
        // annotated for EventBus to deliver to it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting_language, null);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        loadContent();

    }

    protected void initView() {
        ActionBarHelper.setBtnLeftPopBackAction(this);
        btns[0] = getView().findViewById(R.id.btn_language_english);
        // The tag is the language code that loadContent compares and that changeAppLanguage
        // applies.
        btns[0].setTag("en");
        btns[1] = getView().findViewById(R.id.btn_language_chinese);
        btns[1].setTag("zh_tw");

        for (int i = 0; i < btns.length; i++) {
            btns[i].setOnClickListener(this);
        }
        // onEvent ignores its argument, so passing null sets the initial title through the same
        // path a language change uses.
        onEvent(null);


    }

    /**
     * A stored language that matches neither tag leaves both buttons unmarked and applies nothing.
     * Because marking the matching button calls changeAppLanguage, opening this screen saves the
     * current language again and posts the push token again.
     */
    private void loadContent() {
        String language = LanguageManager.getLanguage(getContext());
        for (int i = 0; i < btns.length; i++) {
            if (btns[i].getTag().equals(language)) {
                setSelectLanguage(btns[i], true);
            } else {
                setSelectLanguage(btns[i], false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every button is cleared before the clicked one is marked, so only the clicked one ends
        // up marked. Marking applies its language before the back stack is popped. A view that is
        // none of the buttons clears both marks and pops nothing.
        for (int i = 0; i < btns.length; i++) {
            setSelectLanguage(btns[i], false);
            if (btns[i].equals(v)) {
                setSelectLanguage(btns[i], true);
                getActivity().getSupportFragmentManager().popBackStack();
            }

        }
    }


    /**
     * Scans only direct children and returns the first IconFontTextView found. It returns null
     * when there is none, and setSelectLanguage then does nothing.
     */
    private IconFontTextView findClickView(ViewGroup vg) {

        for (int i = 0; i < vg.getChildCount(); i++) {
            View v = vg.getChildAt(i);
            if (v instanceof IconFontTextView) {
                return (IconFontTextView) v;
            }
        }
        return null;
    }

    /**
     * A view that is not a ViewGroup, or has no IconFontTextView child, is ignored. Selecting sets
     * the icon glyph and applies the view's tag as the language; deselecting clears the text and
     * leaves the language unchanged.
     */
    private void setSelectLanguage(View view, Boolean isSelect) {
        if (view instanceof ViewGroup) {
            IconFontTextView v = findClickView((ViewGroup) view);
            if (v != null) {
                if (isSelect) {
                    v.setText("\ue828");
                    changeAppLanguage((String) view.getTag());
                } else {
                    v.setText(null);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LanguageDidChangeEvent event) {
        ActionBarHelper.setTitle(this, getString(R.string.language));
    }


    /**
     * Saves the code under "SplashLanguage", applies it to the application context's locale, and
     * then posts the push token again.
     */
    private void changeAppLanguage(String language) {
        SharedPreferencesHelper.save("SplashLanguage", language);
        LanguageManager.setLocale(CustomApplication.getContext(), language);
        RegisterPushTokenRequest.apiPostPushToken();
    }



    @Override
    protected int setShowBottomBarIndex() {
        return -1;
    }
}
