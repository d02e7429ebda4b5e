// Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk), which is not served: an image to share,
// given by file path.
package com.sina.weibo.sdk.api;

public class ImageObject {
    public String imagePath;
}
