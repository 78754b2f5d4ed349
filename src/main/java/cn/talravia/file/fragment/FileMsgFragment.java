/*
 * Shows chat file messages stored with LitePal, grouped by extension into the tabs built in
 * setupTabs plus a "全部" list built in loadData. Searches take a page snapshot and keep the items
 * that pass a filter from query, matched by the bottom tab name and the search keyword. In select
 * mode a bar offers delete and forward: replaceItems fills allItems with the chosen messages,
 * delete confirms through a dialog whose listener calls deleteSelected(allItems), and forward
 * opens ForwardActivity with the matching chat messages. Deleting removes the local file, the
 * LitePal row and the chat message, then refreshes the pages. Back presses leave select mode, then
 * search, then security mode, and lazyLoad also turns off security mode when more than 10 s have
 * passed since the activity stopped.
 */
package cn.talravia.file.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.talravia.file.CustomDialog;
import cn.talravia.file.adapter.FileVPAdpter;
import cn.talravia.file.bean.EventMessage;
import cn.talravia.file.bean.FileMsg;
import cn.talravia.file.bean.TabInfo;
import cn.talravia.file.util.FileScanner;
import cn.talravia.file.util.FileUtils;
import cn.talravia.kit.R;
import cn.talravia.kit.conversation.forward.ForwardActivity;
import cn.talravia.kit.util.MessageDispatcher;
import cn.wildfirechat.message.Message;
import cn.wildfirechat.remote.ChatManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;

/**
 * File messages grouped by extension into type tabs, with search, multi-select delete and forward,
 * and a security-cabinet mode kept in securityMode.
 */
public class FileMsgFragment extends FileBaseFragment<FileMsg, FileMsgFragment> {

    /**
     * The bar buttons are set in setupSelectLayout; setButtonsEnabled, setSecurityMode and
     * setEditMode use them, so the bar must be built first.
     */
    private TextView securityView;
    private TextView deleteView;
    private TextView forwardView;

