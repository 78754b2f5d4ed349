/*
 * Shows picked FileEntity items in a RecyclerView, one row per item with name, size text, a type
 * icon and a delete button. The adapter keeps the list reference given at construction. A delete
 * tap removes the item from that same list, tells the optional removal listener, and then redraws
 * every row. A row tap goes only to the optional click listener, with the position captured when
 * the row was bound.
 */
package cn.talravia.file.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.talravia.file.bean.FileEntity;
import cn.talravia.kit.R;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

public class FilePickerShowAdapter extends RecyclerView.Adapter<FilePickerShowAdapter.ItemViewHolder> {
    private OnItemRemovedListener onItemRemovedListener;
    private OnItemClickListener onItemClickListener;
    private Context context;
    /**
     * The list passed to the constructor, not a copy, so rows read from it and deletes change what
     * the caller holds.
     */
    private ArrayList<FileEntity> fileEntities;
    public FilePickerShowAdapter(Context context, ArrayList<FileEntity> fileEntities ) {
        this.context = context;
        this.fileEntities = fileEntities;
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, final int position) {
        FileEntity fileEntity = fileEntities.get(position);

        holder.nameText.setText(fileEntity.getName());
        holder.detailText.setText(fileEntity.getSize());



        // There are three icon cases: an image file shows a Glide thumbnail, another typed file
        // shows its type's icon resource, and an entry with no type shows the default picture.
        if (fileEntity.getFileType() != null) {
            if (fileEntity.getFileType().getTitle().equals("IMG")) {
                // The thumbnail is loaded by Glide from the file at getPath() and tied to the
                // context given at construction.
                Glide.with(context).load(new File(fileEntity.getPath())).into(holder.typeIcon);
            }else {
                holder.typeIcon.setImageResource(fileEntity.getFileType().getIconStyle());
            }
        } else {
            holder.typeIcon.setImageResource(R.mipmap.file_picker_def);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks without a registered listener are ignored.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });

        holder.deleteIcon.setVisibility(View.VISIBLE);
        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is removed before the listener runs, so the listener sees the list
                // without it at the position it held. notifyDataSetChanged then rebinds every row,
                // which also renews the positions captured by the click handlers.
                fileEntities.remove(position);
                if (onItemRemovedListener != null) {
                    onItemRemovedListener.onItemRemoved(position);
                }
                notifyDataSetChanged();
            }
        });
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_file_picker_show, parent, false);
        return new ItemViewHolder(view);
    }

    public void setOnItemRemovedListener(OnItemRemovedListener onItemRemovedListener) {
        this.onItemRemovedListener = onItemRemovedListener;
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return fileEntities.size();
    }



    /**
     * Holds the four views of one row, looked up once from item_file_picker_show when the holder
     * is made.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView typeIcon;
        private ImageView deleteIcon;
        private TextView nameText;
        private TextView detailText;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            typeIcon = itemView.findViewById(R.id.iv_type);
            deleteIcon = itemView.findViewById(R.id.iv_delete);
            nameText = itemView.findViewById(R.id.tv_name);
            detailText = itemView.findViewById(R.id.tv_detail);
        }
    }
}
