/*
 * Shows a titled, expandable list of FAQ entries passed in by the caller. newInstance serializes
 * the list to JSON with Gson and puts it in the argument bundle. onCreate parses the list back
 * along with the title, so both survive fragment recreation as plain strings. initView hands the
 * parsed list to the adapter and toggles each entry's showAnswer flag when its group or its answer
 * is tapped.
 */
package com.pelraro.cdcmember.main.fragment.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pelraro.cdcmember.R;
import com.pelraro.cdcmember.common.model.internal.FaqModel;
import com.pelraro.cdcmember.common.utils.ActionBarHelper;
import com.pelraro.cdcmember.main.adapter.FAQMemberShipExpandableListAdapter;
import com.pelraro.cdcmember.main.base._AbstractMainFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Membership FAQ fragment
 */
public class MembershipFaqFragment extends _AbstractMainFragment {


    private static final String TAG = "MembershipFaqFragment";
    private static final String ARG_MODELS = "FAQ_MODELS";
    private static final String ARG_TITLE = "TITLE";
    private ArrayList<FaqModel> faqs;
    private String title;
    private ExpandableListView expandableListView;

    /**
     * Replaces a null list with an empty one on first access. This covers missing arguments and a
     * null JSON string, for which Gson returns null, so the adapter and click handlers never get
     * null.
     */
    private ArrayList<FaqModel> getFaqs() {
        if (faqs == null) {
            faqs = new ArrayList<>();
        }
        return faqs;
    }

    /**
     * The list is stored as a Gson JSON string, so FaqModel must round-trip through Gson with its
     * fields intact.
     */
    public static Fragment newInstance(String title, ArrayList<FaqModel> faqModels) {
        MembershipFaqFragment fragment = new MembershipFaqFragment();
        Bundle bundle = new Bundle();
        Gson gson = new Gson();
        String json = gson.toJson(faqModels);
        bundle.putString(ARG_MODELS, json);
        bundle.putString(ARG_TITLE, title);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // TypeToken captures the generic List<FaqModel> type, which a class literal cannot
            // express, so Gson builds FaqModel elements instead of generic maps.
            Type listType = new TypeToken<List<FaqModel>>() {
            }.getType();
            String json = getArguments().getString(ARG_MODELS);
            title = getArguments().getString(ARG_TITLE);
            Gson gson = new Gson();
            faqs = gson.fromJson(json, listType);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting_faq_membership, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        loadContent();
    }

    protected void initView() {
        ActionBarHelper.setBtnLeftPopBackAction(this);
        ActionBarHelper.setTitle(this, title);
        expandableListView = getView().findViewById(R.id.elv_faq_membership);
        // The adapter receives the same list object that the click handlers change, so their
        // showAnswer toggles act on the adapter's data.
        expandableListView.setAdapter(new FAQMemberShipExpandableListAdapter(getContext(), getFaqs()));
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                 getFaqs().get(groupPosition).showAnswer = !getFaqs().get(groupPosition).showAnswer;
                // Returning false lets the list carry out its normal expand or collapse after the
                // flag is flipped.
                return false;
            }
        });

        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                getFaqs().get(groupPosition).showAnswer = !getFaqs().get(groupPosition).showAnswer;
                // Tapping an answer flips the flag and collapses its group explicitly, which keeps
                // the flag paired with the group's expanded state.
                expandableListView.collapseGroup(groupPosition);
                return false;
            }
        });

    }

    private void loadContent() {
    }

    @Override
    protected int setShowBottomBarIndex() {
        return -1;
    }

}
