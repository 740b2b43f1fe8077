/*
 * Lists the transaction history filters held by the application-wide filter object and marks the
 * current one with a check. The constructor resets that object's language, takes its filter list
 * and drops every entry whose year is below 2018, or whose year is 2018 and whose month is 3 or
 * lower. A tap calls setCurrent on the tapped filter and redraws all rows. Each row draws its
 * check from the filter's isCheck flag.
 */
package com.pelraro.cdcmember.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.pelraro.cdcmember.R;
import com.pelraro.cdcmember.common.model.internal.TransactionHistoryFilter;
import com.pelraro.cdcmember.common.utils.CustomApplication;
import com.pelraro.cdcmember.common.utils.customView.CustomTextView;
import com.pelraro.cdcmember.common.utils.customView.IconFontTextView;

import java.util.List;

public class HistoryFilterListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    private List<TransactionHistoryFilter.HistoryFilter> filters;

    private Context context;
    private ListView listView;

    public HistoryFilterListAdapter(Context context, ListView listView) {
        this.context = context;
        this.listView = listView;

        CustomApplication.getApplication().globalTransactionHistoryFilter.resetLanguage();
        filters = CustomApplication.getApplication().globalTransactionHistoryFilter.getHistoryFilters();

        boolean reCheck = false;
        // After each removal the scan restarts from index 0, since remove shifts later entries
        // down, and the loop ends after a pass that removes nothing. With years 2017, 2017, 2019
        // the first pass removes index 0, the second removes the new index 0, and the third keeps
        // 2019 and ends.
        while (!reCheck) {

            reCheck = true;

            for (int i = 0; i < filters.size(); i++) {
                // Years after 2018 are kept whatever the month.
                if (filters.get(i).year > 2018) {

                } else if (filters.get(i).year < 2018) {
                    filters.remove(i);
                    reCheck = false;
                    break;
                } else { //2018

                    // In 2018 only months 4 and up are kept.
                    if (filters.get(i).month > 3) {

                    } else {
                        filters.remove(i);
                        reCheck = false;
                        break;
                    }
                }
            }
        }
    }

    @Override
    public int getCount() {
        return filters.size();
    }

    @Override
    public Object getItem(int position) {
        return filters.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.list_item_filter, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        TransactionHistoryFilter.HistoryFilter filter = filters.get(position);
        viewHolder.setFilter(filter);
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The whole list is redrawn, so every row's check follows isCheck after setCurrent.
        filters.get(position).setCurrent();
        notifyDataSetChanged();
    }

    /**
     * Rebinds one row in place. range is the row's offset from the first visible position, which
     * is also its index among the list view's children, and that child is passed to getView as
     * convertView so its holder is reused.
     */
    private void updateSingleRow(int position) {

        // refresh single row
        if (listView != null) {

            // get visible top row
            int visibleFirst = listView.getFirstVisiblePosition();
            // offset of the row among the visible children
            int range = position - visibleFirst;
            int itemCount = getCount();

            if ((range >= 0) && (range < itemCount)) {

                View iView = listView.getChildAt(range);

                getView(position, iView, listView);
            }
        }
    }

    private class ViewHolder {

        private TransactionHistoryFilter.HistoryFilter filter;
        private CustomTextView tvItem;
        private IconFontTextView tvCheck;

        public ViewHolder(View view) {
            tvItem = (CustomTextView) view.findViewById(R.id.tv_item);
            tvCheck = (IconFontTextView) view.findViewById(R.id.tv_check);
        }

        public void setFilter(TransactionHistoryFilter.HistoryFilter filter) {
            this.filter = filter;

            tvItem.setText(filter.displayName);

            // Both branches set the color and the glyph, so a recycled row never keeps the other
            // state; checked rows use the main orange color, others the gray one.
            if (filter.isCheck) {
                tvCheck.setTextColor(context.getResources().getColor(R.color.colorMainOrange));
                tvCheck.setText("\ue809");
            } else {
                tvCheck.setTextColor(context.getResources().getColor(R.color.colorGrayTwo));
                tvCheck.setText("\ue82e");
            }
        }
    }
}
