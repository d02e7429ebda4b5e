package com.dorrono.libs.vmshare.share;

/**
 * What to share: a text, an image (local path first, else URL) or a web page with title, text,
 * link and thumbnail URL.
 */
public class ShareBody {

    public static final int TYPE_TEXT = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_WEB = 2;

    private final int shareType;
    private String title;
    private String content;
    private String url;
    private String imageUrl;
    private String imagePath;

    public ShareBody(int shareType) {
        this.shareType = shareType;
    }

    public int getShareType() {
        return shareType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImagePath() {
        return imagePath;
    }
}
