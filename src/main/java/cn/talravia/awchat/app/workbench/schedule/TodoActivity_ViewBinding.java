package cn.talravia.awchat.app.workbench.schedule;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.talravia.awchat.R;

import com.hjq.bar.TitleBar;

public class TodoActivity_ViewBinding implements Unbinder {
  private TodoActivity target;

  @UiThread
  public TodoActivity_ViewBinding(TodoActivity target) {
    // With no source view given, the lookup runs over the activity's window decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TodoActivity_ViewBinding(TodoActivity target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TodoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
  }
}
