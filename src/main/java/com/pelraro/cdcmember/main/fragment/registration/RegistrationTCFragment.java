/*
 * Shows the registration terms screen with two tick boxes, both starting ticked, and turns phrases
 * in their labels into underlined links that open other screens or an email chooser. The second
 * box gates the confirm button. When it is ticked, the first box's state is written into the
 * shared registration data as a promotion flag, and the confirmation screen is pushed with that
 * same data object. When it is unticked, the page scrolls to its bottom and an error block
 * appears. initView runs from onActivityCreated because it finds views through getView(), which
 * exists only after onCreateView has inflated the layout. addLinks underlines before makeLinks
 * attaches click actions, and the second pass copies the spans the first one left.
 */
package com.pelraro.cdcmember.main.fragment.registration;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pelraro.cdcmember.R;
import com.pelraro.cdcmember.common.model.internal.RegistrationNewMemberData;
import com.pelraro.cdcmember.common.utils.ActionBarHelper;
import com.pelraro.cdcmember.common.utils.CustomApplication;
import com.pelraro.cdcmember.common.utils.FragmentHelper;
import com.pelraro.cdcmember.common.utils.LanguageManager;
import com.pelraro.cdcmember.main.base._AbstractMainFragment;
import com.pelraro.cdcmember.main.fragment.setting.PrivacyPolicyFragment;
import com.pelraro.cdcmember.main.fragment.setting.TACFragment;
import com.pelraro.cdcmember.main.fragment.setting.WebViewFragment;

public class RegistrationTCFragment extends _AbstractMainFragment {
    private static final String TAG = "RegistrationTCFragment";
    private ScrollView sv_main;
    private ImageView iv_agree_1;
    private ImageView iv_agree_2;
    private TextView tv_agree_1;
    private TextView tv_agree_2;
    private LinearLayout layout_tc_error;

    /**
     * Both start true, so a user who never taps either box accepts the terms and allows promotion.
     * Each tap on the matching image flips one value, and the click handlers unbox these fields,
     * so they must stay non-null.
     */
    private Boolean agree_1 = true;
    private Boolean agree_2 = true;

    /**
     * Shared with the confirmation screen: the confirm click writes allowPromotion into this same
     * object and passes it on. newInstance is the only place in this class that sets it, so the
     * fragment must be created through newInstance.
     */
    private RegistrationNewMemberData registrationNewMemberData;

    /**
     * Keeps the data as a plain field, not in the fragment arguments.
     */
    public static Fragment newInstance(RegistrationNewMemberData registrationNewMemberData) {
        RegistrationTCFragment fragment = new RegistrationTCFragment();
        fragment.registrationNewMemberData = registrationNewMemberData;
        return fragment;
    }

    @Override
    protected int setShowBottomBarIndex() {
        return -1;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means layout params declared on the layout's root element
        // are not applied from a container.
        return inflater.inflate(R.layout.fragment_registration_tc, null);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The base call runs first; getView() is non-null here because onCreateView has already
        // returned the inflated layout.
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both branches send the same screen name, so the tracked event does not depend on
        // isRegistrationNewMember.
        if (CustomApplication.isRegistrationNewMember) {
            CustomApplication.trackerScreenView(getActivity(), "new_member_registration_inputing_continue");
        } else {
            CustomApplication.trackerScreenView(getActivity(), "new_member_registration_inputing_continue");
        }
    }


