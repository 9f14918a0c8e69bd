/*
 * City row for the index library: getTarget hands it the server's pinyin rather than the name, and
 * status stays a String compared with "1".
 */
package com.dranonix.xiong.yuexi.model;

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean;

/**
 * 城市列表中的城市，来自 sys/allCity 的 result[i]（keys: name, pinyin, status；status "1" 为已开通）。
 * 按服务器给的拼音排序和分组。
 */
public class MeiTuanBean extends BaseIndexPinyinBean {

    private String name;
    private String pinyin;
    private String status;

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    @Override
    public String getTarget() {
        return pinyin;
    }
}
