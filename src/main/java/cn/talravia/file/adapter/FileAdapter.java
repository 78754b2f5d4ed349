/*
 * Renders two item kinds in one row layout, file messages (FileMsg) and local files (FileEntity),
 * and leaves any other type unbound. Each row shows a name, a detail line, an image or type icon,
 * a divider except under the last row, and a checkbox shown only in select mode. selectedItems
 * holds the picks: toggleSelect flips membership and getSelectedItems returns a copy. Glide calls
 * go through the fragment, so setFragment must come before rows are bound.
 */
package cn.talravia.file.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import cn.talravia.file.bean.FileEntity;
import cn.talravia.file.bean.FileMsg;
import cn.talravia.file.util.DateUtils;
import cn.talravia.file.util.FileScanner;
import cn.talravia.file.util.FileSelection;
import cn.talravia.file.util.FileUtils;
import cn.talravia.file.util.ImageLoader;
import cn.talravia.kit.R;
import cn.talravia.kit.user.UserViewModel;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.talravia.common.common.BaseRVAdapter;
import com.talravia.common.common.BaseViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FileAdapter<D> extends BaseRVAdapter<D> {
    boolean selectMode;
    /**
     * Membership follows the items' equals and hashCode; the set is public, so callers can also
     * change it directly.
     */
    public Set<D> selectedItems = new HashSet<>();
    private UserViewModel userViewModel;
    private Fragment fragment;
    private RequestOptions requestOptions;

    public Fragment getFragment() {
        return fragment;
    }

    /**
     * Built once on first use: cache everything, centre-crop and show the chat placeholder;
     * setRequestOptions replaces it.
     */
    public RequestOptions getRequestOptions() {
        if (requestOptions == null) {
            requestOptions = new RequestOptions();
            requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
            requestOptions.centerCrop();
            requestOptions.placeholder(R.drawable.image_chat_placeholder);
        }

        return requestOptions;
    }

    public List<D> getSelectedItems() {
        // A copy, so callers cannot change the selection through it; order follows the HashSet,
        // not the list.
        return new ArrayList<D>(selectedItems);
    }

    public boolean isSelectMode() {
        return selectMode;
    }


    /**
     * Loads url into imageView, showing the given bitmap, or the placeholder when it is null, as a
     * thumbnail until the full image arrives.
     */
    protected void loadImage(Bitmap bitmap, String url, ImageView imageView) {
        RequestBuilder<Drawable> placeholderRequest;
        if (bitmap != null) {
            placeholderRequest = Glide.with(fragment).load(bitmap);
        } else {
            placeholderRequest = Glide.with(fragment).load(R.drawable.image_chat_placeholder);
        }
        Glide.with(fragment).load(url).thumbnail(placeholderRequest).apply(getRequestOptions()).into(imageView);
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setRequestOptions(RequestOptions requestOptions) {
        this.requestOptions = requestOptions;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        // Entering select mode starts with nothing picked; leaving it keeps the set, so picks can
        // still be read afterwards.
        if (selectMode) {
            selectedItems.clear();
        }
    }

    public void toggleSelect(D item) {
        if (selectedItems.contains(item)) {
            selectedItems.remove(item);
        } else {
            selectedItems.add(item);
        }
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_msgfile;
    }


    @Override
    protected void convert(D itemData, BaseViewHolder holder, int position, int itemType) {
        if (itemData instanceof FileMsg) {
            FileMsg msg = ((FileMsg) itemData);
            // An extension longer than 8 characters from the remote URL is replaced by the one
            // from the local path.
            String extension = FileUtils.getExtension(msg.getRemoteUrl());
            if (extension.length() > 8) {
                extension = FileUtils.getExtension(msg.getLocalPath());
            }
            if (FileUtils.isImage(extension)) {
                File file = new File(msg.getLocalPath());
                holder.setText(R.id.tv_name, FileScanner.getFileName(file));
                holder.setText(R.id.tv_detail, String.format("%s 来自%s %s", DateUtils.formatDate(msg.getServerTime()), msg.getSourceName(), ""));
                // Shows the local copy when it exists and otherwise loads from the remote URL;
                // image rows leave the size slot empty.
                loadImage(null, file.exists() ? msg.getLocalPath() : msg.getRemoteUrl(), holder.findView(R.id.iv_icon));
            } else if (FileUtils.isVideo(extension)) {
                File file = new File(msg.getLocalPath());
                // Video rows take the name from the remote URL but the size from the local file.
                holder.setText(R.id.tv_name, FileScanner.getFileNameFromUrl(msg.getRemoteUrl()));
                holder.setText(R.id.tv_detail, String.format("%s 来自%s %s", DateUtils.formatDate(msg.getServerTime()), msg.getSourceName(), FileScanner.formatFileSize(file.length())));
                loadImage(null, file.exists() ? msg.getLocalPath() : msg.getRemoteUrl(), holder.findView(R.id.iv_icon));
            } else {
                File file = new File(msg.getLocalPath());
                // If reading the message's file name throws, the local file's name is shown
                // instead.
                try {
                    holder.setText(R.id.tv_name, msg.getFileName());
                } catch (Exception e) {
                    holder.setText(R.id.tv_name, FileScanner.getFileName(file));
                }
                if (file.exists()) {
                    holder.setText(R.id.tv_detail, String.format("%s 来自%s %s", DateUtils.formatDate(msg.getServerTime()), msg.getSourceName(), FileScanner.formatFileSize(file.length())));
                } else {
                    // Without a local copy the row shows a files-expired notice instead of date,
                    // sender and size.
                    holder.setText(R.id.tv_detail, "文件已过期或已被清理");
                }
                // A recycled row may still be loading an earlier image into its icon.
                Glide.with(fragment).clear((ImageView) holder.findView(R.id.iv_icon));
                // The icon is picked from the local path's extension, not from the one chosen
                // above.
                holder.setImageResource(R.id.iv_icon, FileSelection.getInstance().getFileIcon(FileUtils.getExtension(msg.getLocalPath())));
            }

            holder.setVisible(R.id.v_line, position != getDataSize() - 1);

            int checkBoxId = R.id.cb_select;
            holder.setVisible(checkBoxId, selectMode);
            // Checked only in select mode and when this message is in selectedItems; otherwise
            // cleared, so a recycled row shows no stale tick.
            holder.setChecked(checkBoxId, selectMode ? selectedItems.contains(msg) : false);
        } else if (itemData instanceof FileEntity) {
            FileEntity file = ((FileEntity) itemData);
            File diskFile = new File(file.getPath());
            holder.setText(R.id.tv_name, diskFile.getName());
            if (diskFile.exists()) {
                holder.setText(R.id.tv_detail, String.format("%s %s", DateUtils.formatDate(diskFile.lastModified()), FileScanner.formatFileSize(diskFile.length())));
            } else {
                // A missing file shows a damaged-file notice instead of date and size.
                holder.setText(R.id.tv_detail, "文件已损坏");
            }


            // Images and videos, judged by the entity's MIME type, get a centre-cropped thumbnail;
            // other files get a type icon after any pending Glide load on the view is cleared.
            if (FileUtils.isVideo(file.getMimeType()) || FileUtils.isImage(file.getMimeType())) {
                ImageLoader.load(context, diskFile.getPath(), holder.findView(R.id.iv_icon));
                ((ImageView) holder.findView(R.id.iv_icon)).setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                Glide.with(fragment).clear((ImageView) holder.findView(R.id.iv_icon));
                holder.setImageResource(R.id.iv_icon, FileSelection.getInstance().getFileIcon(file.getMimeType()));
            }


            holder.setVisible(R.id.v_line, position != getDataSize() - 1);

            int checkBoxId = R.id.cb_select;
            holder.setVisible(checkBoxId, selectMode);
            holder.setChecked(checkBoxId, selectMode ? selectedItems.contains(file) : false);

            // Local files always hide the no-forward marker.
            holder.setVisible(R.id.iv_no_forward, false);
        }
    }
}