    public static FileMsgFragment newInstance() {
        Bundle arg = new Bundle();

        FileMsgFragment fragment = new FileMsgFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    /**
     * 取消 shows only while selecting; the right icon is hidden in security mode or while selecting,
     * and otherwise follows showSearchBar.
     */
    private void updateButtons() {
        if (rightText != null) {
            rightText.setText("取消");
            rightText.setVisibility(selecting ? View.VISIBLE : View.GONE);
        }

        if (securityMode) {
            rightIcon.setVisibility(View.INVISIBLE);
        } else if (rightIcon != null) {
            if (selecting) {
                rightIcon.setVisibility(View.INVISIBLE);
            } else {
                rightIcon.setVisibility(showSearchBar ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    /**
     * Every lazy load resets the icon, leaves select mode and may drop security mode, so a page
     * comes back unselected.
     */
    @Override
    protected void lazyLoad() {
        if (rightIcon != null) {
            rightIcon.setImageResource(R.mipmap.ic_security_cabinet);
        }

        if (selecting) {
            setSelectMode(false);
        }

        // elapsedRealtime counts from boot and ignores clock changes; e.g. stopped at 50 000 ms
        // and loaded at 61 000 ms gives 11 000 > 10 000, so security mode ends, while at 59 000 ms
        // it stays.
        if (SystemClock.elapsedRealtime() - lastStopTime > 10 * 1000 && securityMode) {
            setSecurityMode(false);
        }
    }
    /**
     * Time of the last activity stop; 0 until then, so the first check sees the whole time since
     * boot.
     */
    long lastStopTime = 0;

    /**
     * The 保密柜 mode; nothing turns it on.
     */
    boolean securityMode;

    @Override
    protected void onActivityStop() {
        lastStopTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void onClick(View v) {
        v.getId();
        super.onClick(v);

    }

    @Override
    protected void setupSelectLayout(FrameLayout selectLayout) {
        // Old views are removed first so repeated setup never stacks two bars.
        selectLayout.removeAllViews();
        View bar = LayoutInflater.from(getContext()).inflate(R.layout.layout_select_file, null, false);
        selectLayout.addView(bar);
        deleteView = bar.findViewById(R.id.tv_select_del);
        forwardView = bar.findViewById(R.id.tv_select_forward);
        securityView = bar.findViewById(R.id.tv_select_security_cabinet);
        securityView.setVisibility(View.GONE);
        // Delete asks for confirmation before anything is removed, while forward acts at once.
        deleteView.setOnClickListener(v -> {
            showDeleteDialog(v);
        });

        forwardView.setOnClickListener(this::onForwardClick);
        securityView.setOnClickListener(this::onSecurityClick);

    }


    /**
     * An empty keyword matches nothing; otherwise a case-sensitive substring test on the sender
     * (when present) and/or the file name. Since && binds tighter than ||, the name test needs
     * searchByFileName; e.g. keyword "报告" matches file "周报告.pdf".
     */
    private boolean matchesKeyword(FileMsg item, boolean searchByFromUser, boolean searchByFileName) {
        String keyword = searchFragment.getKeyword();
        if (TextUtils.isEmpty(keyword)) return false;

        boolean nameMatches = searchByFromUser && item.getSourceName() != null && item.getSourceName().contains(keyword);

        return nameMatches || searchByFileName && item.getFileName().contains(keyword);
    }
    /**
     * Confirming routes through DeleteConfirmListener to deleteSelected with the current allItems.
     */
    private void showDeleteDialog(View view) {
        CustomDialog.MessageBuilder messageBuilder = new CustomDialog.MessageBuilder(getContext());
        messageBuilder.setTitleResId(R.string.tip);
        messageBuilder.setContent("是否删除？");
        messageBuilder.setCallback(new DeleteConfirmListener(this)
        ).show(getActivity());
    }

    private void onForwardClick(View view) {
        System.out.println("我选择了转发");
        forwardSelected();
    }


    /**
     * Moving into or out of the security cabinet only ends selection and refreshes here.
     */
    private void onSecurityClick(View view) {
        resetSelection();
    }

    /**
     * Bound to the shared 取消 header button in setEditMode.
     */
    private void onCancelClick(View view) {
        if (selecting) setSelectMode(false);
    }

    private void resetSelection() {
        setSelectMode(false);
        // With null, as in the search branch of onItemChanged, every page is refreshed instead of
        // only the current one.
        refreshFragments(null);
        showToast("操作完成");
    }

    /**
     * Back presses are consumed in order: selection first, then search (which may handle the back
     * itself), then security mode; false lets the caller handle it.
     */
    @Override
    public boolean onBackPressed() {
        if (selecting) {
            setSelectMode(false);
            return true;
        }
        if (searchShown) {
            if (!searchFragment.handleBack()) {
                setSearchShown(false);
            }
            return true;
        }
        if (securityMode) {
            setSecurityMode(false);
            return true;
        }
        return false;
    }

    /**
     * Relabels the cabinet button, updates the header, refreshes every page and posts the new flag
     * on EventBus under code 2305.
     */
    private void setSecurityMode(boolean enabled) {
        securityMode = enabled;
        securityView.setText((enabled ? "移出" : "移入") + "保密柜");
        updateButtons();
        refreshFragments(null);
        Log.d("test11", "onEvent() called with: eventMessage = [" + "------" + "]");
        EventBus.getDefault().post(new EventMessage<>(2305, enabled));
    }
    /**
     * Each message is deleted from disk, LitePal and the chat store, then selection ends and the
     * cache drops the items; while searching every page is refreshed, otherwise the current one.
     */
    public void deleteSelected(List<FileMsg> data) {
        for (FileMsg msg : data) {
            deleteMessage(msg);
        }
        setSelectMode(false);
        removeItemsFromCache(data);
        refreshFragments(searchShown ? null : getCurrentFragment()); // 刷新当前页面
        showToast("已删除所选文件");
    }

    private void deleteMessage(FileMsg msg) {
        // The local file is deleted only if it exists; the database row and the chat message are
        // removed either way.
        File file = new File(msg.getLocalPath());
        if (file.exists()) {
            file.delete();
        }
        // Rows are matched by messageId as a string, so every row with that id is removed.
        LitePal.deleteAll(FileMsg.class, "messageId = ?", String.valueOf(msg.getMessageId()));
        Message message = ChatManager.Instance().getMessage(msg.getMessageId());
        // Only a message the chat store still has is deleted there.
        if (message != null) {
            ChatManager.Instance().deleteMessage(message);
        }
    }

    @Override
    public void onItemChanged(FileMsg item) {
        // 在搜索页面,所有数据都会更新，不能只更新当前页面
        if (searchShown) {
            refreshFragments(null); // 搜索结果重新搜索
        } else {
            refreshFragments(getCurrentFragment()); // 刷新当前页面
        }
        showToast("操作完成");
    }

    @Override
    public void replaceItems(List<FileMsg> data) {
        // allItems is replaced wholesale, and all three buttons are enabled exactly when the new
        // list is non-empty; e.g. an empty list disables delete, forward and cabinet.
        allItems.clear();
        allItems.addAll(data);
        boolean showDelete = data.size() > 0;
        setButtonsEnabled(showDelete, showDelete);
    }

    /**
     * Same steps as deleteSelected for one item, but select mode is left as it is.
     */
    @Override
    public void deleteSingle(final FileMsg item) {
        deleteMessage(item);

        // 删除单独的文件项--> 刷新页面 -->更新UI页面
        removeItemsFromCache(new ArrayList<FileMsg>() {{
            add(item);
        }});
        refreshFragments(searchShown ? null : getCurrentFragment()); // 刷新当前页面
        showToast("已删除所选文件");
    }

    @Override
    public void forwardSingle(FileMsg item) {
        // A single forward overwrites allItems, so any earlier selection is replaced by this one
        // item.
        allItems.clear();
        allItems.add(item);
        forwardSelected();
    }


    private void setButtonsEnabled(boolean delete, boolean forward) {
        deleteView.setEnabled(delete);
        forwardView.setEnabled(forward);
        // The cabinet button follows the delete flag.
        securityView.setEnabled(delete);
    }

    /**
     * Does nothing on an empty selection; messages the chat store no longer has are skipped, yet
     * ForwardActivity still opens even if none remain.
     */
    private void forwardSelected() {
        if (allItems.size() > 0) {
            ArrayList<Message> list = new ArrayList<>();
            for (FileMsg msg : allItems) {
                Message message = ChatManager.Instance().getMessage(msg.getMessageId());
                if (message != null) {
                    list.add(message);
                }
            }
            Intent intent = new Intent(getContext(), ForwardActivity.class);
            intent.putExtra("messages", list);
            getActivity().startActivity(intent);
        }
    }
    @Override
    protected void loadData(Map<String, List<FileMsg>> mapTemp, Map<String, List<FileMsg>> mapAll) {
        List<FileMsg> all = new ArrayList<>();
        // Every stored file message, ordered by mediaType, is grouped into mapTemp by extension.
        List<FileMsg> list = LitePal.where().order("mediaType").find(FileMsg.class);

        for (FileMsg item : list) {
            String extension = FileUtils.getExtension(item.getRemoteUrl()); //拿文件的拓展名
            // An extension from the remote URL longer than 8 characters is set aside, and the
            // local path's extension is used instead.
            if (extension.length()>8)
            {
               extension=FileUtils.getExtension(item.getLocalPath()) ; //拿文件的拓展名即可
            }

            List<FileMsg> fileMsgs = mapTemp.get(extension);
            if (fileMsgs != null) {
                fileMsgs.add(item);
            } else {
                fileMsgs = new ArrayList<>();
                fileMsgs.add(item);
                mapTemp.put(extension, fileMsgs);
            }
        }

        // A whitelist tab collects buckets whose key equals one of its filePaths ignoring case; a
        // blacklist tab collects buckets matching none of them. E.g. blacklist [".a", ".b"]: key
        // ".c" misses both and is added when k reaches the last index, while key ".B" matches at
        // k=1 and is skipped.
        int size = tabInfos.size();
        for (int i = 0; i < size; i++) {
            final TabInfo tabInfo = tabInfos.get(i);
            List<FileMsg> msgList = new ArrayList<>();
            Iterator<String> iterator = mapTemp.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                for (int k = 0; k < tabInfo.getFilePaths().length; k++) {
                    String filePath = tabInfo.getFilePaths()[k];
                    if (tabInfo.isBlack()) { // 黑名单机制
                        if (key.equalsIgnoreCase(filePath)) {
                            break;
                        }
                        // The bucket is added only after the last entry is checked with no match;
                        // with an empty filePaths array no bucket is added.
                        if (k == tabInfo.getFilePaths().length - 1) {
                            msgList.addAll(mapTemp.get(key));
                        }
                    } else { // 白名单机制
                        if (key.equalsIgnoreCase(filePath)) {
                            msgList.addAll(mapTemp.get(key));
                            break;
                        }
                    }
                }
            }
            // Lists are stored under the tab name, so a later tab with the same name replaces an
            // earlier one.
            mapAll.put(tabInfo.getName(), msgList);

        }

        // "全部" is built only when no tab provided it, as every bucket joined in turn.
        if (mapAll.get("全部") == null) {
            List<FileMsg> msgList = new ArrayList<>();
            Iterator<String> iterator = mapTemp.keySet().iterator();
            while (iterator.hasNext()) {
                List<FileMsg> temp = mapTemp.get(iterator.next());
                if (temp != null) {
                    msgList.addAll(temp);
                }
            }
            mapAll.put("全部", msgList);
        }
    }


    @Override
    public List<FileMsg> searchItems(String keyword, FileVPAdpter.ItemFilter<FileMsg> filter) {
        List<FileMsg> list = new ArrayList<>();

        // Before loading finishes an empty list is returned rather than a partial result.
        if (!dataLoaded) return list; // 数据没加载完不能搜索，否则有可能搜不到

        // The search key "全部_搜索" reads the "全部" page.
        if (keyword.equals("全部_搜索")) keyword = "全部";

        // The keyword here names the page to read; a null snapshot gives an empty result, and a
        // null filter keeps every item.
        List<FileMsg> snapshot = getPageItems(keyword);
        if (snapshot != null) {
            for (final FileMsg item : snapshot) {
                if (filter != null && !filter.matches(item)) continue;
                list.add(item);
            }
        }
        // Results are sorted by time in the direction set by ascending.
        FileMsg.sortForTime(list, ascending);
        return list;
    }

    // 显示文件类型顶部标签
    @Override
    protected void setupTabs(List<TabInfo> tabs) {

        tabs.add(new TabInfo("文档", FileScanner.docTypes ));
        tabs.add(new TabInfo("图片",FileScanner.imageTypes));
        tabs.add(new TabInfo("多媒体", FileScanner.mediaTypes));
        // 其他 is built from the three tabs already added and marked as a blacklist, so it gets
        // every extension those tabs do not list; it must stay last.
        tabs.add(new TabInfo("其他", TabInfo.getAll(tabs)).setBlack(true)); //其他
        setKeepState(true);

    }

    // 底部分类标签
    @Override
    protected List<String> getTabNames() {
        // These names must equal the cases in query; any other name gets the filter that matches
        // nothing.
        List<String> typeList = new ArrayList<>();
        typeList.add("所有");
        typeList.add("DOC");
        typeList.add("EXCEL");
        typeList.add("PPT");
        typeList.add("PDF");
        typeList.add("文件名");
        typeList.add("发送人");
        return typeList;
    }

    /**
     * An unknown tab name gets a filter that matches nothing; only "所有" reports isFiltering as
     * true.
     */
    @Override
    public FileVPAdpter.ItemFilter<FileMsg> query(String tabName) {
        FileVPAdpter.ItemFilter<FileMsg> result = new FileVPAdpter.ItemFilter<FileMsg>() {
            @Override
            public boolean matches(FileMsg item) {
                return false;
            }

            @Override
            public boolean isFiltering() {
                return false;
            }
        };
        switch (tabName) {
            case "文件名":
                // File-name and sender tabs test only their own field against the keyword.
                result = new FileVPAdpter.ItemFilter<FileMsg>() {
                    @Override
                    public boolean matches(FileMsg item) {
                        return matchesKeyword(item, false, true);
                    }

                    @Override
                    public boolean isFiltering() {
                        return false;
                    }
                };
                break;
            case "发送人":
                result = new FileVPAdpter.ItemFilter<FileMsg>() {
                    @Override
                    public boolean matches(FileMsg item) {
                        return matchesKeyword(item, true, false);
                    }

                    @Override
                    public boolean isFiltering() {
                        return false;
                    }
                };
                break;
            case "所有":
                result = new FileVPAdpter.ItemFilter<FileMsg>() {
                    @Override
                    public boolean matches(FileMsg item) {
                        return matchesKeyword(item, true, true);
                    }

                    @Override
                    public boolean isFiltering() {
                        return true;
                    }
                };
                break;
            case "DOC":
                result = new FileVPAdpter.ItemFilter<FileMsg>() {
                    @Override
                    public boolean matches(FileMsg item) {
                        // The extension comes from the remote URL and is matched by case-sensitive
                        // prefix, so ".docx" passes the DOC tab but ".DOC" does not; the keyword
                        // must also match.
                        String extension = FileUtils.getExtension(item.getRemoteUrl());
                        return extension.startsWith(".doc") && matchesKeyword(item, true, true);
                    }

                    @Override
                    public boolean isFiltering() {
                        return false;
                    }
                };
                break;
            case "EXCEL":
                result = new FileVPAdpter.ItemFilter<FileMsg>() {
                    @Override
                    public boolean matches(FileMsg item) {
                        String extension = FileUtils.getExtension(item.getRemoteUrl());
                        return extension.startsWith(".xls") && matchesKeyword(item, true, true);
                    }

                    @Override
                    public boolean isFiltering() {
                        return false;
                    }
                };
                break;
            case "PPT":
                result = new FileVPAdpter.ItemFilter<FileMsg>() {
                    @Override
                    public boolean matches(FileMsg item) {
                        String extension = FileUtils.getExtension(item.getRemoteUrl());
                        return extension.startsWith(".ppt") && matchesKeyword(item, true, true);
                    }

                    @Override
                    public boolean isFiltering() {
                        return false;
                    }
                };
                break;
            case "PDF":
                result = new FileVPAdpter.ItemFilter<FileMsg>() {
                    @Override
                    public boolean matches(FileMsg item) {
                        String extension = FileUtils.getExtension(item.getRemoteUrl());
                        return extension.startsWith(".pdf") && matchesKeyword(item, true, true);
                    }

                    @Override
                    public boolean isFiltering() {
                        return false;
                    }
                };
                break;
        }
        return result;
    }


    // 多选选项初始化
    @Override
    public void setEditMode(boolean editMode) {
        System.out.println("我点击搜索了");
        selecting = editMode;
        selectLayout.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // The header's 取消 is shared by the pages, so the page that selects takes it.
        if (editMode && rightText != null) {
            rightText.setOnClickListener(this::onCancelClick);
        }

        // 单独点击多选的属性特殊处理
        securityView.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
                getResources().getDrawable(securityMode ?
                        R.mipmap.ic_select_security_cabinet_out : R.mipmap.ic_select_security_cabinet_in)
                , null, null);

        MessageDispatcher.send(1540, !editMode);

        refreshLayout.setEnableRefresh(!editMode);

        updateButtons();

        // Both buttons start disabled on every switch; replaceItems enables them once items are
        // chosen.
        setButtonsEnabled(false, false);

        viewPager.setScrollable(!editMode);
    }

    private void updateTitle() {

    }
      private void resetView() {

    }  private void onTabSelected(String name) {

    }
        private void onSearchChanged(String text) {
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
