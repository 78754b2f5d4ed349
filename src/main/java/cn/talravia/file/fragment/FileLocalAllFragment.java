/*
 * Browses external storage in a list, starting at the storage root. onCreateView finds the views
 * and asks for storage permission; only a grant leads to initStorage, which sets the paths, filter
 * and adapter and then attaches the listeners, so goUp and refresh need that to have run. Tapping
 * a directory reloads the list for it, and goUp climbs back but never above rootPath. Tapping a
 * file toggles it in the shared FileSelection list, up to maxCount, and reports each change in
 * size as a signed byte count to selectionListener.
 */
package cn.talravia.file.fragment;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.talravia.file.ProgressListener;
import cn.talravia.file.adapter.AllFileAdapter;
import cn.talravia.file.adapter.OnItemClickListener;
import cn.talravia.file.bean.FileEntity;
import cn.talravia.file.util.ExtensionFilter;
import cn.talravia.file.util.FileScanner;
import cn.talravia.file.util.FileSelection;
import cn.talravia.kit.R;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

//本地文件列表
public class FileLocalAllFragment extends Fragment {
    /**
     * Absolute path of the directory now shown; enterDirectory and goUp change it before
     * reloading.
     */
    private String currentPath;
    /**
     * Lowest directory goUp may reach; set once to the storage root in initStorage.
     */
    private String rootPath;
    private String[] extensions = new String[0];
    /**
     * Current listing; it is the list the adapter gets, and click positions index into it.
     */
    private List<FileEntity> files;

    private ExtensionFilter filter;
    private AllFileAdapter adapter;
    private ProgressListener selectionListener;

    private RecyclerView recyclerView;
    private TextView emptyView, backView;

    //初始化本地sd卡所有 文件
    private void initStorage() {
        // Without mounted storage the method stops after the toast, leaving filter, adapter and
        // both paths null.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(getContext(), R.string.not_available, Toast.LENGTH_SHORT).show();
            return;
        }
        // Both paths start equal, so goUp returns false until a directory has been entered.
        currentPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        // The filter must exist before loadFiles, which passes it to FileScanner.
        filter = new ExtensionFilter(extensions);
        files = loadFiles(currentPath);
        adapter = new AllFileAdapter(getContext(), files, filter);
        recyclerView.setAdapter(adapter);
        // The listeners need the adapter, which exists only once storage is granted and mounted.
        setListeners();
    }

    // 加载文件列表
    private List<FileEntity> loadFiles(String path) {
        List<FileEntity> files = FileScanner.listFiles(path, filter);
        List<FileEntity> results = new ArrayList<>();
        // With hidden files off, names starting with "." are dropped in place, so the scanner's
        // own list object is returned; e.g. [".nomedia", "a.txt"] becomes ["a.txt"].
        if (!FileSelection.getInstance().showHidden) {
            for (FileEntity entity : files) {
                if (!entity.getName().startsWith(".")) {
                    results.add(entity);
                }
            }
            files.clear();
            files.addAll(results);
        }
        // Each reload also sets the empty view, so it stays in step with whatever listing was
        // loaded last.
        if (files.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
        return files;
    }

    //进入下一级目录
    private void enterDirectory(int position) {
        FileEntity fileEntity = files.get(position);
        String filePath = fileEntity.getFile().getAbsolutePath();
        // The path is recorded before loading so a later goUp starts from this directory.
        currentPath = filePath;
        files = loadFiles(filePath);
        adapter.setFiles(files);
        adapter.notifyDataSetChanged();
        // A new directory is shown from its top rather than at the old scroll offset.
        recyclerView.scrollToPosition(0);
    }


    //申请读写文件权限
    private void requestPermission() {
        // Only onGranted continues to initStorage; on denial no adapter is ever created and the
        // list stays blank.
        XXPermissions.with(this)
                .permission(Permission.Group.STORAGE)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        initStorage();
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // never is true when the permission was denied for good, so the user is
                        // sent to the system settings page to grant it there.
                        if (never) {
                            Toast.makeText(getContext(), "读写sdk权限被拒绝,请手动授予相机使用权限！", Toast.LENGTH_LONG).show();
                            // 如果是被永久拒绝就跳转到应用权限系统设置页面
                            XXPermissions.startPermissionActivity(getContext(), permissions);
                        } else {
                            Toast.makeText(getContext(), "读写sdk权限被拒绝", Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    //设置监听
    private void setListeners() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The boolean from goUp is ignored; at the root the tap simply does nothing.
                goUp();
            }
        });
        adapter.setListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A tapped file already in the selection is always removed, while a new one is
                // added only while fewer than maxCount are selected; e.g. with maxCount 9 and 9
                // selected, an unselected file shows the toast but a selected one is still
                // removed.
                FileEntity item = files.get(position);
                if (item.getFile().isDirectory()) {
                    enterDirectory(position);
                } else {
                    //选择文件
                    File file = item.getFile();
                    ArrayList<FileEntity> selectedFiles = FileSelection.getInstance().selectedFiles;
                    //移除文件
                    if (selectedFiles.contains(item)) {
                        selectedFiles.remove(item);
                        if (selectionListener != null) {
                            // The negative length lets the listener lower its running total; a
                            // 2048-byte file reports -2048 here and +2048 when added.
                            selectionListener.onProgress(-file.length());
                        }
                        // The whole list is redrawn so the selected marks match the shared
                        // selection.
                        adapter.notifyDataSetChanged();
                        //添加文件
                    } else if (FileSelection.getInstance().selectedFiles.size() < FileSelection.getInstance().maxCount) {
                        selectedFiles.add(item);
                        if (selectionListener != null) {
                            selectionListener.onProgress(file.length());
                        }

                        adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(getContext(), getString(R.string.file_select_max, FileSelection.getInstance().maxCount), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    private void initViews(View view) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView = view.findViewById(R.id.rl_all_file);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        emptyView = view.findViewById(R.id.empty_view);
        backView = view.findViewById(R.id.tv_back);

    }


    public FileLocalAllFragment() {
        // Required empty public constructor
    }


    public static FileLocalAllFragment newInstance() {
        FileLocalAllFragment fragment = new FileLocalAllFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_file_local_all, null);
        // Views are looked up before the permission request because initStorage and setListeners
        // use recyclerView, emptyView and backView.
        initViews(rootView);
        requestPermission();
        return rootView;
    }
    /**
     * Returns false at rootPath or at the filesystem root, otherwise moves to the parent and
     * reloads; e.g. with root "/r" and current "/r/docs" it moves to "/r" and returns true, and
     * the next call returns false.
     */
    public boolean goUp() {
        File file = new File(currentPath);
        String parent = file.getParent();
        // The root check is an exact string comparison with rootPath.
        if (parent == null || currentPath.equals(rootPath)) {
            return false;
        } else {
            currentPath = parent;
            files = loadFiles(parent);
            adapter.setFiles(files);
            adapter.notifyDataSetChanged();
            return true;
        }
    }

    // 刷新本地文件列表
    public void refresh() {
        // Only redraws the current list, e.g. after the shared selection changed; the directory is
        // not scanned again.
        adapter.notifyDataSetChanged();
    }


    //设置选中文件大小
    public void setSelectionListener(ProgressListener listener) {
        // The listener receives one signed byte delta per file tap, not a total.
        selectionListener = listener;
    }
}
