/*
 * Edits a list of referral form rows, each with a name field and an email field. Typing writes
 * straight back into the ReferralFormRecord for that row, and the remove icon deletes the row from
 * the shared list. Each ReferralCell is its own click listener and text watcher. setRecord fills
 * the fields and any stored error messages from the record, then registers the watcher again.
 * Because records is the caller's list, removals and edits made here are visible to whoever holds
 * it.
 */
package com.pelraro.cdcmember.main.adapter;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.pelraro.cdcmember.R;
import com.pelraro.cdcmember.common.model.internal.ReferralFormRecord;
import com.pelraro.cdcmember.common.utils.customView.CustomEditTextForSurvey;
import com.pelraro.cdcmember.common.utils.customView.CustomTextView;
import com.pelraro.cdcmember.common.utils.customView.IconFontTextView;

import java.util.List;

public class ReferralRecycleViewAdapter extends RecyclerView.Adapter {

    private static final String TAG = "ReferralAdapter";
    /**
     * The caller's list is kept by reference and changed in place by onClick and afterTextChanged.
     */
    private List<ReferralFormRecord> records;

    public ReferralRecycleViewAdapter(List<ReferralFormRecord> records){
        this.records = records;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_referral_form, null);
        return new ReferralCell(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ReferralCell referralViewHolder = (ReferralCell) viewHolder;
        ReferralFormRecord record = this.records.get(position);
        referralViewHolder.setRecord(record);
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    class ReferralCell extends RecyclerView.ViewHolder  implements View.OnClickListener, TextWatcher{

        private View root;
        private CustomTextView tvPosition;
        private IconFontTextView btnRemove;
        private CustomEditTextForSurvey etName;
        private CustomEditTextForSurvey etEmail;

        private LinearLayout nameError;
        private LinearLayout emailError;
        private CustomTextView tvNameError;
        private CustomTextView tvEmailError;
        private ReferralFormRecord record;

        public ReferralCell(View view){
            super(view);

            tvPosition = (CustomTextView) view.findViewById(R.id.tv_position);
            btnRemove = (IconFontTextView) view.findViewById(R.id.btn_remove);
            etName = (CustomEditTextForSurvey) view.findViewById(R.id.et_name);
            etEmail = (CustomEditTextForSurvey) view.findViewById(R.id.et_email);
            etName.callinits();
            etEmail.callinits();

            nameError = (LinearLayout) view.findViewById(R.id.layout_name_error);
            emailError = (LinearLayout) view.findViewById(R.id.layout_email_error);

            tvNameError = (CustomTextView) view.findViewById(R.id.tv_name_error);
            tvEmailError = (CustomTextView) view.findViewById(R.id.tv_email_error);

            btnRemove.setOnClickListener(this);
        }

        public void setRecord(ReferralFormRecord record){
            this.record = record;
            // The first row never shows a remove button, so it cannot be deleted from the UI.
            // INVISIBLE rather than GONE keeps its space, so the rows stay aligned.
            if (getAdapterPosition() == 0) {
                btnRemove.setVisibility(View.INVISIBLE);
            } else {
                btnRemove.setVisibility(View.VISIBLE);
            }
            // Row labels are one-based: the integers are added before the string concatenation, so
            // position 2 shows "3".
            tvPosition.setText(getAdapterPosition() + 1 + "");
            etName.setText(record.name);
            etName.setTextColor(etName.getResources().getColor(R.color.colorBlack));

            etEmail.setText(record.email);
            etEmail.setTextColor(etEmail.getResources().getColor(R.color.colorBlack));

            // The cell itself is the watcher for both fields, added once however often the cell is
            // bound. afterTextChanged decides which field changed by checking focus.
            etName.removeTextChangedListener(this);
            // Each field ends up with exactly one registration of this cell. This matters because
            // a recycled cell is the same watcher object on every bind.
            etEmail.removeTextChangedListener(this);
            etName.addTextChangedListener(this);
            etEmail.addTextChangedListener(this);

            // An error row is shown only for a non-empty message stored on the record, so messages
            // set elsewhere appear on the next bind; a null or empty message hides the row.
            if(!TextUtils.isEmpty(record.errorNameMsg)){
                nameError.setVisibility(View.VISIBLE);
                tvNameError.setText(record.errorNameMsg);
            }
            else{
                nameError.setVisibility(View.GONE);
            }

            if(!TextUtils.isEmpty(record.errorEmailMsg)){
                emailError.setVisibility(View.VISIBLE);
                tvEmailError.setText(record.errorEmailMsg);
            }
            else{
                emailError.setVisibility(View.GONE);
            }

        }

        @Override
        public void onClick(View view) {
            if (view != root) {
                if (view == btnRemove) {
                    // notifyDataSetChanged rebinds every remaining row, so labels and remove
                    // buttons are recomputed. For example, removing the row labelled 2 of 4
                    // relabels the old 3 and 4 as 2 and 3.
                    records.remove(getAdapterPosition());
                    notifyDataSetChanged();
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The record is looked up by current adapter position, and the changed field is
            // inferred from focus. A change to a field that has no focus, such as one made by
            // setText, is not stored.
            ReferralFormRecord record = records.get(getAdapterPosition());
            if(etName.isFocused()) {
                record.name = s.toString();
            }
            else if(etEmail.isFocused()) {
                record.email = s.toString();
            }

            Log.i(TAG, "afterTextChanged: "+s.toString());
        }

    }
}
