/*
 * Fixes BaseList's type argument to TransitionRecordBean and adds no members of its own.
 */
package com.talvitec.phonelive.bean;

public class TransitionRecordResult extends BaseList<TransitionRecordBean>{
}
