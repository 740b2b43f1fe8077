/*
 * Presents a StoreFilter as a two-level expandable list, with locations as group headers and their
 * districts as child rows carrying a check mark. Every count and lookup goes to
 * storeFilter.getLocations() at call time, so rows reflect the filter object's current state. The
 * tick comes from each district's isCheckedForDisplay, and the list must be notified before
 * changes to it are shown.
 */
package com.pelraro.cdcmember.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.pelraro.cdcmember.R;
import com.pelraro.cdcmember.common.model.internal.StoreFilter;
import com.pelraro.cdcmember.common.utils.customView.CustomTextView;
import com.pelraro.cdcmember.common.utils.customView.IconFontTextView;

public class StoreFilterExpandableListAdapter extends BaseExpandableListAdapter {

    private Context context;
    private StoreFilter storeFilter;

    public StoreFilterExpandableListAdapter(Context context, StoreFilter storeFilter) {
        this.context = context;
        this.storeFilter = storeFilter;
    }

    @Override
    public int getGroupCount() {
        // getLocations must not be null; an empty list shows no groups.
        return this.storeFilter.getLocations().size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return this.storeFilter.getLocations().get(groupPosition).getDistricts().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.storeFilter.getLocations().get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return this.storeFilter.getLocations().get(groupPosition).getDistricts().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // IDs are plain positions, and hasStableIds reports false to match.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child IDs repeat across groups; for example, the first district of every group has ID 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        StoreFilter.Location location = (StoreFilter.Location) getGroup(groupPosition);
        String headerTitle = location.getName();
        // A recycled header view is reused when one is passed in, and a new one is inflated only
        // when it is absent. The title and arrow are set on every call because a reused header may
        // come from another group or state.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.list_group_store_filter, null);
        }

        CustomTextView lblListHeader = (CustomTextView) view.findViewById(R.id.tv_header);
        IconFontTextView tvArrow = (IconFontTextView) view.findViewById(R.id.tv_arrow);
        lblListHeader.setText(headerTitle);
        // Expanded groups show the down arrow icon and collapsed groups show the up icon.
        if(isExpanded) {
            tvArrow.setText(this.context.getString(R.string.icon_arrow_down));
        } else {
            tvArrow.setText(this.context.getString(R.string.icon_arrow_up));
        }

        return view;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        StoreFilter.District district = (StoreFilter.District) getChild(groupPosition, childPosition);
        String childText = district.getName();
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.list_item_filter, null);
        }

        CustomTextView txtListChild = (CustomTextView) view
                .findViewById(R.id.tv_item);
        IconFontTextView tvCheck = (IconFontTextView) view
                .findViewById(R.id.tv_check);
        txtListChild.setText(childText);
        // Both the icon and its colour are set in each branch, so a recycled row never keeps the
        // colour from its previous state.
        if(district.isCheckedForDisplay()) {
            tvCheck.setText(context.getString(R.string.icon_checked));
            tvCheck.setTextColor(context.getResources().getColor(R.color.colorMainOrange));
        } else {
            tvCheck.setText(context.getString(R.string.icon_check_off));
            tvCheck.setTextColor(context.getResources().getColor(R.color.colorGrayOne));
        }
        return view;
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every district row is selectable, so child clicks reach the list's child click handling.
        return true;
    }
}
