/*
 * Binds the views of HomeFragment_: the constructor finds each required view in source, stores it
 * in the target's fields and wires click listeners, and unbind undoes that work. The views that
 * have click handlers are also kept in this class's own fields, so unbind can detach their
 * listeners after the target's fields are cleared. unbind may run once per binding; a second call
 * throws.
 */
package com.dranonix.xiong.yuexi.ui.businesswork.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranonix.xiong.yuexi.R;

public class HomeFragment__ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind, which uses the null to detect a second call.
   */
  private HomeFragment_ target;

  private View rightImgView;

  private View teseImg1View;

  private View teseImg2View;

  private View jiamengImg1View;

  private View jiemengImg2View;

  @UiThread
  public HomeFragment__ViewBinding(final HomeFragment_ target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method for the error Butter Knife raises when the
    // view is missing from the layout.
    view = Utils.findRequiredView(source, R.id.rightImg, "field 'rightImg' and method 'onViewClicked'");
    target.rightImg = Utils.castView(view, R.id.rightImg, "field 'rightImg'", ImageView.class);
    rightImgView = view;
    // rightImg calls the no-argument onViewClicked, while the four image views below pass the
    // clicked view to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.titleTese = Utils.findRequiredViewAsType(source, R.id.title_tese, "field 'titleTese'", LinearLayout.class);
    target.titleActivity = Utils.findRequiredViewAsType(source, R.id.title_activity, "field 'titleActivity'", LinearLayout.class);
    target.titleHaohuo = Utils.findRequiredViewAsType(source, R.id.title_haohuo, "field 'titleHaohuo'", LinearLayout.class);
    target.titleJiameng = Utils.findRequiredViewAsType(source, R.id.title_jiameng, "field 'titleJiameng'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.teseImg1, "field 'teseImg1' and method 'onViewClicked'");
    target.teseImg1 = view;
    teseImg1View = view;
    // Butter Knife's debouncing listener ignores further clicks on bound views until the main
    // thread has run its posted re-enable, so a double tap triggers the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.teseImg2, "field 'teseImg2' and method 'onViewClicked'");
    target.teseImg2 = view;
    teseImg2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.teseLay = Utils.findRequiredViewAsType(source, R.id.teseLay, "field 'teseLay'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.jiamengImg1, "field 'jiamengImg1' and method 'onViewClicked'");
    target.jiamengImg1 = view;
    jiamengImg1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.jiemengImg2, "field 'jiemengImg2' and method 'onViewClicked'");
    target.jiemengImg2 = view;
    jiemengImg2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.jiamengLay = Utils.findRequiredViewAsType(source, R.id.jiamengLay, "field 'jiamengLay'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment_ target = this.target;
    // Clearing target first makes any later unbind call fail at this check instead of touching
    // views that are already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rightImg = null;
    target.titleTese = null;
    target.titleActivity = null;
    target.titleHaohuo = null;
    target.titleJiameng = null;
    target.teseImg1 = null;
    target.teseImg2 = null;
    target.teseLay = null;
    target.jiamengImg1 = null;
    target.jiemengImg2 = null;
    target.jiamengLay = null;

    // Listeners are removed through the saved view references because the target's fields were
    // nulled just above.
    rightImgView.setOnClickListener(null);
    rightImgView = null;
    teseImg1View.setOnClickListener(null);
    teseImg1View = null;
    teseImg2View.setOnClickListener(null);
    teseImg2View = null;
    jiamengImg1View.setOnClickListener(null);
    jiamengImg1View = null;
    jiemengImg2View.setOnClickListener(null);
    jiemengImg2View = null;
  }
}
