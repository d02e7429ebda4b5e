/*
 * Fixes BaseList's type argument to OrderListBean and adds no members of its own.
 */
package com.talvitec.phonelive.bean;

public class OrderListResult extends BaseList<OrderListBean>{
}
