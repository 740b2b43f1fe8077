/*
 * Inbox message fields from JSON, plus a static unread count shared across the app.
 * apiGetUnreadCount refreshes that count from the server. It then posts an
 * UnreadMessageCountDidChangeEvent on the default EventBus so subscribers can update. The class is
 * Serializable, so messages can be written with Java serialization.
 */
package com.pelraro.cdcmember.common.model.internal;

import com.pelraro.cdcmember.common.model.apiRequest.InboxMessageUnreadRequest;
import com.pelraro.cdcmember.common.model.apiResponse.InboxMessageUnreadResponse;
import com.pelraro.cdcmember.common.utils.ApiManager;
import com.pelraro.cdcmember.common.utils.CustomCallBack;
import com.pelraro.cdcmember.common.utils.L;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

public class InboxMessage implements Serializable {
    /**
     * Static and shared by all instances, so it reflects the last successful fetch, 0 before any.
     */
    public static int unreadCount;
    public String message_id;
    @SerializedName("message_type")
    public String messageType;
    public String title;
    public String content;
    @SerializedName("reference_id")
    public String referenceId;
    @SerializedName("push_date")
    public String pushDate;
    @SerializedName("is_read")
    public boolean isRead;
    public String page;
    public String id;

    @Override
    public String toString() {
        return "InboxMessage{" +
                "id='" + message_id + '\'' +
                ", messageType='" + messageType + '\'' +
                ", tvTitle='" + title + '\'' +
                ", content='" + content + '\'' +
                ", referenceId='" + referenceId + '\'' +
                ", pushDate='" + pushDate + '\'' +
                ", isRead=" + isRead +
                '}';
    }


    /**
     * Only a response with returnCode 1 updates the count and posts the event. Any other code
     * leaves both untouched.
     */
    public static void apiGetUnreadCount() {
        L.show("apiGetUnreadCount===============================================");
        InboxMessageUnreadRequest inboxMessageUnreadRequest = new InboxMessageUnreadRequest();
        ApiManager.getUnreadMessageCount(inboxMessageUnreadRequest, new CustomCallBack<InboxMessageUnreadResponse>() {
            @Override
            public void onSuccess(Response<InboxMessageUnreadResponse> response) {
                InboxMessageUnreadResponse inboxMessageUnreadResponse = response.body();
                if(inboxMessageUnreadResponse.response.returnCode == 1){
                    // data arrives as a string and must be a decimal integer, such as "3";
                    // otherwise Integer.parseInt throws NumberFormatException.
                    int count = Integer.parseInt(inboxMessageUnreadResponse.response.data);
                    unreadCount = count;
                    EventBus.getDefault().post(new UnreadMessageCountDidChangeEvent(count));
                }
            }
        });
    }
}
