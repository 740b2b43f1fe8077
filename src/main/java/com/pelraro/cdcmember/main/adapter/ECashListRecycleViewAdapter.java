/*
 * Shows a list of e-cash entries in a RecyclerView, each row giving a balance and an expiry line.
 * The list starts empty. seteCashes replaces it wholesale and redraws every row. onBindViewHolder
 * hands each entry to its ViewHolder, which formats the number and the date.
 */
package com.pelraro.cdcmember.main.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pelraro.cdcmember.R;
import com.pelraro.cdcmember.common.model.internal.ECash;
import com.pelraro.cdcmember.common.utils.CustomApplication;
import com.pelraro.cdcmember.common.utils.DateUtils;
import com.pelraro.cdcmember.common.utils.Utils;
import com.pelraro.cdcmember.common.utils.customView.CustomTextView;

import java.util.ArrayList;
import java.util.List;

public class ECashListRecycleViewAdapter extends RecyclerView.Adapter {

    private List<ECash> eCashes = new ArrayList<>();

    /**
     * Keeps the caller's list itself, not a copy. Later changes to that list reach the screen only
     * through another notify call.
     */
    public void seteCashes(List<ECash> eCashes) {
        this.eCashes = eCashes;
        this.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_e_cash, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ECash cash = eCashes.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.setCash(cash);
    }

    @Override
    public int getItemCount() {
        return this.eCashes.size();
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        private ECash cash;
        private CustomTextView tvValue;
        private CustomTextView tvExpireDate;

        public ViewHolder(View itemView) {
            super(itemView);
            tvValue = itemView.findViewById(R.id.tv_value);
            tvExpireDate = itemView.findViewById(R.id.tv_expire_date);
        }

        public void setCash(ECash cash) {
            this.cash = cash;
            // The balance goes through Utils.formatNumber and is prefixed with a literal dollar
            // sign, not a locale currency symbol.
            tvValue.setText("$" + Utils.formatNumber(cash.eCashBalance));

            // The expiry line is the localized valid-till text, a space, then the expiration date
            // parsed by DateUtils and rewritten as dd/MM/yyyy.
            String validTillStr = CustomApplication.getContext().getResources().getString(R.string.valid_till);
            String date = DateUtils.toFormat(DateUtils.parse(cash.expirationDate), "dd/MM/yyyy");
            date = validTillStr + " " + date;
            tvExpireDate.setText(date);
        }
    }
}
