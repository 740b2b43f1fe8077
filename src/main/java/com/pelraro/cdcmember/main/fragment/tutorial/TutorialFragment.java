/*
 * Walks the user through a five-page tutorial, one page per tap of the next button, and then
 * leaves it. Once the activity exists, the views are looked up and wired, and the first page is
 * loaded at once. Each load fills the image, title, text and page counter from index current and
 * then advances it. That shared counter decides whether the next button loads another page or
 * leaves, and gotoPage uses a saved preference and the back stack to choose where to go.
 */
package com.pelraro.cdcmember.main.fragment.tutorial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.pelraro.cdcmember.R;
import com.pelraro.cdcmember.common.utils.Constant;
import com.pelraro.cdcmember.common.utils.CustomApplication;
import com.pelraro.cdcmember.common.utils.FragmentFactory;
import com.pelraro.cdcmember.common.utils.SharedPreferencesHelper;
import com.pelraro.cdcmember.main.base._AbstractMainFragment;

public class TutorialFragment extends _AbstractMainFragment {
    private static final String TAG = TutorialFragment.class.getSimpleName();
    /**
     * Index of the next page to load, from 0 to 5; after each loadContent it equals the number of
     * pages shown so far.
     */
    int current = 0;

    public boolean isaboutIn = false;

    TextView tvSkip;

    TextView tvContent;

    TextView tvPage;

    TextView tvTitle;

    Button btnNext;

    ImageView ivContent;
    String[] titleArray;

    String[] contentArray;

    /**
     * The returned factory builds a fresh instance through newInstance each time it is asked.
     */
    public static FragmentFactory getFragmentFactory() {
        return new FragmentFactory() {
            public Fragment getFragment() {
                return TutorialFragment.newInstance();
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public static Fragment newInstance() {
        TutorialFragment fragment = new TutorialFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_tutorial, null);
        // Both arrays are read here, before onActivityCreated calls loadContent, and each must
        // hold at least five entries because loadContent indexes them with current values 0 to 4.
        titleArray = getResources().getStringArray(R.array.tutorial_titles);
        contentArray = getResources().getStringArray(R.array.tutorial_contents);
        return root;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run first, since loadContent writes to the views and button that it looks
        // up.
        initView();
        loadContent();
    }

    protected void initView() {
        tvSkip = (TextView) getView().findViewById(R.id.tv_skip);
        tvContent = (TextView) getView().findViewById(R.id.tv_content);
        tvPage = (TextView) getView().findViewById(R.id.tv_page);
        tvTitle = (TextView) getView().findViewById(R.id.tv_title);
        ivContent = (ImageView) getView().findViewById(R.id.iv_content);
        btnNext = (Button) getView().findViewById(R.id.btn_next);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // current reaches 5 only after page 5 has been shown, so this tap leaves instead
                // of loading; for example, the fourth tap moves current from 4 to 5 and the fifth
                // tap calls gotoPage.
                if (current != 5)
                    loadContent();
                else {
                    gotoPage();
                }
            }
        });
        tvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoPage();
            }
        });
    }

    private void gotoPage() {
        // The first pass sets the flag and moves on to the home section, and so does a tutorial
        // with nothing beneath it. Once the flag is set, later visits pop back to the previous screen.
        if (!SharedPreferencesHelper.get("tutorial", false) || getFragmentManager().getBackStackEntryCount() == 0) {
            SharedPreferencesHelper.save("tutorial", true);
            gotoFragment(Constant.SECTION_HOME);
        } else
            getFragmentManager().popBackStack();
    }

    private void loadContent() {
        // The image is resolved by name at runtime: with current 0 this looks up the drawable
        // tutorial_1, so drawables tutorial_1 to tutorial_5 are expected in the app package.
        Glide.with(getActivity()).load(getActivity().getResources().getIdentifier("tutorial_" + (current + 1), "drawable", getActivity().getPackageName())).into(ivContent);
        tvPage.setText((current + 1) + " / 5");
        tvTitle.setText(titleArray[current]);
        tvContent.setText(contentArray[current]);
        current += 1;
        // On the last page the button switches to the register text and skip is hidden, so the
        // button, which now calls gotoPage, is the only way on.
        if (current == 5) {
            btnNext.setText(CustomApplication.getContext().getString(R.string.register_now));
            tvSkip.setVisibility(View.GONE);
        }
    }

    @Override
    protected int setShowBottomBarIndex() {
        return 5;
    }

}
