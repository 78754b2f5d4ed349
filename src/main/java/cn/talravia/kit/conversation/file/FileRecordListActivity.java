/*
 * Shows the file manager inside this activity. afterViews hides the base toolbar, puts a fresh
 * FileFragment into the container and keeps it in a field, so onBackPressed can offer each back
 * press to the fragment first.
 */
package cn.talravia.kit.conversation.file;

import android.view.View;

import cn.talravia.file.fragment.FileFragment;
import cn.talravia.kit.R;
import cn.talravia.kit.WfcBaseActivity;

/**
 * Me's 文件 entry: hosts the file manager's FileFragment, which brings its own title row and takes
 * back presses first.
 */
public class FileRecordListActivity extends WfcBaseActivity {
    private FileFragment fragment;

    @Override
    protected int contentLayout() {
        return R.layout.file_record_list_activity;
    }

    @Override
    protected void afterViews() {
        toolbar.setVisibility(View.GONE);
        fragment = FileFragment.newInstance();
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    public void onBackPressed() {
        // A true from the fragment means it used the press itself; only a false lets the activity
        // close as usual.
        if (!fragment.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
