/*
 * Binds inbox messages to RecyclerView cells and passes taps on to an optional listener. The list
 * starts empty, and setInboxMessages only swaps the reference without any refresh call, so the
 * caller decides when the view is redrawn. Each cell shows an icon chosen by message type, the
 * reformatted push date, the title, the content and an unread mark.
 */
package com.pelraro.cdcmember.main.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pelraro.cdcmember.R;
import com.pelraro.cdcmember.common.model.internal.InboxMessage;
import com.pelraro.cdcmember.common.utils.DateUtils;
import com.pelraro.cdcmember.common.utils.customView.CustomTextView;
import com.pelraro.cdcmember.common.utils.customView.IconFontTextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class InboxListRecycleViewAdapter extends RecyclerView.Adapter {

    private static final String TAG = "InboxListAdapter";
    private List<InboxMessage> inboxMessages = new ArrayList<>();
    private OnCellClickListener onCellClickListener;

    public void setOnCellClickListener(OnCellClickListener onCellClickListener) {
        this.onCellClickListener = onCellClickListener;
    }

    public void setInboxMessages(List<InboxMessage> inboxMessages) {
        this.inboxMessages = inboxMessages;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout and holder type, so viewType is not consulted.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_inbox_message, null);
        return new InboxMessageCell(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final InboxMessage message = inboxMessages.get(position);
        // The cast holds because onCreateViewHolder creates only InboxMessageCell holders.
        InboxMessageCell inboxMessageCell = (InboxMessageCell) holder;
        inboxMessageCell.setMessage(message);
    }

    @Override
    public int getItemCount() {
        return inboxMessages.size();
    }

    /**
     * Receives the message bound to the cell that was tapped.
     */
    public interface OnCellClickListener {

        void onCellClick(InboxMessage message);

    }

    /**
     * The cell is its own click listener, set once in the constructor. onClick reads the message
     * field that each setMessage call replaces, so a recycled cell reports the message it
     * currently shows.
     */
    private class InboxMessageCell extends RecyclerView.ViewHolder implements View.OnClickListener {

        private IconFontTextView tvIcon;
        private CustomTextView tvDate;
        private CustomTextView tvTitle;
        private CustomTextView tvContent;
        private CustomTextView tvIsRead;

        private InboxMessage message;

        public InboxMessageCell(View itemView) {
            super(itemView);
            tvIcon = (IconFontTextView) itemView.findViewById(R.id.tv_icon);
            tvDate = (CustomTextView) itemView.findViewById(R.id.tv_date);
            tvTitle = (CustomTextView) itemView.findViewById(R.id.tv_title);
            tvContent = (CustomTextView) itemView.findViewById(R.id.tv_content);
            tvIsRead = (CustomTextView) itemView.findViewById(R.id.tv_is_read);

            itemView.setOnClickListener(this);
        }

        public void setMessage(InboxMessage message) {
            this.message = message;

            // Six message types have icons; any other type leaves the icon text as it was.
            if (message.messageType.equals("welcome")) {
                tvIcon.setText("\ue825");
            } else if (message.messageType.equals("point")) {
                tvIcon.setText("\ue81d");
            } else if (message.messageType.equals("promotion")) {
                tvIcon.setText("\ue81e");
            } else if (message.messageType.equals("account")) {
                tvIcon.setText("\ue800");
            } else if (message.messageType.equals("birthday")) {
                tvIcon.setText("\ue808");
            } else if (message.messageType.equals("news")) {
                tvIcon.setText("\ue81c");
            }

            // The push date is parsed by DateUtils and shown as day/month/year followed by hour
            // and minute.
            Date date = DateUtils.parse(message.pushDate);
            tvDate.setText(DateUtils.toFormat(date, "dd/MM/yyyy kk:mm"));
            tvTitle.setText(message.title);
            tvContent.setText(message.content);

            if (message.isRead) {
                // INVISIBLE rather than GONE keeps the mark's space, so read and unread rows line
                // up the same.
                tvIsRead.setVisibility(View.INVISIBLE);
            } else {
                tvIsRead.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            Log.i(TAG, "onClick: " + message);
            // With no listener set, a tap is only logged.
            if (onCellClickListener != null) {
                onCellClickListener.onCellClick(message);
            }
        }
    }
}
