/*
 * Shows the user's inbox as a RecyclerView list and marks messages read when they are tapped. Once
 * the activity is created, initView builds the adapter and then apiGetInboxMessageList requests
 * the list. Both callbacks of that request hand a list to setInboxMessages, which needs the
 * adapter from initView. Tapping a row sends the read request and opens InboxMessageDetailFragment
 * at once, without waiting for the reply. A successful read sets the message's isRead flag, lowers
 * the shared InboxMessage.unreadCount if the message was unread, redraws the list and posts the
 * new count on the default EventBus.
 */
package com.pelraro.cdcmember.main.fragment.account;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelraro.cdcmember.R;
import com.pelraro.cdcmember.common.model.apiRequest.InboxListRequest;
import com.pelraro.cdcmember.common.model.apiRequest.ReadInboxMessageRequest;
import com.pelraro.cdcmember.common.model.apiResponse.InboxListResponse;
import com.pelraro.cdcmember.common.model.apiResponse.ReadInboxMessageResponse;
import com.pelraro.cdcmember.common.model.internal.InboxMessage;
import com.pelraro.cdcmember.common.model.internal.UnreadMessageCountDidChangeEvent;
import com.pelraro.cdcmember.common.utils.ActionBarHelper;
import com.pelraro.cdcmember.common.utils.ApiManager;
import com.pelraro.cdcmember.common.utils.ApiResponseHelper;
import com.pelraro.cdcmember.common.utils.CustomApplication;
import com.pelraro.cdcmember.common.utils.CustomCallBack;
import com.pelraro.cdcmember.common.utils.FragmentHelper;
import com.pelraro.cdcmember.common.utils.L;
import com.pelraro.cdcmember.main.adapter.InboxListRecycleViewAdapter;
import com.pelraro.cdcmember.main.base._AbstractMainFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class InboxFragment extends _AbstractMainFragment {

    private static final String TAG = "InboxFragment";

    private InboxListRecycleViewAdapter inboxListAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the view is not attached here and the layout root gets
        // no params from the container.
        return inflater.inflate(R.layout.fragment_account_inbox, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView has to run first because it creates inboxListAdapter, which the list request's
        // callbacks use through setInboxMessages.
        initView();

        apiGetInboxMessageList();
    }

    @Override
    public void onResume() {
        super.onResume();
        CustomApplication.trackerScreenView(getActivity(),"account_inbox");
    }

    protected void initView() {
        ActionBarHelper.setBtnLeftPopBackAction(this);
        ActionBarHelper.setTitle(this, getString(R.string.inbox));

        RecyclerView recycleView = (RecyclerView) getView().findViewById(R.id.rv_content);
        recycleView.setLayoutManager(new LinearLayoutManager(getContext()));

        inboxListAdapter = new InboxListRecycleViewAdapter();
        recycleView.setAdapter(inboxListAdapter);

        inboxListAdapter.setOnCellClickListener(new InboxListRecycleViewAdapter.OnCellClickListener() {
            @Override
            public void onCellClick(InboxMessage message) {
                // Both steps start together, so the detail screen opens even if the read request
                // later fails, and in that case the message stays unread in the list.
                apiPostReadMessage(message);
                FragmentHelper.startChildFragment(getActivity(), InboxMessageDetailFragment.newInstance(message));
            }
        });

    }

    /**
     * Replaces the adapter's whole data set and redraws every row rather than updating single
     * items.
     */
    public void setInboxMessages(List<InboxMessage> inboxMessages) {
        inboxListAdapter.setInboxMessages(inboxMessages);
        inboxListAdapter.notifyDataSetChanged();
    }

    public void apiGetInboxMessageList() {
        InboxListRequest request = new InboxListRequest();
        Log.i(TAG, "apiGetInboxMessageList: " + request);
        L.show("apiGetInboxMessageList: " + request);
        L.show("DeviceId: " + request.device_id);
        ApiManager.getInboxList(request, new CustomCallBack<InboxListResponse>() {
            @Override
            public void onFailure(Call<InboxListResponse> call, Throwable t) {
                // A failed request shows an empty list instead of leaving the previous rows in
                // place.
                setInboxMessages(new ArrayList<InboxMessage>());
            }

            @Override
            public void onSuccess(Response<InboxListResponse> response) {
                InboxListResponse parsedResponse = response.body();
                setInboxMessages(parsedResponse.response.inboxMessages);
            }

        });
    }

    public void apiPostReadMessage(final InboxMessage message) {
        L.show("apiPostReadMessage===============讀消息============");

        ApiManager.putReadMessage(new ReadInboxMessageRequest(message.message_id), new CustomCallBack<ReadInboxMessageResponse>() {
            @Override
            public void onSuccess(Response<ReadInboxMessageResponse> response) {
                ReadInboxMessageResponse parsedResponse = ApiResponseHelper.parseResponse(response, ReadInboxMessageResponse.class);

                // Return codes 200 and 1 both count as success, and data is compared after
                // lowercasing. A reply with code 1 and data "SUCCESS" passes, while code 200 with
                // data "ok" changes nothing.
                if ((parsedResponse.response.returnCode == 200 || parsedResponse.response.returnCode == 1) && parsedResponse.response.data.toLowerCase().equals("success") ) {
                    // unreadCount is static and shared. Each successful read of a message that was
                    // unread lowers it by one, and the event carries the new value to any
                    // subscriber.
                    if (!message.isRead) {
                        InboxMessage.unreadCount--;
                    }
                    // Because isRead is set only after the check above, tapping the same message
                    // again leaves the count alone. For example, 3 unread drops to 2 on the first
                    // tap and stays 2 on the second tap, though the event is still posted with 2.
                    message.isRead = true;
                    inboxListAdapter.notifyDataSetChanged();
                    EventBus.getDefault().post(new UnreadMessageCountDidChangeEvent(InboxMessage.unreadCount));
                }
            }
        });
    }

    @Override
    protected int setShowBottomBarIndex() {
        return -1;
    }
}
