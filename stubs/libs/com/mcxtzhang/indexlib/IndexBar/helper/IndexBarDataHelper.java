// Stand-in for SuspensionIndexBar (com.mcxtzhang.indexlib), written for this app's callers only.
package com.mcxtzhang.indexlib.IndexBar.helper;

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Fills the index tags of a list and sorts it. The target text is used as it is, upper-cased
 * (this app's targets are already pinyin); there is no Chinese-to-pinyin conversion.
 */
public class IndexBarDataHelper {

    /**
     * For each item that needs it: pinyin = target upper-cased, tag = its first letter A-Z, else
     * "#". Then sorts in place: items that need no pinyin first in their order, then by tag and
     * pinyin, "#" last.
     */
    public void sortSourceDatas(List<? extends BaseIndexPinyinBean> datas) {
        if (datas == null) return;
        for (BaseIndexPinyinBean bean : datas) {
            if (bean.isNeedToPinyin()) {
                String target = bean.getTarget();
                String pinyin = target == null ? "" : target.toUpperCase(Locale.US);
                bean.setBaseIndexPinyin(pinyin);
                char first = pinyin.isEmpty() ? '#' : pinyin.charAt(0);
                bean.setBaseIndexTag(first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#");
            }
        }
        Collections.sort(datas, new Comparator<BaseIndexPinyinBean>() {
            @Override
            public int compare(BaseIndexPinyinBean a, BaseIndexPinyinBean b) {
                if (a.isNeedToPinyin() != b.isNeedToPinyin()) return a.isNeedToPinyin() ? 1 : -1;
                if (!a.isNeedToPinyin()) return 0;
                boolean aHash = "#".equals(a.getBaseIndexTag());
                if (aHash != "#".equals(b.getBaseIndexTag())) return aHash ? 1 : -1;
                int c = a.getBaseIndexTag().compareTo(b.getBaseIndexTag());
                return c != 0 ? c : a.getBaseIndexPinyin().compareTo(b.getBaseIndexPinyin());
            }
        });
    }
}
