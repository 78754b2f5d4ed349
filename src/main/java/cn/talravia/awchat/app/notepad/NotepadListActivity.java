/*
 * Shows one category's name from NotepadItem.Tag as the title and hosts a NoteItemFragment built
 * for that type.
 */
package cn.talravia.awchat.app.notepad;

import cn.talravia.awchat.R;
import cn.talravia.awchat.bean.NotepadItem;
import cn.talravia.kit.WfcBaseActivity;

/**
 * The notes of one category ("type"), with the same row actions as the whole list.
 */
public class NotepadListActivity extends WfcBaseActivity {

    @Override
    protected void afterViews() {
        // Defaults to 0. The value must be a valid Tag index (0 to 8), since it indexes the array
        // directly.
        int type = getIntent().getIntExtra("type", 0);
        setTitle(NotepadItem.Tag[type]);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.containerFrameLayout, NoteItemFragment.newInstance(type))
                .commit();
    }

    @Override
    protected int contentLayout() {
        return R.layout.activity_note_list;
    }
}
