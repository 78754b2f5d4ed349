/*
 * Connects MeFragment's annotated fields and click methods to the views of its inflated layout.
 * The constructor looks up each id in source, casts the view into the matching fragment field, and
 * attaches a click listener that calls the fragment method for that id. Views that have only a
 * click method are kept in this class alone. unbind reverses all of this by clearing the
 * fragment's fields and every listener, and it may run only once per binding.
 */
package cn.talravia.awchat.app.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.talravia.awchat.R;
import cn.talravia.kit.widget.OptionItemView;

public class MeFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private MeFragment target;

  /**
   * Each clickable view is kept so unbind can remove its listener; several of these ids have no
   * matching fragment field.
   */
  private View meLinearLayoutView;
  private View notificationItemView;
  private View settingItemView;
  private View fileRecordItemView;
  private View ercodeView;
  private View shareView;
  private View helpView;
  private View faqView;
  private View feedbackView;
  private View aboutView;
  private View favItemView;
  private View themeItemView;
  private View settingButtonView;

  @UiThread
  public MeFragment_ViewBinding(MeFragment target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, when the id is missing from the layout or the view has
    // another type, so the layout and the fragment must agree.
    target.tv_left = Utils.findRequiredViewAsType(source, R.id.tv_left, "field 'tv_left'", TextView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.left_back = Utils.findRequiredViewAsType(source, R.id.left_back, "field 'left_back'", ImageView.class);
    target.right_query = Utils.findRequiredViewAsType(source, R.id.right_query, "field 'right_query'", ImageView.class);
    target.right_more = Utils.findRequiredViewAsType(source, R.id.right_more, "field 'right_more'", ImageView.class);
    View view;
    // Lookup and cast are split so one view can both fill the field and get a listener; the
    // description names both for the error message.
    view = Utils.findRequiredView(source, R.id.meLinearLayout, "field 'meLinearLayout' and method 'showMyInfo'");
    target.meLinearLayout = Utils.castView(view, R.id.meLinearLayout, "field 'meLinearLayout'", RelativeLayout.class);
    meLinearLayoutView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has handled the
    // current one, so a double tap does not open two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showMyInfo();
      }
    });
    target.portraitImageView = Utils.findRequiredViewAsType(source, R.id.portraitImageView, "field 'portraitImageView'", ImageView.class);
    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.nameTextView, "field 'nameTextView'", TextView.class);
    target.accountTextView = Utils.findRequiredViewAsType(source, R.id.accountTextView, "field 'accountTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.notificationOptionItemView, "field 'notificationOptionItem' and method 'msgNotifySetting'");
    target.notificationOptionItem = Utils.castView(view, R.id.notificationOptionItemView, "field 'notificationOptionItem'", OptionItemView.class);
    notificationItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.msgNotifySetting();
      }
    });
    view = Utils.findRequiredView(source, R.id.settintOptionItemView, "field 'settingOptionItem' and method 'setting'");
    target.settingOptionItem = Utils.castView(view, R.id.settintOptionItemView, "field 'settingOptionItem'", OptionItemView.class);
    settingItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setting();
      }
    });
    view = Utils.findRequiredView(source, R.id.fileRecordOptionItemView, "field 'fileRecordOptionItem' and method 'files'");
    target.fileRecordOptionItem = Utils.castView(view, R.id.fileRecordOptionItemView, "field 'fileRecordOptionItem'", OptionItemView.class);
    fileRecordItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.files();
      }
    });
    // From here through themeOptionItemView, only click methods are bound; no fragment field holds
    // these views.
    view = Utils.findRequiredView(source, R.id.ercode, "method 'showErcode'");
    ercodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showErcode();
      }
    });
    view = Utils.findRequiredView(source, R.id.share, "method 'Share'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.Share();
      }
    });
    view = Utils.findRequiredView(source, R.id.help, "method 'Help'");
    helpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.Help();
      }
    });
    view = Utils.findRequiredView(source, R.id.faq, "method 'Faq'");
    faqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.Faq();
      }
    });
    view = Utils.findRequiredView(source, R.id.feedback, "method 'Feedback'");
    feedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.Feedback();
      }
    });
    view = Utils.findRequiredView(source, R.id.about, "method 'About'");
    aboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.About();
      }
    });
    view = Utils.findRequiredView(source, R.id.favOptionItemView, "method 'fav'");
    favItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.fav();
      }
    });
    view = Utils.findRequiredView(source, R.id.themeOptionItemView, "method 'theme'");
    themeItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.theme();
      }
    });
    // A second id routed to setting(), matching the two ids in the fragment's @OnClick, so this
    // view and settingItemView call the same method.
    view = Utils.findRequiredView(source, R.id.setting, "method 'setting'");
    settingButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setting();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MeFragment target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every view field in the fragment so it holds no views once its hierarchy is gone.
    target.tv_left = null;
    target.tv_title = null;
    target.left_back = null;
    target.right_query = null;
    target.right_more = null;
    target.meLinearLayout = null;
    target.portraitImageView = null;
    target.nameTextView = null;
    target.accountTextView = null;
    target.notificationOptionItem = null;
    target.settingOptionItem = null;
    target.fileRecordOptionItem = null;

    // Removing the listeners drops the anonymous classes, each of which holds the fragment through
    // the captured target.
    meLinearLayoutView.setOnClickListener(null);
    meLinearLayoutView = null;
    notificationItemView.setOnClickListener(null);
    notificationItemView = null;
    settingItemView.setOnClickListener(null);
    settingItemView = null;
    fileRecordItemView.setOnClickListener(null);
    fileRecordItemView = null;
    ercodeView.setOnClickListener(null);
    ercodeView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    helpView.setOnClickListener(null);
    helpView = null;
    faqView.setOnClickListener(null);
    faqView = null;
    feedbackView.setOnClickListener(null);
    feedbackView = null;
    aboutView.setOnClickListener(null);
    aboutView = null;
    favItemView.setOnClickListener(null);
    favItemView = null;
    themeItemView.setOnClickListener(null);
    themeItemView = null;
    settingButtonView.setOnClickListener(null);
    settingButtonView = null;
  }
}
