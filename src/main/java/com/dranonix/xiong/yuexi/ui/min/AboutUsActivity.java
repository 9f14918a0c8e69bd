/*
 * Shows a fixed company introduction in one text view; the toolbar title, layout and view lookup
 * are filled in through the base activity's hooks before the text is set.
 */
package com.dranonix.xiong.yuexi.ui.min;

import android.widget.TextView;

import com.dranonix.xiong.yuexi.R;
import com.dranonix.xiong.yuexi.base.BaseActivity;

/**
 * 关于我们
 */

public class AboutUsActivity extends BaseActivity {
    @Override
    protected void initToolBar() {
        super.initToolBar();
        toolBar.setTitle("关于我们");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.content_lay;
    }

    TextView content;

    @Override
    protected void initView() {
        super.initView();
        content = (TextView) findViewById(R.id.content);
    }

    @Override
    protected void initData() {
        super.initData();
        // Paragraphs begin with four spaces and are separated by blank lines, since a plain
        // TextView keeps spaces and newlines exactly as written.
        String info = "    优洁是一家成立于2016年的互联网企业，前身是超过10年传统线下企业。目前公司将传统线下的资源和服务模式迁至互联网平台，旨在打造一家致力于打造上门“管家式”精洗服务的O2O互联网公司，为企业用户和居家用户提供个性化的定制清洗服务。 \n" +
                "\n" +
                "    公司旗下优洁APP将于2017年初上线，优洁APP是一款基于地理位置为用户提供一对一的管家式精洗服务的创新型应用。相较于其他“互联网+洗”类型服务，我们更注重的垂直服务和管家式服务。用户可通过APP直接挑选服务和合适的管家，享受个性化的高效、专业、便捷和贴心的精洗服务。\n" +
                "\n" +
                "    公司拥有经验丰富的管理团队和技术团队，具备丰富的线下资源。公司通过高频的一对一管家式保洁服务为入口建立品牌，建立标准化的业务研究体系、培训体系和品控体系，为用户创造优质的服务品质体验。";
        // Relies on content having been looked up in initView; if this ran before initView it
        // would throw a NullPointerException.
        content.setText(info);

    }
}
