/*
 * Lists FileEntity rows with name, size, selection mark and an icon or image thumbnail. A tap on
 * the mark reports the row's current position to the OnItemClickListener, while a tap on the row
 * opens the file through FileOpener; the adapter never changes selection itself.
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
import cn.talravia.file.util.FileSelection;

import com.bumptech.glide.Glide;

import file.open.util.FileOpener;

import java.io.File;
import java.util.List;

public class CommonFileAdapter extends RecyclerView.Adapter<FilePickerViewHolder> {
    private Context context;
    private List<FileEntity> files;

    private OnItemClickListener listener;

    public CommonFileAdapter(Context context, List<FileEntity> list) {
        this.context = context;
        this.files = list;
    }

    private void onItemClick(FilePickerViewHolder holder, View v) {
        if (null != listener) {
            // getAdapterPosition gives the row's position now, not at bind time, and is -1
            // (NO_POSITION) if the row has left the adapter.
            listener.onItemClick(holder.getAdapterPosition());
        }
    }

    private void onFileClick(File file, View v) {
       FileOpener.open(context, file.getPath(), 1);
    }

    @Override
    public void onBindViewHolder(FilePickerViewHolder holder, final int position) {
        FileEntity entity = this.files.get(position);
        final File file = new File(entity.getPath());
        holder.nameText.setText(file.getName());
        holder.detailText.setText(FileScanner.formatFileSize(file.length()));
        // A recycled row may still be loading an earlier image into its icon.
        Glide.with(context).clear(holder.typeIcon);
        // If getMimeType returns null, toLowerCase throws; the trace is printed, the mark is
        // already set and the icon stays cleared.
        try {
            if (entity.isSelected()) {
                holder.chooseIcon.setImageResource(R.mipmap.file_choice);
            } else {
                holder.chooseIcon.setImageResource(R.mipmap.file_no_selection);
            }
            String type = entity.getMimeType().toLowerCase();
            // The type is compared as a dotted extension after lowercasing, so ".JPG" becomes
            // ".jpg" and gets a thumbnail; any other value gets the icon for that type.
            if (type.equals(".png") || type.equals(".jpg") || type.equals(".gif") || type.equals(".bmp")) {
                Glide.with(context).load( new File(entity.getPath())).into(holder.typeIcon);
            } else {
                holder.typeIcon.setImageResource(FileSelection.getInstance().getFileIcon(type));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Handlers are set after the try, so they are wired even when the icon step fails.
        holder.chooseIcon.setOnClickListener(v -> onItemClick(holder, v));
        holder.contentLayout.setOnClickListener(v -> onFileClick(file, v));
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
}
