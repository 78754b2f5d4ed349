/*
 * Hosts the notepad screen: it sets the title, places a NoteFragment in the container and shows a
 * draggable add button. Tapping the button opens the add screen with no extras, unlike edits,
 * which pass a note and modifyType 2.
 */
package cn.talravia.awchat.app.notepad;

import android.content.Intent;
import android.view.View;

import cn.talravia.awchat.R;
import cn.talravia.awchat.widget.DragFloatActionButton;
import cn.talravia.kit.WfcBaseActivity;

public class NotepadActivity extends WfcBaseActivity {

    private DragFloatActionButton addButton;

    private void onAddClick(View view) {
        startActivity(new Intent(this, NotepadAddActivity.class));
    }

    @Override
    protected void afterViews() {
        setTitle("记事本");
        addButton = findViewById(R.id.iv_add);
        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(this::onAddClick);
        // replace removes any fragment already in the container before adding this one.
        NoteFragment fragment = new NoteFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.containerFrameLayout, fragment)
                .commit();
    }

    @Override
    protected int contentLayout() {
        return R.layout.activity_note_list;
    }
}
