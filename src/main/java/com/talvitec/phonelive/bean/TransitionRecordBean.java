package com.talvitec.phonelive.bean;

/**
 * One income or withdrawal record; money is in cents. Income records carry the order they came
 * from.
 */
public class TransitionRecordBean {

    private double money;
    private String created_at;
    private int status;
    private RecordOrderBean order;

    public double getMoney() {
        return money;
    }

    public String getCreated_at() {
        return created_at;
    }

    public int getStatus() {
        return status;
    }

    public RecordOrderBean getOrder() {
        return order;
    }
}
