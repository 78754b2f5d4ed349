/*
 * Builders for the app's common dialogs: a message prompt, a text input, a selectable list, a
 * loading or custom-layout dialog and a date/time picker. Each builder extends
 * BaseDialog.BaseBuilder and loads its layout in its constructor. Its buttons are wired there to a
 * listener field that is read only when a button is pressed, so listeners may be set in any order
 * before showing. Each button handler calls the listener if one is set and then dismisses the
 * dialog, and setters return the builder for chaining.
 */
package com.talravia.common.dialog;

import android.content.Context;
import android.text.InputFilter;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import androidx.annotation.StringRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talravia.common.R;
import com.talravia.common.common.BaseDialog;
import com.talravia.common.common.BaseRVAdapter;
import com.talravia.common.common.BaseViewHolder;
import com.talravia.common.listener.ItemClickListener;
import com.talravia.common.listener.dialog.DialogItemListener;
import com.talravia.common.listener.dialog.DialogListener;
import com.talravia.common.util.ScreenUtils;
import com.talravia.common.widget.ClearEditText;

import java.util.Arrays;
import java.util.List;

/**
 * 封装一些常见对话框
 */
public class DialogUI {

  /**
   * Two-button confirmation dialog that collects no value, so confirm reports a null result.
   */
  public static class MessageBuilder extends BaseDialog.BaseBuilder<MessageBuilder> {

    /**
     * Optional; when it is null, both buttons still dismiss the dialog.
     */
    private DialogListener listener;

    public MessageBuilder(Context context) {
      super(context);
      initView();
    }

