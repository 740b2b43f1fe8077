/*
 * Turns a list of member history records into an expandable list, with one group row per record
 * and the record's display detail list as its child rows. Group and child views are recycled: each
 * inflated view gets a holder in its tag once, and every later call rebinds that holder to the
 * record or detail at the requested position. A group row's numeric type chooses its icon, which
 * fields show, whether the extra stars text shows and whether an arrow is drawn. A type 9 record
 * reports no children at all. Ids are plain positions and are declared unstable.
 */
package com.pelraro.cdcmember.main.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.pelraro.cdcmember.R;
import com.pelraro.cdcmember.common.model.internal.CdcMemberHistory;
import com.pelraro.cdcmember.common.utils.customView.CustomTextView;
import com.pelraro.cdcmember.common.utils.customView.IconFontTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HistoryExpandableListAdapter extends BaseExpandableListAdapter {

    private List<CdcMemberHistory> histories;

    public HistoryExpandableListAdapter(List<CdcMemberHistory> histories) {
        this.histories = histories;
        // A null list becomes an empty one, so getGroupCount returns 0 instead of failing before
        // any data is set.
        if (this.histories == null)
            this.histories = new ArrayList<>();
    }

    public void setHistories(List<CdcMemberHistory> histories) {
        // The list is kept by reference, not copied, and notifyDataSetChanged then makes the list
        // view ask for counts again and rebind its visible rows.
        this.histories = histories;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return histories.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        CdcMemberHistory cdcMemberHistory = histories.get(groupPosition);
        // Type 9 groups report zero children whatever their detail list holds, so they cannot
        // open.
        if (cdcMemberHistory.type == 9) {
            return 0;
        }
        return cdcMemberHistory.getDisplayDetailList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return histories.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The child is the DisplayDetailPair at the same index that getChildrenCount counted, and
        // getChildView casts it back to that type.
        return histories.get(groupPosition).getDisplayDetailList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids equal positions and child ids equal positions within their group, so child ids
        // repeat across groups; hasStableIds returns false so the list does not rely on ids
        // surviving a data change.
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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.list_group_history, null);
            // The holder is built once per inflated view and kept in its tag, so a recycled view
            // skips the findViewById lookups.
            convertView.setTag(new GroupViewHolder(convertView));
        }
        GroupViewHolder groupViewHolder = (GroupViewHolder) convertView.getTag();
        // setHistory must run before setExpanded, because setExpanded reads the record stored by
        // setHistory and, for type 17, overrides the stars text visibility that setHistory just
        // set.
        groupViewHolder.setHistory((CdcMemberHistory) getGroup(groupPosition));
        groupViewHolder.setExpanded(isExpanded);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.list_item_history, null);
            convertView.setTag(new ChildViewHolder(convertView));
        }
        ChildViewHolder childViewHolder = (ChildViewHolder) convertView.getTag();
        childViewHolder.setDisplayDetailPair((CdcMemberHistory.DisplayDetailPair) getChild(groupPosition, childPosition));
        // Only the last child of a group shows its bottom line.
        childViewHolder.setLastChild(isLastChild);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows cannot be selected.
        return false;
    }

    /**
     * Holds the views of one group row and the record last bound to it, which setExpanded reads.
     */
    class GroupViewHolder {

        private CdcMemberHistory history;
        public View root;
        public IconFontTextView tvIcon;
        public CustomTextView tvDate;
        public CustomTextView tvAddress;
        public CustomTextView tvTypeTitle;
        public CustomTextView tvAmountTitle;
        public CustomTextView tvSubAmount;
        public CustomTextView tvAmount;
        private IconFontTextView tvArrow;
        private View bottomLine;
        public CustomTextView tvStarsAdjusted;

        public GroupViewHolder(View view) {
            this.root = view;
            tvIcon = (IconFontTextView) view.findViewById(R.id.tv_type_icon);
            tvDate = (CustomTextView) view.findViewById(R.id.tv_date);
            tvAddress = (CustomTextView) view.findViewById(R.id.tv_address);
            tvTypeTitle = (CustomTextView) view.findViewById(R.id.tv_type_title);
            tvAmountTitle = (CustomTextView) view.findViewById(R.id.tv_amount_title);
            tvSubAmount = (CustomTextView) view.findViewById(R.id.tv_sub_amount);
            tvAmount = (CustomTextView) view.findViewById(R.id.tv_amount);
            tvArrow = (IconFontTextView) view.findViewById(R.id.tv_arrow);
            bottomLine = view.findViewById(R.id.bottom_line);
            tvStarsAdjusted = (CustomTextView) view.findViewById(R.id.tv_stars_adjusted);
        }

        public void setHistory(CdcMemberHistory history) {
            this.history = history;

            // The divider color is set again on every bind rather than left to the layout.
            bottomLine.setBackgroundColor(Color.rgb(57, 57, 57));

            // Rows are recycled, so every branch sets the icon and both visibilities. Types not
            // named here get the row as the layout inflates it.
            if (history.type == 9) {
                tvIcon.setText("\ue802");
                tvAddress.setVisibility(View.GONE);
                tvSubAmount.setVisibility(View.GONE);
            } else if (history.type == 3) {
                tvIcon.setText("\ue81f");
                tvAddress.setVisibility(View.VISIBLE);
                tvSubAmount.setVisibility(View.VISIBLE);
            } else if (history.type == 12 || history.type == 16 || history.type == 17
                    || history.type == 18 || history.type == 19) {
                tvIcon.setText("\ue802");
                tvAddress.setVisibility(View.GONE);
                tvSubAmount.setVisibility(View.GONE);
            } else {
                tvIcon.setText("");
                tvAddress.setVisibility(View.VISIBLE);
                tvSubAmount.setVisibility(View.VISIBLE);
            }

            // The record date is parsed as year-month-day, a literal T, then hour:minute:second,
            // where kk takes hours 1 to 24. The same formatter is then switched to day/month/year,
            // two spaces, a 12-hour clock hour, minutes and an AM/PM marker, in the device's
            // default locale.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'kk:mm:ss");

            try {
                Date date = simpleDateFormat.parse(history.date);
                simpleDateFormat.applyPattern("dd/MM/yyyy  hh:mma");
                String dateStr = simpleDateFormat.format(date);
                tvDate.setText(dateStr);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            tvAddress.setText(history.store);
            String typeTitle = history.typeName;
            tvTypeTitle.setText(typeTitle);

            // The title pair supplies the three amount texts of the row: the title, the sub value
            // and the value.
            CdcMemberHistory.DisplayTitlePair displayTitlePair = history.getTitlePair();
            tvAmountTitle.setText(displayTitlePair.displayTitle);
            tvSubAmount.setText(displayTitlePair.displaySubValue);
            tvAmount.setText(displayTitlePair.displayValue);

            // Only types 17 and 18 show this text. Other types clear it, so a recycled row shows
            // nothing stale. It is shown again here, as setExpanded hides it on an open type 17
            // row.
            if (this.history.type == 18 || this.history.type == 17) {
                tvStarsAdjusted.setText(displayTitlePair.displayStarsAdujstedStr);
                tvStarsAdjusted.setVisibility(View.VISIBLE);
            } else {
                tvStarsAdjusted.setText("");
            }
        }

        /**
         * Shows the arrow only for types 3, 12, 16, 17 and 19 that have at least one detail; every
         * other row, type 9 and 18 included, gets no arrow and keeps its bottom line.
         */
        public void setExpanded(boolean expanded) {
            if ((history.type == 3 ||
                    history.type == 12 ||
                    history.type == 16 ||
                    history.type == 17 ||
                    history.type == 19) &&
                    !history.getDisplayDetailList().isEmpty()) {
                tvArrow.setVisibility(View.VISIBLE);
                // An open group swaps the arrow glyph and hides its bottom line, so its first
                // child follows with no divider; closing restores both. A type 17 row also hides
                // its stars text while open.
                if (expanded) {
                    if (history.type == 17) {
                        tvStarsAdjusted.setVisibility(View.GONE);
                    }
                    tvArrow.setText("\ue806");
                    bottomLine.setVisibility(View.GONE);
                } else {
                    if (history.type == 17) {
                        tvStarsAdjusted.setVisibility(View.VISIBLE);
                    }
                    tvArrow.setText("\ue803");
                    bottomLine.setVisibility(View.VISIBLE);
                }
            } else {
                tvArrow.setVisibility(View.GONE);
                bottomLine.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Holds the views of one detail row; each bind sets the title, the value and the bullet icon.
     */
    class ChildViewHolder {

        private CdcMemberHistory.DisplayDetailPair displayDetailPair;
        public IconFontTextView tvIcon;
        public CustomTextView tvTitle;
        public CustomTextView tvValue;
        private View topLine;
        private View bottomLine;

        public ChildViewHolder(View view) {
            tvIcon = (IconFontTextView) view.findViewById(R.id.tv_type_icon);
            tvTitle = (CustomTextView) view.findViewById(R.id.tv_title);
            tvValue = (CustomTextView) view.findViewById(R.id.tv_value);
            bottomLine = view.findViewById(R.id.bottom_line);
        }

        public void setDisplayDetailPair(CdcMemberHistory.DisplayDetailPair displayDetailPair) {
            this.displayDetailPair = displayDetailPair;

            bottomLine.setBackgroundColor(Color.rgb(57, 57, 57));

            tvTitle.setText(displayDetailPair.displayName);
            // A bullet in a fixed dark color is shown only when the detail has a name; an empty
            // name clears the icon so a recycled row does not keep its old bullet.
            if (!displayDetailPair.displayName.isEmpty()) {
                tvIcon.setText("・");
                tvIcon.setTextColor(Color.parseColor("#1e1e1e"));
            } else {
                tvIcon.setText("");
            }
            tvValue.setText(displayDetailPair.displayValue);
        }

        public void setLastChild(boolean lastChild) {

            // Children above the last hide their bottom line, so a group's details read as one
            // block closed by a single divider.
            if (!lastChild) {

                bottomLine.setVisibility(View.GONE);
            } else {

                bottomLine.setVisibility(View.VISIBLE);
            }
        }
    }

}
