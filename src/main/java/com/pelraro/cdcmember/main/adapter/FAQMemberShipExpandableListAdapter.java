/*
 * Backs an ExpandableListView of FAQ entries. Each FaqModel is a group whose view shows the
 * question and an arrow glyph picked from the expanded flag, and its single child shows the answer
 * string. Group and child ids are plain positions and hasStableIds is false, so ids carry no
 * identity when the list changes. The list is kept as passed in, and both view methods reuse the
 * given convertView, inflating only when it is null.
 */
package com.pelraro.cdcmember.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.pelraro.cdcmember.R;
import com.pelraro.cdcmember.common.model.internal.FaqModel;
import com.pelraro.cdcmember.common.utils.customView.CustomTextView;
import com.pelraro.cdcmember.common.utils.customView.IconFontTextView;

import java.util.List;

/**
 * One group per question with its answer as the only child. The fragment keeps
 * FaqModel.showAnswer in step with the expanded state.
 */
public class FAQMemberShipExpandableListAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<FaqModel> faqs;

    public FAQMemberShipExpandableListAdapter(Context context, List<FaqModel> faqs) {
        this.context = context;
        this.faqs = faqs;
    }

    @Override
    public int getGroupCount() {
        return faqs.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Exactly one answer row per question, so the childPosition passed to the methods below is
        // always 0.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return faqs.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Hands back the answer text itself; getChildView casts it to String, so answer must stay
        // a String.
        return faqs.get(groupPosition).answer;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        FaqModel faq = (FaqModel) getGroup(groupPosition);
        // A recycled group view still holds the previous question and arrow, which is why both are
        // set again on every call below.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.list_group_faq_membership, viewGroup, false);
        }

        CustomTextView tvQuestion = (CustomTextView) view.findViewById(R.id.tv_question);
        IconFontTextView tvArrow = (IconFontTextView) view.findViewById(R.id.tv_arrow);
        tvQuestion.setText(faq.question);
        // Same glyphs as the FAQ list: \ue806 while open, \ue803 while closed.
        if (isExpanded) {
            tvArrow.setText("\ue806");
        } else {
            tvArrow.setText("\ue803");
        }
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.list_item_faq_membership, viewGroup, false);
        }

        CustomTextView tvAnswer = (CustomTextView) view.findViewById(R.id.tv_answer);
        // The answer is written on every call, so a reused child view never shows the answer of
        // another question.
        tvAnswer.setText((String) getChild(groupPosition, childPosition));
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // A tap on the answer must reach the fragment's child click listener, which collapses it.
        return true;
    }
}