    private void initView() {
      setContentView(R.layout.common_dialog_message);
      // Multiplying before dividing keeps the integer math meaningful: a 1080-pixel screen gives
      // 1080*3 = 3240, then 810, whereas writing 3/4 first would yield zero.
      setWidth(ScreenUtils.getScreenWidth(context) * 3 / 4);
      setBackgroundDimAmount(0.3f);
      setCancelable(false);
      setOnClickListener(R.id.bt_cancel, new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          if(listener != null){
            listener.onCancel(dialog);
          }
          dialog.dismiss();
        }
      });
      setOnClickListener(R.id.bt_sure, new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          if(listener != null){
            // The second argument is the result slot, null here because there is no input to
            // return.
            listener.onConfirm(dialog, null);
          }
          dialog.dismiss();
        }
      });
    }

    public MessageBuilder setContent(int content) {
      setText(R.id.tv_content, content);
      return this;
    }

    public MessageBuilder setContent(String content) {
      setText(R.id.tv_content, content);
      return this;
    }

    public MessageBuilder setListener(DialogListener listener) {
      this.listener = listener;
      return this;
    }

    public MessageBuilder setTitle(int title) {
      setText(R.id.tv_title, title);
      return this;
    }

    public MessageBuilder setTitle(String title) {
      setText(R.id.tv_title, title);
      return this;
    }

  }

  /**
   * 接口回调的输入提示
   */
  public static class InputBuilder extends BaseDialog.BaseBuilder<InputBuilder> {

    /**
     * Receives the field's current text when confirm is tapped.
     */
    private DialogListener<String> listener;

    public InputBuilder(Context context) {
      super(context);
      initView();
    }

    private void initView() {
      setContentView(R.layout.common_dialog_input);
      setWidth(ScreenUtils.getScreenWidth(context) * 3 / 4);
      setBackgroundDimAmount(0.1f);
      setCancelable(false);
      // The soft keyboard and focus are both requested for the tv_content input, so the user can
      // type as soon as the dialog opens.
      setShowSoftInput(true);
      setFocusView(R.id.tv_content);
      setOnClickListener(R.id.bt_sure, new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          if(listener != null){
            // The text is read at the moment of the tap, so edits made after setContent are what
            // gets reported.
            listener.onConfirm(dialog, getText(R.id.tv_content));
          }
          dialog.dismiss();
        }
      });
      setOnClickListener(R.id.bt_cancel, new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          if(listener != null){
            listener.onCancel(dialog);
          }
          dialog.dismiss();
        }
      });
    }

    public InputBuilder setTitle(@StringRes int title) {
      setText(R.id.tv_title, title);
      return this;
    }

    public InputBuilder setTitle(String title) {
      setText(R.id.tv_title, title);
      return this;
    }

    public InputBuilder setHint(@StringRes int hint){
      setHint(R.id.tv_content, hint);
      return this;
    }

    public InputBuilder setHint(String hint){
      setHint(R.id.tv_content, hint);
      return this;
    }

    public InputBuilder setContent(@StringRes int content){
      // Resolves the resource to a string and routes it through the String overload, so the cursor
      // placement applies too.
      setContent(getString(content));
      return this;
    }

    /**
     * content must not be null, because its length places the cursor; "abc" leaves the cursor at
     * index 3, after the last character.
     */
    public InputBuilder setContent(String content){
      setText(R.id.tv_content, content);
      ((EditText)findViewById(R.id.tv_content)).setSelection(content.length());
      return this;
    }

    public InputBuilder setConfirmText(@StringRes int confirm) {
      setText(R.id.bt_sure, confirm);
      return this;
    }

    public InputBuilder setConfirmText(String confirm) {
      setText(R.id.bt_sure, confirm);
      return this;
    }

    public InputBuilder setCancelText(@StringRes int cancel) {
      setText(R.id.bt_cancel, cancel);
      return this;
    }

    public InputBuilder setCancelText(String cancel) {
      setText(R.id.bt_cancel, cancel);
      return this;
    }

    /**
     * The cast requires tv_content to be a ClearEditText in the layout, otherwise a
     * ClassCastException is thrown.
     */
    public InputBuilder setInputType(int type) {
      ((ClearEditText)findViewById(R.id.tv_content)).setInputType(type);
      return this;
    }

    public InputBuilder setImeOptions(int imeOptions){
      ((ClearEditText)findViewById(R.id.tv_content)).setImeOptions(imeOptions);
      return this;
    }

    /**
     * setFilters replaces every filter already on the field with this single length limit, so
     * calling it twice keeps only the last maxLength.
     */
    public InputBuilder setMaxLength(int maxLength){
      ((EditText)findViewById(R.id.tv_content)).setFilters(
              new InputFilter[] {new InputFilter.LengthFilter(maxLength)});
      return this;
    }

    public InputBuilder setListener(DialogListener<String> listener){
      this.listener = listener;
      return this;
    }
  }

  /**
   * 列表对话框
   */
  public static class ListBuilder<V extends ListBuilder, D, T extends BaseRVAdapter<D>>
          extends BaseDialog.BaseBuilder<V> {


    /**
     * The adapter stays null until setAdapter runs, so setItems and setData called
     * before that throw.
     */
    public ListBuilder(Context context) {
      super(context);
      initView();
    }

    private void initView() {
      // A vertical LinearLayoutManager is set here because a RecyclerView without a layout manager
      // shows no rows.
      setContentView(R.layout.dialog_list);
      setBackgroundDimAmount(0.4f);

      ((RecyclerView)findViewById(R.id.rv_list)).setLayoutManager(new LinearLayoutManager(context));
    }

    /**
     * Appends to whatever the adapter already holds; use setData to replace the contents instead.
     */
    public V setItems(D ... items){
      adapter.addItems(Arrays.asList(items));
      // The unchecked cast relies on V being the concrete subclass, as SimpleListBuilder passes
      // itself.
      return (V) this;
    }

    public V addItemDecoration(RecyclerView.ItemDecoration decoration){
      ((RecyclerView)findViewById(R.id.rv_list)).addItemDecoration(decoration);
      return (V) this;
    }

    public RecyclerView getRecyclerView(){
      return findViewById(R.id.rv_list);
    }

    public V setAdapter(T adapter){
      return setAdapter(adapter, false);
    }

    /**
     * hasClick true means the adapter already handles clicks and keeps its own listener; false
     * installs one that reports the tapped position and the item at it to the item listener, then
     * dismisses.
     */
    public V setAdapter(T adapter, boolean hasClick) {
      this.adapter = adapter;
      if(!hasClick){
        adapter.setItemClickListener(new ItemClickListener<D, BaseViewHolder>() {
          @Override
          public void onItemClick(D item, BaseViewHolder holder, int pos) {
            if(listener != null){
              // listener is read at click time, so setItemListener may come before or after
              // setAdapter; the item is fetched again through adapter.getItem(pos).
              listener.onSelected(dialog, pos, adapter.getItem(pos));
            }
            dialog.dismiss();
          }

          @Override
          public boolean onItemLongClick(D item, BaseViewHolder holder, int position) {
            // Returning false leaves long presses unhandled.
            return false;
          }
        });
      }
      ((RecyclerView)findViewById(R.id.rv_list)).setAdapter(adapter);
      return (V) this;
    }

    public V setData(List<D> data){
      // Replaces the adapter's current contents rather than appending.
      adapter.replaceItems(data);
      return (V) this;
    }

    private T adapter;

    private DialogItemListener<D> listener;

    public V setItemListener(DialogItemListener<D> listener){
      this.listener = listener;
      return (V) this;
    }

  }

  /**
   * List dialog of plain strings whose adapter is installed in the constructor, so setItems and
   * setData work right after construction.
   */
  public static class SimpleListBuilder extends ListBuilder<SimpleListBuilder, String, SimpleListBuilder.SimpleListAdapter>{

    public SimpleListBuilder(Context context) {
      super(context);
      // ListBuilder's own private initView has already run in the super constructor; this one only
      // adds the adapter.
      initView();
    }

    private void initView(){
      // The one-argument setAdapter passes hasClick false, so taps go to the item listener and
      // then dismiss.
      setAdapter(new SimpleListAdapter());
    }

    /**
     * 简单的列表适配器
     */
    public static class SimpleListAdapter extends BaseRVAdapter<String> {

      @Override
      protected void convert(String item, BaseViewHolder holder, int pos, int viewType) {
        holder.setText(R.id.tv_content, getItem(pos));

        // Only the last row is tinted red: with three items, position 2 is red and positions 0 and
        // 1 use the normal color; both branches set a color because recycled holders keep the
        // previous one.
        if (pos == getItemCount() - 1) {
          holder.setTextColorRes(R.id.tv_content, R.color.red);
        } else {
          holder.setTextColorRes(R.id.tv_content, R.color.text_color);
        }
      }

      /**
       * Zero or less selects the default row layout in getLayoutId.
       */
      int layoutId = 0;

      public SimpleListAdapter(int layoutId) {
        this.layoutId = layoutId;
      }

      public SimpleListAdapter() {
      }

      @Override
      protected int getViewType(String item, int pos) {
        // All rows share a single view type.
        return 0;
      }

      @Override
      protected int getLayoutId(int viewType) {
        return layoutId > 0 ? layoutId : R.layout.common_item_simplelist;
      }

      @Override
      protected int getEmptyLayoutId() {
        return 0;
      }

      @Override
      protected void onBindEmptyViewHolder(BaseViewHolder holder, int pos, int viewType) {
        //空实现
      }


    }

    private DialogItemListener<String> itemListener;

    /**
     * Keeps a copy here and forwards it to setItemListener, whose field is the one the click
     * handler reads.
     */
    public SimpleListBuilder setListener(DialogItemListener<String> listener){
      this.itemListener = listener;
      setItemListener(listener);
      return this;
    }
  }

  /**
   * 加载对话框
   */
  public static class LoadBuilder extends LayoutBuilder {


    /**
     * Loading dialog built as a LayoutBuilder with the load layout, so it has no background dim
     * and is marked non-cancelable.
     */
    public LoadBuilder(Context context) {
      super(context, R.layout.dialog_load);
    }


  }

  /**
   * 自定义布局
   */
  public static class LayoutBuilder extends BaseDialog.BaseBuilder<LayoutBuilder> {

    /**
     * The given layout resource is applied at once, and a dim amount of zero leaves the screen
     * behind undimmed.
     */
    public LayoutBuilder(Context context, int layout) {
      super(context);
      setContentView(layout);
      setBackgroundDimAmount(0.f);
      setCancelable(false);
    }

  }

  /**
   * 日期选择对话框
   */
  public static class TimerBuilder extends BaseDialog.BaseBuilder<TimerBuilder> {
    /**
     * Only records the choice; the visibility change in setShowTime is what affects the dialog.
     */
    private boolean showTime = true;


    private DatePicker datePicker;
    private TimePicker timePicker;
    /**
     * These are starting values only; the picker receives a bound just when setMaxDate or
     * setMinDate is called.
     */
    private long maxDate = -1;
    private long minDate = 0;

    /**
     * Package-visible and optional; the button handlers skip it when null.
     */
    TimerCallback listener;

    public TimerBuilder(Context context) {
      super(context);
      initView();
    }

    private void initView() {
      setContentView(R.layout.dialog_timer);
      datePicker = findViewById(R.id.picker_date);
      timePicker = findViewById(R.id.picker_time);
      // 24-hour mode, so getHour reports 0 to 23.
      timePicker.setIs24HourView(true);
      setBackgroundDimAmount(0.4f);
      setOnClickListener(R.id.bt_cancel, new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          if (listener != null) {
            listener.onCancel();
          }
          TimerBuilder.this.dialog.dismiss();
        }
      });
      setOnClickListener(R.id.bt_sure, new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          if (listener != null) {
            // Values are read from the pickers at the moment confirm is tapped, with month already
            // converted to 1 to 12.
            listener.onConfirm(getYear(), getMonth(), getDay(), getHour(), getMinute());
          }
          TimerBuilder.this.dialog.dismiss();
        }
      });
    }

    public int getYear() {
      return datePicker.getYear();
    }

    public int getMonth() {
      // DatePicker months are zero-based, so January arrives as 0 and is returned as 1.
      return datePicker.getMonth() + 1;
    }

    public int getDay() {
      return datePicker.getDayOfMonth();
    }

    public int getHour() {
      // getCurrentHour returns an Integer, which is unboxed here.
      return timePicker.getCurrentHour();
    }

    public int getMinute() {
      return timePicker.getCurrentMinute();
    }

    public TimerBuilder setShowTime(boolean showTime) {
      this.showTime = showTime;
      // GONE removes the time picker from the layout, but onConfirm still passes whatever hour and
      // minute it holds.
      setVisibility(R.id.picker_time, showTime ? View.VISIBLE : View.GONE);
      return this;
    }

    public TimerBuilder setMaxDate(long maxDate) {
      this.maxDate = maxDate;
      // maxDate is in milliseconds since the epoch, as DatePicker expects.
      datePicker.setMaxDate(maxDate);
      return this;
    }

    public TimerBuilder setMinDate(long minDate) {
      this.minDate = minDate;
      datePicker.setMinDate(minDate);
      return this;
    }

    public TimerBuilder setListener(final TimerCallback listener) {
      this.listener = listener;
      return this;
    }

    /**
     * Result callback for the picker dialog; onConfirm receives the month as 1 to 12.
     */
    public interface TimerCallback {
      void onConfirm(int year, int month, int day, int hour, int minute);

      void onCancel();
    }
  }
}
