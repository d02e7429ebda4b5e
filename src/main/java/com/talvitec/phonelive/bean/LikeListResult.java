/*
 * Fixes BaseList's type argument to LikeBean and adds no members of its own.
 */
package com.talvitec.phonelive.bean;

public class LikeListResult extends BaseList<LikeBean> {
}
