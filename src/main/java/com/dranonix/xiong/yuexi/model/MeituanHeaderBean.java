/*
 * Header entry for the indexed city list that carries a group of city names instead of one city;
 * its index tag is set directly in the constructor rather than derived from text.
 */
package com.dranonix.xiong.yuexi.model;

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean;

import java.util.List;

/**
 * 城市列表的头部（定位城市、目前开通城市）：一组城市名，悬停标题为 suspensionTag，索引标签为 indexBarTag。
 */
public class MeituanHeaderBean extends BaseIndexPinyinBean {

    private List<String> cityList;
    private String suspensionTag;

    public MeituanHeaderBean(List<String> cityList, String suspensionTag, String indexBarTag) {
        this.cityList = cityList;
        this.suspensionTag = suspensionTag;
        setBaseIndexTag(indexBarTag);
    }

    public List<String> getCityList() {
        return cityList;
    }

    public void setCityList(List<String> cityList) {
        this.cityList = cityList;
    }

    @Override
    public String getTarget() {
        // Returning no target here, together with isNeedToPinyin returning false, keeps the
        // library from deriving a tag from text.
        return null;
    }

    @Override
    public boolean isNeedToPinyin() {
        return false;
    }

    @Override
    public String getSuspensionTag() {
        return suspensionTag;
    }
}
