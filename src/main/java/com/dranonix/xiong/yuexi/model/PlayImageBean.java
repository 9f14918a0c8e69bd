package com.dranonix.xiong.yuexi.model;

/**
 * 旧首页的轮播条目：与 AdBean 是同一条数据，PlayImgInfoActivity 按 AdBean 读取。
 */
public class PlayImageBean extends AdBean {
}
