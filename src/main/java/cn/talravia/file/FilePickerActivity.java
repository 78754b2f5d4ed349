/*
 * Lets the user pick files from three tabs and returns their paths. Two tabs list fixed folders of
 * two messaging apps, and the third browses the whole external storage. All tabs and the picked
 * list share the FileSelection singleton's selectedFiles: this screen clears the list on entry and
 * sets its limit from the intent. Tabs report changes through onProgress, which recounts the list.
 * Send returns the picked files' paths in picked order.
 */
package cn.talravia.file;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.talravia.file.adapter.FilePickerShowAdapter;
import cn.talravia.file.base.BaseFragmentAdapter;
import cn.talravia.file.bean.FileEntity;
import cn.talravia.file.bean.TabInfo;
import cn.talravia.file.fragment.FileLocalAllFragment;
import cn.talravia.file.fragment.FileUsedFragment;
import cn.talravia.file.util.FileScanner;
import cn.talravia.file.util.FileSelection;
import cn.talravia.kit.R;
import cn.talravia.kit.WfcBaseActivity;

import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The file picker: the WeChat and QQ folders by type, and the whole storage; the picked files (at
 * most the extra maxCount, 9 by default) with their total size, shown and removed from a list.
 * Sending returns their paths as the extra "paths".
 */
public class FilePickerActivity extends WfcBaseActivity implements ProgressListener {
    /**
     * A process-wide singleton shared with the fragments, so selections made in any tab land in
     * one list.
     */
    private final FileSelection selection = FileSelection.getInstance();
    private FileLocalAllFragment allFragment;
    private ViewPager viewPager;
    private RecyclerView pickedView;
    private TextView pickedText;

    @Override
    protected int contentLayout() {
        return R.layout.file_picker_activity;
    }

    @Override
    protected void afterViews() {
        setTitle("选择文件");
        // Clearing here drops picks left over from an earlier opening of the picker.
        selection.selectedFiles.clear();
        selection.maxCount = getIntent().getIntExtra("maxCount", 9);
        String root = Environment.getExternalStorageDirectory().getPath() + File.separator;
        BaseFragmentAdapter<Fragment> adapter = new BaseFragmentAdapter<>(this);
        // Each TabInfo takes a title, a set of storage-relative folders and a set of absolute
        // folder paths under the storage root.
        adapter.addFragment(FileUsedFragment.newInstance(new TabInfo("微信", new String[]{"Pictures/WeiXin", "Download/WeiXin", "WeiXin"},
                new String[]{root + "Android/data/com.tencent.mm/MicroMsg/Download"})));
        adapter.addFragment(FileUsedFragment.newInstance(new TabInfo("QQ", new String[]{"Download/QQ"},
                new String[]{root + "Android/data/com.tencent.mobileqq/Tencent/QQfile_recv"})));
        allFragment = FileLocalAllFragment.newInstance();
        adapter.addFragment(allFragment);
        adapter.setTitles(Arrays.asList("微信", "QQ", "手机存储"));
        // Only the folder tabs get a listener here; the storage tab is wired below through its own
        // method.
        for (Fragment fragment : adapter.getFragments()) {
            if (fragment instanceof FileUsedFragment) ((FileUsedFragment) fragment).setListener(this);
        }
        allFragment.setSelectionListener(this);
        viewPager = findViewById(R.id.vp_picker);
        viewPager.setAdapter(adapter);
        ((TabLayout) findViewById(R.id.tl_picker)).setupWithViewPager(viewPager);

        pickedView = findViewById(R.id.rv_picked);
        pickedView.setLayoutManager(new LinearLayoutManager(this));
        FilePickerShowAdapter pickedAdapter = new FilePickerShowAdapter(this, selection.selectedFiles);
        // Removing an item only triggers a recount, since onProgress ignores its argument.
        pickedAdapter.setOnItemRemovedListener(position -> onProgress(0));
        pickedView.setAdapter(pickedAdapter);
        pickedText = findViewById(R.id.tv_picked);
        pickedText.setOnClickListener(v -> {
            pickedView.setVisibility(pickedView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            pickedAdapter.notifyDataSetChanged();
            // Refreshing the storage tab lets its list reflect items removed from the picked list.
            // The refresh is skipped until that tab has built its list.
            if (storageListed()) allFragment.refresh();
        });
        findViewById(R.id.bt_send).setOnClickListener(v -> send());
        onProgress(0);
    }

    /** Shows the count and total size of the picked files. */
    @Override
    public void onProgress(long progress) {
        // Recomputes from scratch on every call by summing File.length over all picked files; a
        // missing file counts as 0 bytes.
        long total = 0;
        for (FileEntity file : selection.selectedFiles) {
            total += file.getFile().length();
        }
        pickedText.setText("已选" + selection.selectedFiles.size() + "个 共" + FileScanner.formatFileSize(total));
    }

    private void send() {
        ArrayList<String> paths = new ArrayList<>();
        for (FileEntity file : selection.selectedFiles) {
            paths.add(file.getPath());
        }
        // The paths keep the order of selectedFiles. An empty pick still returns RESULT_OK with an
        // empty list.
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("paths", paths));
        finish();
    }

    /** In the storage browser Back goes up a folder first. */
    @Override
    public void onBackPressed() {
        // Tab 2 is the storage browser. When goUp reports nothing to go up to, Back closes the
        // screen as usual.
        if (viewPager.getCurrentItem() == 2 && storageListed() && allFragment.goUp()) {
            return;
        }
        super.onBackPressed();
    }

    /** The storage tab lists files once it has been shown with storage granted; its calls need that list. */
    private boolean storageListed() {
        View view = allFragment.getView();
        // A missing view, or a list without an adapter, means the storage tab has not listed files
        // yet.
        return view != null && view.<RecyclerView>findViewById(R.id.rl_all_file).getAdapter() != null;
    }
}
