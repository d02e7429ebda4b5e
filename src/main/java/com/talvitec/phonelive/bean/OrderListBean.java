package com.talvitec.phonelive.bean;

/**
 * One order of the current user; money is in cents. pay_status: 1 未支付, 2 已付款, 3 已取消,
 * 4 已退款, 5 退款失败.
 */
public class OrderListBean {

    private long id;
    private String order_sn;
    private double money;
    private int pay_status;
    private VideoBean video;

    public long getId() {
        return id;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public double getMoney() {
        return money;
    }

    public int getPay_status() {
        return pay_status;
    }

    public void setPay_status(int pay_status) {
        this.pay_status = pay_status;
    }

    public VideoBean getVideo() {
        return video;
    }
}
