/*
 * Holds the views of one file-picker row, each found by id once when the holder is created and
 * then reached through public fields. A row has a type icon, a choose icon, a content area, name
 * and detail texts, and a divider line.
 */
package cn.talravia.file.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.talravia.kit.R;

public class FilePickerViewHolder extends RecyclerView.ViewHolder {
    public ImageView typeIcon;
    public ImageView chooseIcon;
    public View contentLayout;
    public TextView nameText;
    public TextView detailText;
    public View divider;

    public FilePickerViewHolder(@NonNull View itemView) {
        super(itemView);
        typeIcon = itemView.findViewById(R.id.iv_type);
        contentLayout = itemView.findViewById(R.id.layout_content);
        nameText = itemView.findViewById(R.id.tv_name);
        detailText = itemView.findViewById(R.id.tv_detail);
        chooseIcon = itemView.findViewById(R.id.iv_choose);
        divider = itemView.findViewById(R.id.line);
    }

}
