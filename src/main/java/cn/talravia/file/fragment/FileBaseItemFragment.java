/*
 * One page of the file pager: a list of rows of type D for a single tab, with a text view shown
 * when it is empty. It gets its rows by asking its callback for the tab's items and sends
 * selections, deletes, forwards and edit-mode changes back through the same callback. A tap opens
 * images in a preview built from every image row, or opens other files, and a long press shows an
 * action menu. Nearly every action returns early while no callback is set, so the page does
 * nothing until setCallback has run.
 */
package cn.talravia.file.fragment;

import android.os.Bundle;
import android.view.View;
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
import cn.talravia.kit.util.MediaHelper;

import com.talravia.common.listener.ItemClickListener;
import com.talravia.common.common.BaseFragment;
import com.talravia.common.common.BasePopWindow;
import com.talravia.common.common.BaseViewHolder;
import com.talravia.common.popupwindoow.ListPopup;
import com.talravia.common.util.DisplayUtils;

import file.open.util.FileOpener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Taps act only on FileMsg and FileEntity rows; other row types are ignored.
 */
public class FileBaseItemFragment<D> extends BaseFragment {
    FileAdapter adapter;
    TabInfo tabInfo;
    private RecyclerView recyclerView;
    private TextView emptyView;
    /**
     * Null until setCallback runs; each use checks for null first.
     */
    FileVPAdpter.FileOperationListener<D> callback;

