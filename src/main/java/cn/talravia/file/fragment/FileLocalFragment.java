/*
 * Shows local files as a tabbed list built from one scan. loadData reads the TabInfo given to
 * newInstance, scans its folders with FileScanTask.scan, and fills pageCache with one list per
 * type tab from setupTabs plus the full list. Search reuses those cached pages, filtering them
 * with the query filter and sorting them by modified time. Selecting enters an edit mode whose bar
 * acts on allItems, which replaceItems keeps in step with the selection and which delete and
 * forward read.
 */
package cn.talravia.file.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.talravia.file.CustomDialog;
import cn.talravia.file.FileScanTask;
import cn.talravia.file.adapter.FileVPAdpter;
import cn.talravia.file.bean.FileEntity;
import cn.talravia.file.bean.TabInfo;
import cn.talravia.file.util.FileScanner;
import cn.talravia.kit.R;
import cn.talravia.kit.conversation.forward.ForwardActivity;

import com.talravia.common.listener.dialog.DialogListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The files in the folders of a TabInfo, in the same type tabs as the chat files, with search,
 * open, delete and forward (as files).
 */
public class FileLocalFragment extends FileBaseFragment<FileEntity, FileLocalFragment> {
    private TextView deleteView;
    private TextView forwardView;

    /**
     * The TabInfo is stored under "tabInfo", the key loadData reads back.
     */
    public static FileLocalFragment newInstance(TabInfo tabInfo) {
        Bundle arg = new Bundle();
        arg.putSerializable("tabInfo", tabInfo);
        FileLocalFragment fragment = new FileLocalFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    protected void lazyLoad() {
        // Each lazyLoad closes a select mode that is still open, so an old selection is not
        // carried over.
        if (selecting) {
            setSelectMode(false);
        }
    }

    @Override
    protected void setupSelectLayout(FrameLayout selectLayout) {
        // The layout is cleared first so that setting the bar up again does not stack a second
        // one.
        selectLayout.removeAllViews();
        View bar = LayoutInflater.from(getContext()).inflate(R.layout.layout_select_file, selectLayout, false);
        selectLayout.addView(bar);
        bar.findViewById(R.id.tv_select_security_cabinet).setVisibility(View.GONE);
        deleteView = bar.findViewById(R.id.tv_select_del);
        forwardView = bar.findViewById(R.id.tv_select_forward);
        // delete gets a copy, which keeps the list it walks apart from allItems, which
        // replaceItems clears.
        deleteView.setOnClickListener(v -> new CustomDialog.MessageBuilder(getContext())
                .setTitleResId(R.string.tip).setContent("是否删除？")
                .setCallback((DialogListener<Object>) (dialog, data) -> delete(new ArrayList<>(allItems)))
                .show(getActivity()));
        forwardView.setOnClickListener(v -> forward(allItems));
    }

    @Override
    protected void setupTabs(List<TabInfo> tabs) {
        tabs.add(new TabInfo("文档", FileScanner.docTypes));
        tabs.add(new TabInfo("图片", FileScanner.imageTypes));
        tabs.add(new TabInfo("多媒体", FileScanner.mediaTypes));
        // getAll runs before this tab is added, so it merges only the three lists above. Marked
        // black, this tab then takes every extension outside them, such as ".zip" or a name with
        // no extension (""). It must stay last.
        tabs.add(new TabInfo("其他", TabInfo.getAll(tabs)).setBlack(true));
    }

    @Override
    protected List<String> getTabNames() {
        // These names are the tabName values that query switches on; "文件名" falls to the default
        // case and matches on the name only.
        return new ArrayList<>(Arrays.asList("所有", "DOC", "EXCEL", "PPT", "PDF", "文件名"));
    }

    /**
     * Runs on the work thread: scans the folders and puts each file in the type tab its extension
     * belongs to, and all of them under "全部".
     */
    @Override
    protected void loadData(Map<String, List<FileEntity>> loadedPages, Map<String, List<FileEntity>> pageCache) {
        TabInfo folders = (TabInfo) getArguments().getSerializable("tabInfo");
        List<FileEntity> files = FileScanTask.scan(folders.getFilePaths(), folders.getFileExtraPaths());
        for (TabInfo tab : tabInfos) {
            List<FileEntity> list = new ArrayList<>();
            List<String> types = Arrays.asList(tab.getFilePaths());
            for (FileEntity file : files) {
                // A plain tab takes the extensions it lists and the black tab takes the unlisted
                // ones, so ".pdf" lands in 文档 and ".zip" in 其他. getMimeType is lower-cased, so
                // "A.PDF" still counts as ".pdf".
                if (types.contains(file.getMimeType()) != tab.isBlack()) {
                    list.add(file);
                }
            }
            pageCache.put(tab.getName(), list);
        }
        // 全部 gets the scan list itself, not a copy.
        pageCache.put("全部", files);
    }

    @Override
    public List<FileEntity> searchItems(String query, FileVPAdpter.ItemFilter<FileEntity> filter) {
        List<FileEntity> list = new ArrayList<>();
        // Until loadData has filled the cache, every search returns an empty list.
        if (!dataLoaded) return list;
        // Any query other than "全部_搜索" is used as a page name; getPageItems may return null, which
        // is handled below.
        List<FileEntity> snapshot = getPageItems(query.equals("全部_搜索") ? "全部" : query);
        // Each file's date is read once, not at every comparison.
        Map<FileEntity, Long> modified = new HashMap<>();
        if (snapshot != null) {
            for (FileEntity item : snapshot) {
                // A null filter keeps every item.
                if (filter == null || filter.matches(item)) {
                    list.add(item);
                    modified.put(item, item.getFile().lastModified());
                }
            }
        }
        // Newest first while ascending is set, as in the chat files.
        Collections.sort(list, (a, b) -> Long.compare(modified.get(a), modified.get(b)) * (ascending ? -1 : 1));
        return list;
    }

    /**
     * The typed text must be in the file name; DOC/EXCEL/PPT/PDF also need that extension.
     */
    @Override
    public FileVPAdpter.ItemFilter<FileEntity> query(String tabName) {
        return new FileVPAdpter.ItemFilter<FileEntity>() {
            @Override
            public boolean matches(FileEntity item) {
                // The keyword is read at each match, so one filter follows later edits to the
                // search text. An empty keyword matches nothing, and contains is case-sensitive.
                String keyword = searchFragment.getKeyword();
                if (TextUtils.isEmpty(keyword) || !item.getName().contains(keyword)) return false;
                switch (tabName) {
                    case "DOC":
                        // startsWith covers both forms of each type, such as ".doc" and ".docx".
                        return item.getMimeType().startsWith(".doc");
                    case "EXCEL":
                        return item.getMimeType().startsWith(".xls");
                    case "PPT":
                        return item.getMimeType().startsWith(".ppt");
                    case "PDF":
                        return item.getMimeType().startsWith(".pdf");
                    default:
                        return true;
                }
            }

            @Override
            public boolean isFiltering() {
                return tabName.equals("所有");
            }
        };
    }

    @Override
    public void setEditMode(boolean editMode) {
        selecting = editMode;
        // Refresh and paging are turned off while selecting, so the page under the selection
        // cannot reload or change.
        selectLayout.setVisibility(editMode ? View.VISIBLE : View.GONE);
        refreshLayout.setEnableRefresh(!editMode);
        viewPager.setScrollable(!editMode);
        if (rightText != null) {
            rightText.setText("取消");
            rightText.setVisibility(editMode ? View.VISIBLE : View.GONE);
            // The 取消 listener is set only on entering; on leaving, the button is hidden instead.
            if (editMode) rightText.setOnClickListener(v -> setSelectMode(false));
        }
        // Entering and leaving both start from an empty selection.
        replaceItems(new ArrayList<>());
    }

    @Override
    public void replaceItems(List<FileEntity> items) {
        // items must not be allItems itself, or clear would empty it before addAll runs. The
        // buttons stay disabled while nothing is picked.
        allItems.clear();
        allItems.addAll(items);
        deleteView.setEnabled(!items.isEmpty());
        forwardView.setEnabled(!items.isEmpty());
    }

    @Override
    public void deleteSingle(FileEntity item) {
        delete(Collections.singletonList(item));
    }

    private void delete(List<FileEntity> items) {
        // Files are removed from disk first. Then select mode ends, and the same items are dropped
        // from the cached pages before the pages are refreshed.
        for (FileEntity item : items) {
            item.getFile().delete();
        }
        setSelectMode(false);
        removeItemsFromCache(items);
        refreshFragments(null);
        showToast("已删除所选文件");
    }

    @Override
    public void forwardSingle(FileEntity item) {
        forward(Collections.singletonList(item));
    }

    /** Sends the files to a chat the user picks, as a share of local files. */
    private void forward(List<FileEntity> items) {
        // An empty selection starts no activity.
        if (items.isEmpty()) return;
        ArrayList<String> paths = new ArrayList<>();
        for (FileEntity item : items) {
            paths.add(item.getPath());
        }
        // ForwardActivity gets "isShare" set to true and the file paths under "files".
        startActivity(new Intent(getContext(), ForwardActivity.class).putExtra("isShare", true).putStringArrayListExtra("files", paths));
    }

    @Override
    public void onItemChanged(FileEntity item) {
        // Any item change refreshes every page.
        refreshFragments(null);
    }

    @Override
    public boolean onBackPressed() {
        return handleBack();
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
