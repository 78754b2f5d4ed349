/*
 * Searches the file items of one tab, narrowed by a type picked from a row of radio buttons built
 * from typeNames. initViews reads the arguments and binds the views, and initData relies on those
 * views when it wires the adapter and listeners, builds the buttons and loads the first results.
 * Checking a button asks provider for a filter by the button's label, and that filter sets
 * searchMode. Each text change re-runs listener.searchItems with the tab name and the current
 * filter, and empty text clears the list. searchMode decides whether cancel and back clear the
 * input or return to the first type. setListener and setProvider must be called before initData,
 * because building the buttons queries provider and the first refreshList calls listener.
 */
package cn.talravia.file.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.talravia.file.adapter.FileAdapter;
import cn.talravia.file.adapter.FileVPAdpter;
import cn.talravia.file.bean.FileEntity;
import cn.talravia.file.bean.FileMsg;
import cn.talravia.file.bean.TabInfo;
import cn.talravia.file.util.FileUtils;
import cn.talravia.kit.R;
import cn.talravia.kit.mm.MMPreviewActivity;

import com.talravia.common.common.BaseFragment;
import com.talravia.common.common.BasePopWindow;
import com.talravia.common.common.BaseViewHolder;
import com.talravia.common.listener.ItemClickListener;
import com.talravia.common.popupwindoow.ListPopup;
import com.talravia.common.util.DisplayUtils;

