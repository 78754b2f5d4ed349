/*
 * Binds per-type notepad counts to item_notepad_type rows: the type's label from NotepadItem.Tag
 * and a line with the total count.
 */
package cn.talravia.awchat.adpter;

import android.view.View;

import cn.talravia.awchat.R;
import cn.talravia.awchat.bean.NotepadItem;
import cn.talravia.awchat.bean.NotepadTypeInfo;

import com.talravia.common.common.BaseRVAdapter;
import com.talravia.common.common.BaseViewHolder;

public class NotepadTypeAdapter extends BaseRVAdapter<NotepadTypeInfo.ResultBean.ItemsBean> {

    @Override
    protected void convert(NotepadTypeInfo.ResultBean.ItemsBean  item, BaseViewHolder holder, int position, int viewType) {
        holder.setText(R.id.tv_tag, NotepadItem.Tag[item.getType()])
                .setText(R.id.tv_total_num,"总共"+item.getTotal()+"篇");
        // The today count is set to a fixed zero and hidden on every row.
        holder.setText(R.id.tv_today_num,"今日0篇")
                .setVisibility(R.id.tv_today_num, View.GONE);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_notepad_type;
    }
}
