// Stand-in for the Alibaba Cloud push SDK's message (the SDK can't be had here): one pushed
// message as MessageReceiver delivers it.
package com.alibaba.sdk.android.push.notification;

public class CPushMessage {

    private final String messageId;
    private final String title;
    private final String content;

    public CPushMessage(String messageId, String title, String content) {
        this.messageId = messageId;
        this.title = title;
        this.content = content;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The message body as the sender wrote it (the app sends JSON).
     */
    public String getContent() {
        return content;
    }
}