import file.open.util.FileOpener;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FileSearchFragment<D> extends BaseFragment implements View.OnClickListener {

    /**
     * Only its name is used, as the first argument to listener.searchItems.
     */
    TabInfo tabInfo;
    FileAdapter adapter;
    FileVPAdpter.FileOperationListener listener;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private RadioGroup typeGroup;
    private EditText searchInput;
    private ImageButton clearButton;
    private TextView cancelButton;
    private LinearLayout searchTypeLayout;
    /**
     * Set from filter.isFiltering() each time a type is checked; it decides what cancel and back
     * do and whether updateEmptyView toggles the type row.
     */
    private boolean searchMode;
    /**
     * Stays null until the first type is checked, and while it is null the empty view stays
     * hidden.
     */
    FileVPAdpter.ItemFilter filter;
    QueryProvider<D> provider;
    final List<String> typeNames = new ArrayList<>();
    private List<RadioButton> radioButtons = new ArrayList<>();

    /**
     * In search mode this clears the input, which triggers afterTextChanged to empty the list and
     * refresh the empty view, and it has the listener close the search. Otherwise it returns to
     * the first type and drops the results.
     */
    private void onCancelClick(View view) {
        if (searchMode) {
            searchInput.getText().clear();
            listener.setSearchShown(false);
            DisplayUtils.hideKeyboard(getActivity());
        } else {
            selectTab(0);
            adapter.clearItems();
        }
    }

    /**
     * The list is stored as a Serializable, so it must be a serializable List such as ArrayList,
     * or the cast throws ClassCastException.
     */
    public static <D> FileSearchFragment<D> newInstance(TabInfo tabInfo, List<String> typeNames) {
        Bundle args = new Bundle();
        args.putSerializable("tabInfo", tabInfo);
        args.putSerializable("typeList", (Serializable) typeNames);
        FileSearchFragment<D> fragment = new FileSearchFragment<>();
        fragment.setArguments(args);
        return fragment;
    }

    private void openFile(String localPath) {
        File file = new File(localPath);
        // A path whose file no longer exists gets a toast instead of being opened.
        if (!file.exists()) {
            Toast.makeText(context, "文件已过期或已被清理！", Toast.LENGTH_SHORT).show();
        } else FileOpener.open(context,localPath,1);
    }

    /**
     * RadioGroup.check does nothing when that id is already checked, so calling this while the
     * first type is checked does not run onTypeSelected again, and the current filter is kept.
     * typeNames must not be empty, or getChildAt(0) returns null.
     */
    private void selectTab(int tabIndex) {
        typeGroup.check(typeGroup.getChildAt(tabIndex).getId());
    }

    /**
     * The menu depends on the item's class: FileMsg gets two entries, FileEntity also gets the
     * forward entry, and any other class gets an empty menu.
     */
    private void showItemMenu(View itemView, int position, D item) {
        final List<String> menus = new ArrayList<>();
        if (item instanceof FileMsg) {
            menus.add("删除");
            menus.add("多选");
        } else if (item instanceof FileEntity) {
            menus.add("删除");
            menus.add("多选");
            menus.add("转发");
        }

        ListPopup<String> popup = new ListPopup<>(getContext());
        popup.setList(menus).setListener(new ListPopup.OnListener<String>() {
            @Override
            public void onSelected(BasePopWindow popupWindow, int position, String menu) {
                // Matching is by label text, so each label here must be spelled exactly as it was
                // added above. The delete entry goes to listener.deleteSingle and the forward
                // entry to listener.forwardSingle.
                switch (menu) {
                    case "多选":
                        setMultiSelect(true);
                        break;
                    case "删除":
                        if (listener == null) return;
                        listener.deleteSingle(item);
                        break;

                    case "移入保险柜":
                    case "移出保险柜":
                        if (listener == null) return;
                        listener.onItemChanged(item);
                        break;
                    case "转发":
                        if (listener == null) return;
                        listener.forwardSingle(item);
                        break;
                }
                popupWindow.dismiss();
            }

            @Override
            public void onCancel(BasePopWindow popupWindow) {
            }
        }).show(itemView, recyclerView);
    }

    /**
     * For example, in search mode with input "a" and no hits, the type row is hidden and the empty
     * view is shown. Before any filter exists, an empty list still leaves the empty view hidden.
     */
    private void updateEmptyView() {
        if (searchMode)
            searchTypeLayout.setVisibility(TextUtils.isEmpty(searchInput.getText().toString()) ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(adapter.getDataSize() == 0 && filter != null ? View.VISIBLE : View.GONE);
    }

    private void onTypeSelected(RadioButton typeView) {
        // The input is cleared first, so results typed under the previous type are dropped before
        // the new filter is set.
        searchInput.getText().clear();
        searchInput.setHint("搜索/" + typeView.getText());

        // The provider receives the button's visible label, not the typed text.
        filter = provider.query(typeView.getText().toString());
        searchMode = filter.isFiltering();
        searchTypeLayout.setVisibility(searchMode ? View.VISIBLE : View.GONE);
        updateEmptyView();

        DisplayUtils.showKeyboard(getActivity(), searchInput);
    }

    /**
     * Creates one button per type name, in list order. Each button is given no id, and selectTab
     * then uses the id that RadioGroup assigns to each child it adds.
     */
    private void buildTypeButtons() {
        typeGroup.removeAllViews();
        for (String typeName : typeNames) {
            RadioButton typeButton = new RadioButton(getActivity());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            typeButton.setText(typeName);
            typeButton.setTextAppearance(getActivity(), R.style.FileSearch_RadioButton);
            typeButton.setPadding(getResources().getDimensionPixelSize(R.dimen.dp_16), getResources().getDimensionPixelSize(R.dimen.dp_8), getResources().getDimensionPixelSize(R.dimen.dp_16), getResources().getDimensionPixelSize(R.dimen.dp_8));
            typeButton.setButtonDrawable(null);
            typeGroup.addView(typeButton, lp);
        }
        // Checking the first button fires onCheckedChanged, which runs onTypeSelected and sets
        // filter before refreshList runs in initData.
        selectTab(0);
    }

    private void onClearClick(View view) {
        searchInput.getText().clear();
    }

    /**
     * In search mode it only clears the input and returns false. Otherwise it goes back to the
     * first type, drops the results and returns true. Unlike cancel, it neither closes the search
     * nor hides the keyboard.
     */
    public boolean handleBack() {
        if (searchMode) {
            searchInput.getText().clear();
            return false;
        }
        selectTab(0);
        adapter.clearItems();
        return true;
    }

    public void refreshList() {
        // Uses whatever filter the checked type last produced, so it must not run before a type
        // has been checked.
        adapter.replaceItems(listener.searchItems(tabInfo.getName(), filter));
        updateEmptyView();
    }

    public void setMultiSelect(boolean isMultiSelect) {
        listener.setEditMode(isMultiSelect);
        adapter.setSelectMode(isMultiSelect);
        // A full redraw, so every visible row shows the new select mode.
        adapter.notifyDataSetChanged();
    }

    public void setListener(FileVPAdpter.FileOperationListener listener) {
        this.listener = listener;
    }

    public void setProvider(QueryProvider<D> provider) {
        this.provider = provider;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_recv_file_search;
    }

    @Override
    protected void initData() {
        adapter = new FileAdapter();
        adapter.setFragment(this);
        recyclerView.setAdapter(adapter);
        // With no item animator, the notifyItemChanged calls on selection toggles redraw rows
        // without animation.
        recyclerView.setItemAnimator(null);
        adapter.setNotifyEnabled(false);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        clearButton.setOnClickListener(this::onClearClick);
        cancelButton.setOnClickListener(this::onCancelClick);
        // Returning false lets the list still scroll and receive clicks after the keyboard has
        // been hidden.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 若搜索框获取焦点，且点击的是空白区域，则收起键盘
                if (searchInput.hasFocus() && getActivity().getWindow().getCurrentFocus() instanceof EditText) {
                    DisplayUtils.hideKeyboard(getActivity());
                }
                return false;
            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_DONE) {
                    // 点击搜索、发送或完成，收起键盘
                    DisplayUtils.hideKeyboard(getActivity());
                    // Returning true consumes the search, send and done actions. Any other action
                    // goes to the default handling.
                    return true;
                }
                return false;
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed, so input made only of spaces counts as empty: it clears the
                // list and hides the clear button.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    adapter.clearItems();
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                    adapter.replaceItems(listener.searchItems(tabInfo.getName(), filter));
                }
                updateEmptyView();
            }
        });
        typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                onTypeSelected(group.findViewById(checkedId));
            }
        });

        buildTypeButtons();
        refreshList();
        updateEmptyView();
        adapter.setItemClickListener(new ItemClickListener<D, BaseViewHolder>() {
            @Override
            public void onItemClick(D item, BaseViewHolder holder, int position) {
                // In select mode a tap only toggles the item and passes the full selection to the
                // listener. Nothing is opened.
                if(adapter.isSelectMode()) {
                    adapter.toggleSelect(item);
                    adapter.notifyItemChanged(position);
                    listener.replaceItems(adapter.getSelectedItems());
                }else {
                    if (item instanceof FileMsg) {
                        try {
                            if (FileUtils.isImage(FileUtils.getMimeType((((FileMsg) item).getRemoteUrl())))) {
                                List<String> items = new ArrayList<>();
                                int pos = 0;

                                // Collects every image row in adapter order, and pos is the
                                // clicked row's index among those images. For example, rows [image
                                // A, doc B, image C] with C tapped give items [A, C] and pos 1.
                                // Every row is cast to FileMsg, so the list must hold only FileMsg
                                // items on this path.
                                for (Object row : adapter.getItems()) {
                                    FileMsg fileMsg = (FileMsg) row;
                                    if (FileUtils.isImage(FileUtils.getMimeType(fileMsg.getRemoteUrl()))) {
                                        items.add(fileMsg.getRemoteUrl());
                                        // Compared by reference, so only the very object that was
                                        // tapped sets pos.
                                        if (item == row) {
                                            pos = items.size() - 1;
                                        }
                                    }
                                }
                                MMPreviewActivity.previewImages(context, items, pos, false);

                            } else if (FileUtils.isVideo(FileUtils.getMimeType((((FileMsg) item).getRemoteUrl())))) {
                                //视频
                                MMPreviewActivity.previewVideo(context, ((FileMsg) item).getRemoteUrl());
                            } else {
                                openFile((((FileMsg) item).getLocalPath()));

                            }
                        } catch (Exception e) {
                            // Any exception on the FileMsg path, including from the MIME lookups
                            // or the preview calls, ends here with a toast.
                            e.printStackTrace();
                            Toast.makeText(context, "加载图片出错！", Toast.LENGTH_SHORT).show();
                        }
                    } else if (item instanceof FileEntity) {
                        FileEntity entity = ((FileEntity) item);
                        if (FileUtils.isImage(entity.getMimeType())) {
                            List<String> items = new ArrayList<>();
                            int pos = 0;

                            // Same gathering as the FileMsg branch, but it uses local paths and
                            // the stored MIME type.
                            for (Object row : adapter.getItems()) {

                                if (FileUtils.isImage(((FileEntity) row).getMimeType())) {
                                    items.add(((FileEntity) row).getPath());
                                    if (item == row) {
                                        pos = items.size() - 1;
                                    }
                                }
                            }
                            MMPreviewActivity.previewImages(context, items, pos, false);
                        } else {
                            openFile((((FileEntity) item).getPath()));
                        }
                    }
                }
            }

            @Override
            public boolean onItemLongClick(D item, BaseViewHolder holder, int position) {
                if(adapter.isSelectMode()) {
                    // In select mode a long press is consumed so that no menu opens.
                    return true;
                }
                DisplayUtils.vibrate(context, 50);
                // 长按列表时收起键盘
                DisplayUtils.hideKeyboard(getActivity());
                showItemMenu(holder.getRootView(), position, item);
                return true;
            }
        });
    }


    @Override
    protected void initViews() {

        tabInfo = (TabInfo) getArguments().getSerializable("tabInfo");
        // Unchecked cast of the list stored by newInstance. When the argument is missing,
        // typeNames keeps its current contents.
        List<String> typeList = (List<String>) getArguments().getSerializable("typeList");
        if (typeList != null) {
            typeNames.clear();
            typeNames.addAll(typeList);
        }
        this.recyclerView = findViewById(R.id.rv_list);
        this.emptyView = findViewById(R.id.tv_empty);
        emptyView.setText("");
        this.typeGroup = findViewById(R.id.rg_group);
        this.searchInput = findViewById(R.id.et_content);
        this.clearButton = findViewById(R.id.iv_clear);
        this.cancelButton = findViewById(R.id.tv_cancel);
        this.searchTypeLayout = findViewById(R.id.ll_search_type);

    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    public String getKeyword() {
        // Returns the input text with surrounding whitespace removed.
        return searchInput.getText().toString().trim();
    }

    /**
     * Maps a type label to the filter used for searching. query is called with the checked
     * button's text.
     */
    public interface QueryProvider<D> {
        FileVPAdpter.ItemFilter<D> query(String keyword);
    }

}
