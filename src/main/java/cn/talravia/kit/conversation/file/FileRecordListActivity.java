package cn.talravia.kit.conversation.file;

import cn.talravia.kit.R;
import cn.talravia.kit.WfcBaseActivity;

/**
 * Me's 文件 entry: the host of the file manager's FileFragment (container), which the file-manager
 * work puts in; until then an empty screen.
 */
public class FileRecordListActivity extends WfcBaseActivity {

    @Override
    protected int contentLayout() {
        return R.layout.file_record_list_activity;
    }

    @Override
    protected void afterViews() {
        setTitle("文件");
    }
}
