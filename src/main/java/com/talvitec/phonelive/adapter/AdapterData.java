package com.talvitec.phonelive.adapter;

/**
 * One adapter row: the view type the adapters switch on and the item bound to that row.
 */
public class AdapterData<T> {

    private int type;
    private T data;

    public AdapterData(int type, T data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public T getData() {
        return data;
    }
}
