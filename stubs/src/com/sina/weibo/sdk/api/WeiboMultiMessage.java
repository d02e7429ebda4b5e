// Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk), which is not served: the text and image of
// one share.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
}
