/*
 * Lists the files of one type group found under a directory's paths, and lets the user toggle them
 * in a selection shared through the FileSelection singleton. onCreateView shows the progress bar
 * and asks for storage permission. When permission is granted, a FileScanTask scans the paths from
 * tabInfo and calls onFilesLoaded back. That callback filters the files by typeInfo, builds a
 * fresh adapter over the kept files and attaches the tap handler. Each toggle reports the file's
 * size, positive when added and negative when removed, to the ProgressListener so the host can
 * keep a running total.
 */
package cn.talravia.file.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.talravia.file.FileScanTask;
import cn.talravia.file.ProgressListener;
import cn.talravia.file.adapter.CommonFileAdapter;
import cn.talravia.file.adapter.OnItemClickListener;
import cn.talravia.file.bean.FileEntity;
import cn.talravia.file.bean.TabInfo;
import cn.talravia.file.util.FileSelection;
import cn.talravia.kit.R;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;

import java.util.ArrayList;
import java.util.List;

public class FileUsedItemFragment extends Fragment implements FileScanTask.Callback{

    /**
     * Supplies the scan paths ("tabInfoDir"). typeInfo ("tabInfoType") supplies the entries each
     * file is filtered against.
     */
    TabInfo tabInfo;
    TabInfo typeInfo;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private ProgressBar progressBar;
    private CommonFileAdapter adapter;
    private ProgressListener listener;

    /**
     * files must be the same list the adapter shows, so a tapped position indexes the right entry.
     */
    private void setItemSelectListener(List<FileEntity> files) {
        adapter.setListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                FileEntity fileEntity = files.get(position);
                fileEntity.getPath();
                // The list is shared through the singleton, so a file selected on one page counts
                // toward the limit on every page. contains and remove rely on FileEntity equality.
                ArrayList<FileEntity> selectedFiles = FileSelection.getInstance().selectedFiles;
                if(selectedFiles.contains(fileEntity)) {
                     selectedFiles.remove(fileEntity);
                    if(listener!= null) {
                        // The size string must parse as a long, or NumberFormatException is
                        // thrown. Selecting a 2048 file and then deselecting it reports +2048 and
                        // then -2048, which sum to zero.
                        listener.onProgress(-Long.parseLong(fileEntity.getSize()));
                    }
                    adapter.notifyDataSetChanged();
                }else {
                    // Once the shared list holds maxCount files, adding is refused with a toast.
                    // With maxCount 9, the tenth tap is rejected, but removals still work.
                    if(FileSelection.getInstance().selectedFiles.size() < FileSelection.getInstance().maxCount) {
                        selectedFiles.add(fileEntity);
                        if(listener!= null) {
                            listener.onProgress(Long.parseLong(fileEntity.getSize()));
                        }
                        adapter.notifyDataSetChanged();
                    }else {
                        Toast.makeText(getContext(), getString(R.string.file_select_max,FileSelection.getInstance().maxCount),Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
    }

    private void initViews(View view) {
        tabInfo = (TabInfo) getArguments().getSerializable("tabInfoDir");
        typeInfo = (TabInfo) getArguments().getSerializable("tabInfoType");

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.recyclerView = view.findViewById(R.id.rl_normal_file);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        this.emptyView = view.findViewById(R.id.empty_view);
        this.progressBar = view.findViewById(R.id.progress);
        progressBar.setVisibility(View.VISIBLE);

    }


    public static FileUsedItemFragment newInstance(TabInfo dirInfo,TabInfo typeInfo){
        Bundle args = new Bundle();
        args.putSerializable("tabInfoDir", dirInfo);
        args.putSerializable("tabInfoType", typeInfo);
        FileUsedItemFragment fragment = new FileUsedItemFragment();
        fragment.setArguments(args);
        return fragment;
    }
    public void requestStoragePermission() {
        XXPermissions.with(this)
                .permission(Permission.Group.STORAGE)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // Scans both the main paths and the extra paths of the directory tab, and
                        // the task calls onFilesLoaded on this fragment.
                        new FileScanTask(getContext(), FileUsedItemFragment.this, tabInfo.getFilePaths(), tabInfo.getFileExtraPaths()).execute();

                    }
                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // When the denial is permanent, the user is also sent to the app's
                        // permission settings, because asking again would not show a prompt.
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

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_file_used_item,null);
        initViews(view);
        requestStoragePermission();
        return view;
    }

    /**
     * Each file's getMimeType() is matched against the typeInfo entries whole. For example, the
     * entry ".docx" matches a value of ".docx", and a file with no extension ("") matches none.
     * In black mode a file is kept only after reaching the last entry with no match. With null or
     * empty entries, no file is kept in either mode.
     */
    @Override
    public void onFilesLoaded(List<FileEntity> fileList) {
        List<FileEntity> currentfileList = new ArrayList<>();
        //过滤
        for(FileEntity fileEntity:fileList) {
            // With no entries the inner loop never runs, so in either mode nothing is kept.
            if(typeInfo.getFilePaths() == null) continue;
            for(int i = 0; i < typeInfo.getFilePaths().length; i++) {
                if(typeInfo.isBlack()){
                   String currType = typeInfo.getFilePaths()[i];
                   if(currType.equals(fileEntity.getMimeType())) {
                       break;
                   }
                   if(i == typeInfo.getFilePaths().length - 1){
                       currentfileList.add(fileEntity);
                   }

                }else {
                    String currType = typeInfo.getFilePaths()[i];
                    if(currType.equals(fileEntity.getMimeType())) {
                        currentfileList.add(fileEntity);
                        break;
                    }
                }
            }

        }
        // The progress bar is hidden whatever the result, and the empty view shows only when no
        // file survived the filter.
        progressBar.setVisibility(View.GONE);
        if (currentfileList.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
        // A new adapter is created on each load, so the tap handler is attached afterwards, to
        // that adapter and its own list.
        adapter = new CommonFileAdapter(getContext(), currentfileList);
        recyclerView.setAdapter(adapter);
        setItemSelectListener(currentfileList);
    }
}