    private void updateEmptyView() {
        // The empty view shows only when the adapter holds zero rows.
        emptyView.setVisibility(adapter.getDataSize() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * The tab info goes into the arguments bundle, so it survives fragment recreation and is read
     * back in initViews.
     */
    public static FileBaseItemFragment newInstance(TabInfo tabInfo) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("tabInfo", tabInfo);
        FileBaseItemFragment fragment = new FileBaseItemFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recycler;
    }

    @Override
    protected void initData() {
        adapter = new FileAdapter();
        adapter.setFragment(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(null);
        adapter.setNotifyEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // If no callback is set yet this does nothing, and a later loadItems from the parent fills
        // the list.
        loadItems();
        updateEmptyView();
        adapter.setItemClickListener(new ItemClickListener<D, BaseViewHolder>() {
            @Override
            public void onItemClick(D d, BaseViewHolder holder, int position) {
                // In select mode a tap toggles the row, redraws just that row and hands the whole
                // current selection to the callback.
                if (adapter.isSelectMode()) {
                    if (callback == null) {
                        return;
                    }
                    adapter.toggleSelect(d);
                    adapter.notifyItemChanged(position);
                    callback.replaceItems(adapter.getSelectedItems());
                } else {
                    if(d instanceof FileMsg) {
                        try {
                            if (FileUtils.isImage(FileUtils.getMimeType(((FileMsg)d).getRemoteUrl()))) {
                                List<String> list = new ArrayList<>();
                                // 预览列表只含图片，位置需按该列表换算
                                int index = position;
                                // Rows are matched by reference, so d must be the same object the
                                // adapter holds. Example: rows [pdf, image A, image B] and a tap
                                // on image B at position 2 give the list [A, B] and index 1.
                                for (Object row : adapter.getItems()) {
                                    FileMsg fileMsg = (FileMsg) row;
                                    if (FileUtils.isImage(FileUtils.getMimeType(fileMsg.getRemoteUrl()))) {
                                        list.add(fileMsg.getRemoteUrl());
                                        if (d == row) {
                                            index = list.size() - 1;
                                        }
                                    }
                                }
                                MMPreviewActivity.previewImages(context, list, index, false);
                            } else {
                                MediaHelper.openFileMsg(context, (FileMsg) d);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(context, "加载图片出错！", Toast.LENGTH_SHORT).show();
                        }
                    }else if(d instanceof FileEntity){
                        try {
                            // Only the images go to the preview, at the tapped one's index
                            // among them.
                            if (FileUtils.isImage(((FileEntity) d).getMimeType())) {
                                List<String> list = new ArrayList<>();
                                int index = 0;
                                // Same scheme as the message case, using local paths: rows [image
                                // A, doc, image B] with a tap on B give [A, B] and index 1.
                                for (Object row : adapter.getItems()) {
                                    FileEntity entity = (FileEntity) row;
                                    if (FileUtils.isImage(entity.getMimeType())) {
                                        list.add(entity.getPath());
                                        if (d == row) {
                                            index = list.size() - 1;
                                        }
                                    }
                                }
                                MMPreviewActivity.previewImages(context, list, index, false);
                            } else {
                                // Non-image files go through openFile, which checks the path
                                // exists first.
                                openFile(((FileEntity) d).getPath());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(context, "加载图片出错！", Toast.LENGTH_SHORT).show();
                        }
                    }

                }
            }

            @Override
            public boolean onItemLongClick(D d, BaseViewHolder holder, int position) {
                // In select mode a long press is consumed and does nothing else.
                if (adapter.isSelectMode()) {
                    return true;
                }
                DisplayUtils.vibrate(context, 50L);
                DisplayUtils.hideKeyboard(getActivity());
                showItemMenu(holder.getRootView(), position, d);
                return true;
            }
        });
    }


    @Override
    protected void initViews() {
        // initData uses the views found here, so this must run before it.
        tabInfo = (TabInfo) getArguments().getSerializable("tabInfo");
        recyclerView = findViewById(R.id.rv_list);
        emptyView = findViewById(R.id.tv_empty);
        emptyView.setText("");
    }

    public void openFile(String pth) {
        File file = new File(pth);
        // A missing file only shows a toast; an existing one is handed to FileOpener.
        if (!file.exists()) {
            Toast.makeText(context, "文件已过期或已被清理", Toast.LENGTH_SHORT).show();
        } else {
            FileOpener.open(context, pth, 1);
        }
    }

    /**
     * Returns without change when there is no callback or tab name; otherwise it replaces every
     * row with what the callback returns for this tab and updates the empty view.
     */
    public void loadItems() {
        if (callback == null) {
            return;
        }
        if (tabInfo == null || tabInfo.getName() == null) {
            return;
        }
        adapter.replaceItems(callback.searchItems(tabInfo.getName(), null));
        updateEmptyView();
    }

    /**
     * Tells the callback first, then switches the adapter and rebinds every row so each one
     * redraws in the new mode.
     */
    public void setMultiSelect(boolean multi) {
        if (callback == null) {
            return;
        }
        callback.setEditMode(multi);
        adapter.setSelectMode(multi);
        adapter.notifyDataSetChanged();
    }

    private void showItemMenu(View rootView, int position, D d) {
        if (callback == null) {
            return;
        }
        // Three entries are offered: delete, multi-select and forward.
        List<String> list = new ArrayList<>();
        list.add("删除");
        list.add("多选");
        list.add("转发");
        ListPopup popup = new ListPopup<String>(getContext());
        popup.setList(list).setListener(new ListPopup.OnListener<String>() {
            @Override
            public void onCancel(BasePopWindow basePopWindow) {
            }

            @Override
            public void onSelected(BasePopWindow basePopWindow, int position, String item) {
                // The choice is matched on the entry's label text, so a label here must match the
                // list above exactly.
                switch (item) {
                    case "删除":
                        if (callback == null) {
                            return;
                        }
                        callback.deleteSingle(d);
                        break;
                    case "多选":
                        // Enters select mode for this page through setMultiSelect, which also
                        // informs the callback.
                        setMultiSelect(true);
                        break;
                    case "移入保险柜":
                    case "移出保险柜":
                        if (callback == null) {
                            return;
                        }
                        callback.onItemChanged(d);
                        break;
                    case "转发":
                        if (callback == null) {
                            return;
                        }

                        callback.forwardSingle(d);
                }
                // Dismissed after the chosen action has run.
                basePopWindow.dismiss();
            }
        }).show(rootView, recyclerView);
    }

    public void setCallback(FileVPAdpter.FileOperationListener callback) {
        this.callback = callback;
    }
}
