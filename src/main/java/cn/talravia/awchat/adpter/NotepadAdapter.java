/*
 * Binds notepad items to item_notepad rows: the title, a pin marker, a tag label and icon picked
 * by the item's type, the creation time, plain-text content and a preview of the first image in
 * the HTML content. The content is parsed once with Jsoup, and that one document feeds both the
 * text view and the image lookup. If a more-button listener was set before binding, each row gets
 * it.
 */
package cn.talravia.awchat.adpter;

import android.view.View;
import android.widget.TextView;

import cn.talravia.awchat.R;
import cn.talravia.awchat.bean.NotepadItem;
import cn.talravia.file.util.ImageLoader;

import com.talravia.common.common.BaseRVAdapter;
import com.talravia.common.common.BaseViewHolder;

import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class NotepadAdapter extends BaseRVAdapter<NotepadItem> {
    View.OnClickListener onMoreClickListener;
    @Override
    protected void convert(NotepadItem item, BaseViewHolder holder, int position, int viewType) {
        holder.setText(R.id.tv_title, item.getTitle())
                .setVisibility(R.id.istop,item.getIsTop()==1?View.VISIBLE:View.GONE);
        // The type is used directly as an index into Tag and TagIcon, so it must fall within both
        // arrays.
        holder.setText(R.id.tag, NotepadItem.Tag[item.getType()])
                .setIcon(R.id.tag, NotepadItem.TagIcon[item.getType()]);
        holder.setText(R.id.tv_time, item.getCreate_time());
        TextView textContentView = holder.findView(R.id.tv_content);
        // Line breaks are swapped for a placeholder (a private-use character typed text does not
        // hold) so they survive text extraction
        Document doc = Jsoup.parse(item.getContent().replace("<br>","\uE000"));
        textContentView.setText(doc.body().text().replace("\uE000","\n"));
        List<Element> imgs = doc.body().select("img");
        // Only the first img is previewed. With none, the image view is hidden so a reused row
        // drops its old picture.
        if(imgs.size() > 0){
            System.out.println("图片路径："+imgs.get(0).attr("src"));
            ImageLoader.load(context, imgs.get(0).attr("src"), holder.findView(R.id.iv_pic));
            holder.setVisibility(R.id.iv_pic,View.VISIBLE);
        }else {
            holder.setVisibility(R.id.iv_pic,View.GONE);
        }
        if(onMoreClickListener!=null){
            // The tag carries the row position, since one listener serves every row.
            holder.findView(R.id.iv_more).setTag(position);
            holder.setOnClickListener(R.id.iv_more,onMoreClickListener);

        }
    }

    public void setOnMoreClickListener(View.OnClickListener clickListener){
        this.onMoreClickListener = clickListener;
    }
    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_notepad;
    }
}
