/*
 * Binds seven views of SolitaireActivity's layout to its fields by id, and clears them again. The
 * one-argument constructor searches the window's decor view, while the other searches any given
 * root. Either must run after the layout is set, since a missing view or one of the wrong type
 * throws; unbind may be called only once.
 */
package cn.talravia.kit.solitaire;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.talravia.kit.R;

public class SolitaireActivity_ViewBinding implements Unbinder {
  private SolitaireActivity target;

  @UiThread
  public SolitaireActivity_ViewBinding(SolitaireActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SolitaireActivity_ViewBinding(SolitaireActivity target, View source) {
    this.target = target;

    target.mPortraitImageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'mPortraitImageView'", ImageView.class);
    target.mContentTextView = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContentTextView'", TextView.class);
    target.mTheme = Utils.findRequiredViewAsType(source, R.id.theme, "field 'mTheme'", EditText.class);
    target.mSupplement = Utils.findRequiredViewAsType(source, R.id.supplement, "field 'mSupplement'", EditText.class);
    target.mTemplate = Utils.findRequiredViewAsType(source, R.id.template, "field 'mTemplate'", EditText.class);
    target.mAddItemView = Utils.findRequiredViewAsType(source, R.id.add_item, "field 'mAddItemView'", ImageView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.itemList, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SolitaireActivity target = this.target;
    // A second unbind throws rather than quietly clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views.
    target.mPortraitImageView = null;
    target.mContentTextView = null;
    target.mTheme = null;
    target.mSupplement = null;
    target.mTemplate = null;
    target.mAddItemView = null;
    target.mRecyclerView = null;
  }
}
