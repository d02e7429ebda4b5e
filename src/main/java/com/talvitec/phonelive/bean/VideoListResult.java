package com.talvitec.phonelive.bean;

/**
 * Fixes BaseList's element type to VideoBean; adds no fields of its own.
 */
public class VideoListResult extends BaseList<VideoBean> {



}
