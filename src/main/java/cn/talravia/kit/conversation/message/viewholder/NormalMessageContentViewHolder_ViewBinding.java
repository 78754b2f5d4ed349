/*
 * Binds the views of a message row layout onto the fields of a NormalMessageContentViewHolder and
 * wires its click handlers, then lets unbind undo all of it. Some views must exist in the layout,
 * while others are optional and may be left null. Clicks on the error area go to onRetryClick, and
 * clicks on the group receipt area go to OnGroupMessageReceiptClick. The superclass binds its own
 * views first and releases them last.
 */
package cn.talravia.kit.conversation.message.viewholder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.talravia.kit.R;
import cn.talravia.kit.widget.CircularProgressBar;

public class NormalMessageContentViewHolder_ViewBinding extends MessageContentViewHolder_ViewBinding {
  private NormalMessageContentViewHolder target;

  private View errorLinearLayoutView;

  private View groupReceiptFrameLayoutView;

  @UiThread
  public NormalMessageContentViewHolder_ViewBinding(final NormalMessageContentViewHolder target,
      View source) {
    // The superclass binds its views before this subclass binds its own.
    super(target, source);

    this.target = target;

    target.portraitImageView = Utils.findRequiredViewAsType(source, R.id.portraitImageView, "field 'portraitImageView'", ImageView.class);
    View view;
    // This is a required lookup, so binding fails with the quoted description if the layout has no
    // errorLinearLayout.
    view = Utils.findRequiredView(source, R.id.errorLinearLayout, "field 'errorLinearLayout'");
    target.errorLinearLayout = Utils.castView(view, R.id.errorLinearLayout, "field 'errorLinearLayout'", LinearLayout.class);
    // The view is kept here so that unbind can detach its click listener.
    errorLinearLayoutView = view;
    // The debouncing listener collapses rapid repeated taps into a single retry call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRetryClick(v);
      }
    });
    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.nameTextView, "field 'nameTextView'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", CircularProgressBar.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkBox'", CheckBox.class);
    // This view is optional, so the field stays null when the layout lacks it.
    target.singleReceiptImageView = Utils.findOptionalViewAsType(source, R.id.singleReceiptImageView, "field 'singleReceiptImageView'", ImageView.class);
    // A plain lookup returns null when the layout has no group receipt area, and the cast passes
    // that null through to the field.
    view = source.findViewById(R.id.groupReceiptFrameLayout);
    target.groupReceiptFrameLayout = Utils.castView(view, R.id.groupReceiptFrameLayout, "field 'groupReceiptFrameLayout'", FrameLayout.class);
    // The listener and the saved reference are set only when the view exists, which is why unbind
    // checks for null.
    if (view != null) {
      groupReceiptFrameLayoutView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.OnGroupMessageReceiptClick(v);
        }
      });
    }
    target.deliveryProgressBar = Utils.findOptionalViewAsType(source, R.id.deliveryProgressBar, "field 'deliveryProgressBar'", ProgressBar.class);
    target.readProgressBar = Utils.findOptionalViewAsType(source, R.id.readProgressBar, "field 'readProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    NormalMessageContentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any second call to unbind throw.
    this.target = null;

    target.portraitImageView = null;
    target.errorLinearLayout = null;
    target.nameTextView = null;
    target.progressBar = null;
    target.checkBox = null;
    target.singleReceiptImageView = null;
    target.groupReceiptFrameLayout = null;
    target.deliveryProgressBar = null;
    target.readProgressBar = null;

    // This reference is never null here, because the view was required at binding time.
    errorLinearLayoutView.setOnClickListener(null);
    errorLinearLayoutView = null;
    if (groupReceiptFrameLayoutView != null) {
      groupReceiptFrameLayoutView.setOnClickListener(null);
      groupReceiptFrameLayoutView = null;
    }

    // The superclass releases its own bindings last.
    super.unbind();
  }
}
