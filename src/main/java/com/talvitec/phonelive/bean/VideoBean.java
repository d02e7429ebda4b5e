/*
 * A video record that the app passes between components through Android's Parcel mechanism and can
 * copy field by field into an existing instance. writeToParcel and the Parcel constructor must
 * keep the same order: eleven id, text, price, count and URL fields, then sell_mode, status and
 * is_collect, then the two flags as bytes. The user, video_info and isUpdateVideo fields are not
 * written to the Parcel, so after unparceling they are null and false. Status codes are the
 * VideoStatus constants, which isNormal and convertStatus read, while isCollect reads is_collect.
 */
package com.talvitec.phonelive.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoBean implements Parcelable {

    private long id;
    private String title;
    private String images;
    private UserBean user;
    private double money;
    private double discount_money;
    private long collect_num;
    private long play_num;
    private String video_url;
    private String share_url;
    private String url;

    private String created_at;                                                                      // 创建时间
    private int sell_mode;
    private int status;
    private int is_collect;
    private VideoIntro video_info;

    private boolean isFromMe;           // 标记当前列表数据是否是来自我的发布，true：自己的发布；false：别人的发布
    private boolean isFirst;            // 是否是首次发布，true：是；false：否

    private boolean isUpdateVideo;      //是否更新此视频，默认false，不更新




    /**
     * Integer codes stored in status. The value 0 is not listed here, but isNormal treats it the
     * same as NORMAL.
     */
    public static class VideoStatus {
        public static final int NORMAL = 1;
        public static final int XIAJIA = 2;
        public static final int TRANSFORM = 3;
        public static final int LOCK = 4;
        public static final int DELETE = 5;
    }

    public VideoBean() {
    }
    /**
     * Reads fields in exactly the order writeToParcel wrote them. Reordering either side shifts
     * every later value; for example, swapping money and discount_money on one side would swap the
     * two prices. Any nonzero byte is read back as true.
     */
    protected VideoBean(Parcel in) {
        id = in.readLong();
        title = in.readString();
        images = in.readString();
        money = in.readDouble();
        discount_money = in.readDouble();
        collect_num = in.readLong();
        play_num = in.readLong();
        video_url = in.readString();
        share_url = in.readString();
        url = in.readString();
        created_at = in.readString();
        sell_mode = in.readInt();
        status = in.readInt();
        is_collect = in.readInt();
        isFromMe = in.readByte() != 0;
        isFirst = in.readByte() != 0;
    }

    /**
     * Parcelable requires this object so that Android can rebuild VideoBean objects and arrays
     * when unparceling.
     */
    public static final Creator<VideoBean> CREATOR = new Creator<VideoBean>() {
        @Override
        public VideoBean createFromParcel(Parcel in) {
            return new VideoBean(in);
        }

        @Override
        public VideoBean[] newArray(int size) {
            return new VideoBean[size];
        }
    };

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }


    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public double getDiscount_money() {
        return discount_money;
    }

    public void setDiscount_money(double discount_money) {
        this.discount_money = discount_money;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public long getCollect_num() {
        return collect_num;
    }

    public void setCollect_num(long collect_num) {
        this.collect_num = collect_num;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getUrl() {
        return url;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getSell_mode() {
        return sell_mode;
    }

    public void setSell_mode(int sell_mode) {
        this.sell_mode = sell_mode;
    }

    public long getPlay_num() {
        return play_num;
    }

    public void setPlay_num(long play_num) {
        this.play_num = play_num;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIs_collect() {
        return is_collect;
    }

    public void setIs_collect(int is_collect) {
        this.is_collect = is_collect;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public VideoIntro getVideo_info() {
        return video_info;
    }

    public void setVideo_info(VideoIntro video_info) {
        this.video_info = video_info;
    }

    public boolean isFromMe() {
        return isFromMe;
    }

    public void setFromMe(boolean fromMe) {
        isFromMe = fromMe;
    }

    public boolean isFirst() {
        return isFirst;
    }

    public void setFirst(boolean first) {
        isFirst = first;
    }

    public boolean isUpdateVideo() {
        return isUpdateVideo;
    }

    public void setUpdateVideo(boolean updateVideo) {
        isUpdateVideo = updateVideo;
    }

    /**
     * Only the value 1 counts as collected; 0, 2 or any other value returns false.
     */
    public boolean isCollect() {
        return is_collect == 1;
    }

    // 状态转换中文
    public static String convertStatus(int status){
        // The empty string is returned for NORMAL, for 0 and for any unrecognised code, so callers
        // get a label only for the four non-normal states. For example, convertStatus(3) gives the
        // TRANSFORM label and convertStatus(7) gives "".
        String result = "";
        if(status == VideoStatus.XIAJIA){
            result = "已下架";
        }
        else if(status == VideoStatus.TRANSFORM){
            result = "转码中";
        }
        else if(status == VideoStatus.LOCK){
            result = "锁定中";
        }
        else if(status == VideoStatus.DELETE){
            result = "已删除";
        }
        return result;
    }
    /**
     * 0 also counts as normal, so a bean whose status was never set counts as normal, because int
     * fields default to 0.
     */
    public boolean isNormal(){
        return status == VideoStatus.NORMAL || status == 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the read order of the Parcel constructor. Each boolean is stored as
     * one byte, 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeString(images);
        dest.writeDouble(money);
        dest.writeDouble(discount_money);
        dest.writeLong(collect_num);
        dest.writeLong(play_num);
        dest.writeString(video_url);
        dest.writeString(share_url);
        dest.writeString(url);
        dest.writeString(created_at);
        dest.writeInt(sell_mode);
        dest.writeInt(status);
        dest.writeInt(is_collect);
        dest.writeByte((byte) (isFromMe ? 1 : 0));
        dest.writeByte((byte) (isFirst ? 1 : 0));
    }

    /**
     * 复制视频信息
     * @param last 被覆盖
     * @param bean 当前选中视频
     */
    public static void copyFrom(VideoBean last, VideoBean bean){
        // Overwrites last in place with bean's values, so any other code holding a reference to
        // last sees the new video. The isFromMe, isFirst and isUpdateVideo fields keep their
        // values on last. Both arguments must be non-null, or the first getter or setter call
        // throws NullPointerException.
        last.setId(bean.getId());
        last.setTitle(bean.getTitle());
        last.setImages(bean.getImages());
        last.setMoney(bean.getMoney());
        last.setDiscount_money(bean.getDiscount_money());
        last.setCollect_num(bean.getCollect_num());
        last.setPlay_num(bean.getPlay_num());
        last.setVideo_url(bean.getVideo_url());
        last.setShare_url(bean.getShare_url());
        last.setUrl(bean.getUrl());
        last.setCreated_at(bean.getCreated_at());
        last.setSell_mode(bean.getSell_mode());
        last.setStatus(bean.getStatus());
        last.setIs_collect(bean.getIs_collect());

        // A new UserBean is always assigned, copying only id, nickname and headimgurl. If bean has
        // no user, last gets an empty UserBean rather than null, and last never shares bean's user
        // object.
        UserBean copyUser = new UserBean();
        UserBean user = bean.getUser();
        if(user != null){
            copyUser.setId(user.getId());
            copyUser.setNickname(user.getNickname());
            copyUser.setHeadimgurl(user.getHeadimgurl());
        }
        last.setUser(copyUser);

        // video_info follows the same pattern: last gets a new VideoIntro with the five fields
        // copied, or an empty one when bean has none.
        VideoIntro copyIntro = new VideoIntro();
        VideoIntro intro = bean.getVideo_info();
        if(intro != null){
            copyIntro.setAvg_frame_rate(intro.getAvg_frame_rate());
            copyIntro.setFormat(intro.getFormat());
            copyIntro.setSize(intro.getSize());
            copyIntro.setDuration(intro.getDuration());
            copyIntro.setDisplay_aspect_ratio(intro.getDisplay_aspect_ratio());
        }
        last.setVideo_info(copyIntro);
    }
}
