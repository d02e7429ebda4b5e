/*
 * Contract for holders that take one item of type D together with its position.
 */
package com.talvitec.phonelive.viewholder;

public interface OnHolderBindDataListener<D> {
    void onBindData(int position, D data);
}
