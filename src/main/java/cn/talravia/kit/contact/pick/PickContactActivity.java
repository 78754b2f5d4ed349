/*
 * Activity that lists either my friends or my groups with checkboxes and returns the checked ones.
 * afterViews reads the limit and the preset id lists from the intent. It then builds ids and names
 * in the same order as items, so one ListView position indexes all three. The click listener
 * enforces the limit and the uncheckable ids, and the confirm button turns checked positions back
 * into items.
 */
package cn.talravia.kit.contact.pick;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.lifecycle.ViewModelProvider;

import cn.talravia.kit.R;
import cn.talravia.kit.WfcBaseActivity;
import cn.wildfirechat.model.GroupInfo;
import cn.wildfirechat.model.UserInfo;
import cn.wildfirechat.remote.ChatManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks up to maxCount of my friends (result "pickedUsers", UserInfo list) or, with the "groups"
 * extra (see GroupPicker), of my groups (result "groupInfos", GroupInfo list).
 */
public class PickContactActivity extends WfcBaseActivity {

    /**
     * checkedIds start checked; uncheckableIds can't be checked. Either may be null.
     */
    public static Intent buildPickIntent(Context context, int maxCount, ArrayList<String> checkedIds, ArrayList<String> uncheckableIds) {
        return new Intent(context, PickContactActivity.class)
                .putExtra("max", maxCount)
                .putStringArrayListExtra("checked", checkedIds)
                .putStringArrayListExtra("uncheckable", uncheckableIds);
    }

    @Override
    protected int contentLayout() {
        return R.layout.contact_pick_activity;
    }

    @Override
    protected void afterViews() {
        boolean groups = getIntent().getBooleanExtra("groups", false);
        // Without a max extra there is no limit.
        int max = getIntent().getIntExtra("max", Integer.MAX_VALUE);
        ArrayList<String> checked = getIntent().getStringArrayListExtra("checked");
        ArrayList<String> uncheckable = getIntent().getStringArrayListExtra("uncheckable");
        setTitle(groups ? "选择群组" : "选择联系人");
        List<? extends Parcelable> items = groups ? ChatManager.Instance().getMyGroups()
                : new ViewModelProvider(this).get(PickUserViewModel.class).getFriends();
        List<String> ids = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (Parcelable item : items) {
            // GroupInfo and UserInfo are both Parcelable here, so one list type serves both modes
            // and each item is cast according to the mode.
            ids.add(groups ? ((GroupInfo) item).target : ((UserInfo) item).uid);
            names.add(groups ? ((GroupInfo) item).name : ChatManager.Instance().getUserDisplayName((UserInfo) item));
        }
        ListView listView = findViewById(R.id.pick_list);
        // In single mode the ListView unchecks the previous row itself, so max 1 never reaches the
        // limit check below. max 0 gets multiple mode, and every tap is undone.
        listView.setChoiceMode(max == 1 ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        for (int i = 0; i < ids.size(); i++) {
            // An id that is in both checked and uncheckable starts checked. Preset checks are not
            // capped by max; the limit only applies on taps.
            listView.setItemChecked(i, checked != null && checked.contains(ids.get(i)));
        }
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (uncheckable != null && uncheckable.contains(ids.get(position))) {
                listView.setItemChecked(position, false);
            } else if (listView.getCheckedItemCount() > max) {
                listView.setItemChecked(position, false);
                showToast("最多选择" + max + "个");
            }
        });
        findViewById(R.id.pick_confirm).setOnClickListener(v -> {
            ArrayList<Parcelable> picked = new ArrayList<>();
            SparseBooleanArray positions = listView.getCheckedItemPositions();
            // Walks positions in list order, so the result keeps the list's order. With nothing
            // checked, an empty list is still returned with RESULT_OK.
            for (int i = 0; i < items.size(); i++) {
                if (positions.get(i)) {
                    picked.add(items.get(i));
                }
            }
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(groups ? "groupInfos" : "pickedUsers", picked));
            finish();
        });
    }
}
