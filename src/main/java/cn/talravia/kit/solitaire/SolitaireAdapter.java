/*
 * Binds each solitaire item to a row with its 1-based position and an editable text field whose
 * edits are written straight back into the item, so the activity reads the current text from the
 * adapter's list when sending.
 */
package cn.talravia.kit.solitaire;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import cn.talravia.kit.R;
import cn.talravia.kit.bean.SolitaireItemInfo;
import cn.wildfirechat.remote.ChatManager;

import com.talravia.common.common.BaseRVAdapter;
import com.talravia.common.common.BaseViewHolder;

public class SolitaireAdapter extends BaseRVAdapter<SolitaireItemInfo> {
    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_solitaire;
    }

    @Override
    protected void convert(SolitaireItemInfo item, BaseViewHolder holder, int position, int viewType) {
        EditText editText = holder.findView(R.id.item_edit);
        // Rows are recycled, so the watcher left by the previous binding is removed first;
        // otherwise setting the text below would write this item's content into the previously
        // bound item.
        if(editText.getTag() != null) {
            editText.removeTextChangedListener((TextWatcher) editText.getTag());
        }
        holder.setText(R.id.item_postion, String.valueOf(position+1));
        holder.setText(R.id.item_edit, item.getContent());
        // Only unsaved rows or rows saved by the current user can be edited.
        editText.setEnabled(item.getSolitaireItemId() == 0
                ||item.getUserId().equals(ChatManager.Instance().getUserId()));
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                item.setContent(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        editText.addTextChangedListener(watcher);
        editText.setTag(watcher);
    }
}
