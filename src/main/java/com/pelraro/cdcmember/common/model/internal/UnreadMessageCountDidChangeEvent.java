/*
 * Event object carrying the latest unread message count in a public field.
 */
package com.pelraro.cdcmember.common.model.internal;

public class UnreadMessageCountDidChangeEvent {

    public int unreadCount;

    public UnreadMessageCountDidChangeEvent(int count){
        this.unreadCount = count;
    }
}
