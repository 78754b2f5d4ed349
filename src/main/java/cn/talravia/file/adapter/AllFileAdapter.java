/*
 * Binds a list of FileEntity paths to file-picker rows: folders show only a folder icon and name,
 * while files also show their size, a selection mark and an image thumbnail or type icon. Both a
 * row tap and a tap on the mark report the bound position to the OnItemClickListener, which owns
 * any selection change. setFiles only swaps the list reference, so the caller must notify the
 * adapter for rows to redraw.
 */
package cn.talravia.file.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.talravia.file.bean.FileEntity;
import cn.talravia.kit.R;
import cn.talravia.file.util.FileScanner;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileFilter;
import java.util.List;

public class AllFileAdapter extends RecyclerView.Adapter<FilePickerViewHolder> {

    private Context context;
    private List<FileEntity> files;
    private FileFilter filter;

    private OnItemClickListener listener;

    public AllFileAdapter(Context context, List<FileEntity> files, FileFilter filter) {
        this.files = files;
        this.context = context;
        this.filter = filter;
    }

    private void onItemClick(int position, View v) {
        if (null != listener) {
            listener.onItemClick(position);
        }
    }

    /**
     * Reports through the same onItemClick as a row tap, so the listener cannot tell the two
     * apart.
     */
    private void onSelectClick(int position, View v) {
        if (null != listener) {
            listener.onItemClick(position);
        }
    }

    @Override
    public void onBindViewHolder(FilePickerViewHolder holder, final int position) {
        FileEntity file = files.get(position);
        // Name and size are read from disk on every bind, not from the entity.
        File diskFile = new File(file.getPath());
        holder.nameText.setText(diskFile.getName());
        // A recycled row may still be loading an earlier image into its icon.
        Glide.with(context).clear(holder.typeIcon);
            // Folder rows hide the mark, divider and detail; the file branch shows them again
            // because a recycled row may have been a folder.
            if (diskFile.isDirectory()) {
                //图标
                holder.typeIcon.setImageResource(R.mipmap.file_picker_folder);
                holder.chooseIcon.setVisibility(View.GONE);
                holder.divider.setVisibility(View.GONE);
                holder.detailText.setText("");
                holder.detailText.setVisibility(View.GONE);
            } else {
                if (file.getFileType() != null) {
                    // Only the IMG type gets a real thumbnail; other known types use their own
                    // icon, and an unknown type uses the default icon.
                    if (file.getFileType().getTitle().equals("IMG")) {
                        Glide.with(context).load( new File(file.getPath())).into(holder.typeIcon);
                    } else {
                        holder.typeIcon.setImageResource(file.getFileType().getIconStyle());
                    }
                } else {
                    holder.typeIcon.setImageResource(R.mipmap.file_picker_def);
                }
                holder.divider.setVisibility(View.VISIBLE);
                holder.chooseIcon.setVisibility(View.VISIBLE);
                holder.detailText.setVisibility(View.VISIBLE);
                // A file that no longer exists has length 0, and that zero is what gets formatted.
                holder.detailText.setText(FileScanner.formatFileSize(diskFile.length()));
                if (file.isSelected()) {
                    holder.chooseIcon.setImageResource(R.mipmap.file_choice);
                } else {
                    holder.chooseIcon.setImageResource(R.mipmap.file_no_selection);
                }
            }
        // The position is captured at bind time, so handlers are replaced on each bind to stay
        // current.
        holder.contentLayout.setOnClickListener(v -> onItemClick(position, v));
        holder.chooseIcon.setOnClickListener(v -> onSelectClick(position, v));
    }

    @Override
    public FilePickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_file_picker, parent, false);
        return new FilePickerViewHolder(v);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    public void setFiles(List<FileEntity> files) {
        this.files = files;
    }
}
