package com.dranonix.xiong.yuexi.model;

/**
 * 分类标签页：与 CatagoryBean 同为 category/list 的条目，名称作为标签标题。
 */
public class TabBean extends CatagoryBean {
}
