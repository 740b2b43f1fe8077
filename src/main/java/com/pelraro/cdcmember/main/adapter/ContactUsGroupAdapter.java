/*
 * Lists contact groups in a RecyclerView, one item_contact_us row per Contact. setContacts swaps
 * in the backing list and refreshes, and onBindViewHolder copies the Contact at the row's position
 * into the holder's four text views. The list starts empty, so the adapter reports no rows until
 * setContacts is called, rather than failing on null.
 */
package com.pelraro.cdcmember.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pelraro.cdcmember.R;
import com.pelraro.cdcmember.common.model.internal.Contact;
import com.pelraro.cdcmember.common.utils.customView.CustomTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per contact group: its title, phone, service hours and e-mail.
 */
public class ContactUsGroupAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<Contact> contacts = new ArrayList<>();

    public ContactUsGroupAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the given list itself, not a copy, and redraws every row. The list must not be null.
     */
    public void setContacts(List<Contact> contacts) {
        this.contacts = contacts;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_contact_us, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ViewHolder) holder).setContact(contacts.get(position));
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    /**
     * Finds the four text views once per inflated row, so binding a recycled row only sets text
     * and does no view lookups.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        private CustomTextView tvTitle;
        private CustomTextView tvPhone;
        private CustomTextView tvServiceHour;
        private CustomTextView tvEmail;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvPhone = itemView.findViewById(R.id.tv_phone);
            tvServiceHour = itemView.findViewById(R.id.tv_service_hour);
            tvEmail = itemView.findViewById(R.id.tv_email);
        }

        /**
         * Each of the four fields is set on every bind, so a recycled row keeps no text from the
         * contact it showed before.
         */
        public void setContact(Contact contact) {
            tvTitle.setText(contact.title);
            tvPhone.setText(contact.phone);
            tvServiceHour.setText(contact.serviceHour);
            tvEmail.setText(contact.email);
        }
    }
}
