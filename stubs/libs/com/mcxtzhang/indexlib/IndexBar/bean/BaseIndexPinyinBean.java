// Stand-in for SuspensionIndexBar (com.mcxtzhang.indexlib), written for this app's callers only.
package com.mcxtzhang.indexlib.IndexBar.bean;

/**
 * An indexed item whose tag and sort key come from its target text (see IndexBarDataHelper).
 */
public abstract class BaseIndexPinyinBean extends BaseIndexBean {
    private String baseIndexPinyin;

    public String getBaseIndexPinyin() {
        return baseIndexPinyin;
    }

    public BaseIndexPinyinBean setBaseIndexPinyin(String baseIndexPinyin) {
        this.baseIndexPinyin = baseIndexPinyin;
        return this;
    }

    /** The text to index and sort by. */
    public abstract String getTarget();

    /** False for items (such as headers) that keep their tag and their place. */
    public boolean isNeedToPinyin() {
        return true;
    }
}
