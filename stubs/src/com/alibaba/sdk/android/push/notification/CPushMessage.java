// Stand-in for the Alibaba Cloud push SDK's message (the SDK can't be had here): one pushed
// message as MessageReceiver delivers it.
package com.alibaba.sdk.android.push.notification;

public class CPushMessage {

    private final String title;
    private final String content;

    public CPushMessage(String title, String content) {
        this.title = title;
        this.content = content;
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
