/*
 * Fixes BaseList's type argument to MessageBean and adds no members of its own.
 */
package com.talvitec.phonelive.bean;

public class MessageListResult extends BaseList<MessageBean> {
}