    private void initView(){



        ActionBarHelper.setTitle(this, getString(R.string.Terms_and_Conditions));

        ActionBarHelper.setBtnLeftPopBackAction(this);


        sv_main = (ScrollView) getView().findViewById(R.id.sv_main);
        iv_agree_1 = (ImageView)getView().findViewById(R.id.iv_agree_1);
        iv_agree_2 = (ImageView)getView().findViewById(R.id.iv_agree_2);
        tv_agree_1 = (TextView) getView().findViewById(R.id.tv_agree_1);
        tv_agree_2 = (TextView) getView().findViewById(R.id.tv_agree_2);
        layout_tc_error = (LinearLayout)getView().findViewById(R.id.layout_tc_error);

        TextView btn_confirm = (TextView) getView().findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // agree_2 is the required consent, and agree_1 only sets the promotion value:
                // agree_1 true gives "1" and false gives "0".
                if(agree_2) {
                    layout_tc_error.setVisibility(View.GONE);
                    String allowPromotion = (agree_1 ? "1" : "0");
                    registrationNewMemberData.setAllowPromotion(allowPromotion);

                    Fragment fragment = RegistrationConfirmFragment.newInstance(registrationNewMemberData);
                    FragmentHelper.startChildFragment(getActivity(), fragment);
                }else {
                    // Scrolls the page to its bottom and shows the error block; the block stays
                    // visible until a later confirm succeeds and hides it.
                    sv_main.fullScroll(ScrollView.FOCUS_DOWN);
                    layout_tc_error.setVisibility(View.VISIBLE);
                }
            }
        });

        iv_agree_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag flips first and the drawable is then chosen from the new value, so the
                // image and the state stay in step however many times the box is tapped.
                agree_1 = !agree_1;
                if (agree_1) {
                    iv_agree_1.setImageDrawable(getResources().getDrawable(R.drawable.tick));
                } else {
                    iv_agree_1.setImageDrawable(getResources().getDrawable(R.drawable.btn_unchecked));
                }
            }
        });

        iv_agree_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agree_2 = !agree_2;
                if (agree_2) {
                    iv_agree_2.setImageDrawable(getResources().getDrawable(R.drawable.tick));
                } else {
                    iv_agree_2.setImageDrawable(getResources().getDrawable(R.drawable.btn_unchecked));
                }
            }
        });

        //Link text colour
        tv_agree_1.setLinkTextColor(getResources().getColor(R.color.orange_title));
        tv_agree_2.setLinkTextColor(getResources().getColor(R.color.orange_title));

        //Add Clickable UnderLine
        addLinks(tv_agree_1, new String[]{getString(R.string.underLine_1)});
        // Each phrase is found with indexOf, so only its first occurrence is underlined, and a
        // phrase missing from the label's current text is skipped.
        addLinks(tv_agree_2, new String[]{getString(R.string.underLine_2), getString(R.string.underLine_3)});


        //Add Action To ClickableSpan
        ClickableSpan clickPrivacyPolicy = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                PrivacyPolicyFragment fragment = (PrivacyPolicyFragment) PrivacyPolicyFragment.newInstance();
                FragmentHelper.startChildFragment(getActivity(), fragment);

            }

            @Override
            public void updateDrawState(TextPaint ds) { // override updateDrawState
                super.updateDrawState(ds);
                ds.setUnderlineText(false);    // set to false to remove underline
            }
        };
        ClickableSpan clickOverView = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                String url;
                // Picks the English page only when the stored language code is exactly "en", and
                // the other page for any other value; getLang must not return null here.
                if(LanguageManager.getLang(getContext()).equals("en")) {
                    url = "http://www.company.example/eng/corp_info/overview/index.jsp";
                } else {
                    url = "http://www.company.example/tch/corp_info/overview/index.jsp";
                }

                Fragment fragment = WebViewFragment.newInstance(url);
                FragmentHelper.startChildFragment(getActivity(), fragment);
            }

            @Override
            public void updateDrawState(TextPaint ds) { // override updateDrawState
                super.updateDrawState(ds);
                ds.setUnderlineText(false);    // set to false to remove underline
            }
        };
        ClickableSpan clickTC = new ClickableSpan() {
            @Override
            public void onClick(View view) {

                TACFragment fragment = (TACFragment) TACFragment.newInstance();
                // The public type field is set on the new instance before it is started.
                fragment.type = TACFragment.TAC_Type.TAC_Type_Web;
                FragmentHelper.startChildFragment(getActivity(), fragment);
            }

            @Override
            public void updateDrawState(TextPaint ds) { // override updateDrawState
                super.updateDrawState(ds);
                ds.setUnderlineText(false);    // set to false to remove underline
            }
        };
        ClickableSpan clickEmail = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // ACTION_SEND with the click_3 string as the only recipient. createChooser, given
                // an empty title, lets the user pick the app that handles it.
                Intent i = new Intent(Intent.ACTION_SEND);
                i.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.click_3)});
                i.setType("text/plain"); // 定義MIME型態text/plain為文字, message/rfc822為郵件
                startActivity(Intent.createChooser(i,""));
            }

            @Override
            public void updateDrawState(TextPaint ds) { // override updateDrawState
                super.updateDrawState(ds);
                ds.setUnderlineText(false);    // set to false to remove underline
            }
        };
        // Phrases and spans are paired by index, so both arrays must be in matching order. In the
        // first label the third phrase opens email, while in the second label it opens the terms
        // page.
        String agree1StringBlock [] = new String [] { getString(R.string.click_1), getString(R.string.click_2), getString(R.string.click_3) };
        ClickableSpan clickSpanArray [] = new ClickableSpan [] { clickPrivacyPolicy, clickOverView, clickEmail };
        makeLinks(tv_agree_1, agree1StringBlock, clickSpanArray);


        String agree2StringBlock [] = new String [] { getString(R.string.click_1), getString(R.string.click_2), getString(R.string.click_4) };
        ClickableSpan clickSpanArray2 [] = new ClickableSpan [] {
                clickPrivacyPolicy, clickOverView, clickTC
        };
        makeLinks(tv_agree_2, agree2StringBlock, clickSpanArray2);


    }

    /**
     * Add Clickable UnderLine
     */
    public void addLinks(TextView tv, String [] linkTexts) {
        SpannableString spannableString = new SpannableString(tv.getText());
        for(int i=0; i<linkTexts.length; i++) {
            String linkText = linkTexts[i];
            int startIndexOfLink = tv.getText().toString().indexOf(linkText);
            if(startIndexOfLink == -1) continue; // if not found => next

            spannableString.setSpan(new UnderlineSpan(), startIndexOfLink, startIndexOfLink + linkText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Highlight colour 0 is fully transparent, so a tapped link gets no coloured background.
        // LinkMovementMethod is what routes taps to ClickableSpans.
        tv.setHighlightColor(0);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setText(spannableString, TextView.BufferType.SPANNABLE);
    }

    /** String[] linkTexts : texts in the TextView to make clickable
     *  ClickableSpan[] clickableSpans : action for each text, by index
     *  TextView tv  : target TextView
     * */
    public void makeLinks(TextView tv, String [] linkTexts, ClickableSpan [] clickableSpans) {
        // Works like addLinks, but sets the span at the same index as the phrase. A span array
        // shorter than the phrase array throws ArrayIndexOutOfBoundsException.
        SpannableString spannableString = new SpannableString(tv.getText());
        for(int i=0; i<linkTexts.length; i++) {
            ClickableSpan clickableSpan = clickableSpans[i];
            String linkText = linkTexts[i];
            int startIndexOfLink = tv.getText().toString().indexOf(linkText);
            if(startIndexOfLink == -1) continue; // if not found => next

            // EXCLUSIVE_EXCLUSIVE means text inserted at either edge of the phrase does not join
            // the link.
            spannableString.setSpan(clickableSpan, startIndexOfLink, startIndexOfLink + linkText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tv.setHighlightColor(0);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setText(spannableString, TextView.BufferType.SPANNABLE);
    }
}
