/*
 * Fragment that builds its RecyclerView in code and fills it from PickUserViewModel's friend list,
 * one display name per row. The view model comes from requireActivity(), so the host activity and
 * this fragment share the same instance. In pick mode a tap posts the friend to getPickedUser,
 * where the host can observe it.
 */
package cn.talravia.kit.contact;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.talravia.kit.contact.pick.PickUserViewModel;
import cn.wildfirechat.model.UserInfo;
import cn.wildfirechat.remote.ChatManager;

import com.talravia.common.common.BaseRVAdapter;
import com.talravia.common.common.BaseViewHolder;

/**
 * My friends by name. In pick mode a tap hands the friend to the host's PickUserViewModel.
 */
public class ContactListFragment extends Fragment {

    public static ContactListFragment newInstance(boolean pick, boolean showMine) {
        Bundle args = new Bundle();
        args.putBoolean("pick", pick);
        ContactListFragment fragment = new ContactListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(requireContext());
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        // Rows use the platform's simple_list_item_1 layout, so convert only has to fill its text1
        // view.
        BaseRVAdapter<UserInfo> adapter = new BaseRVAdapter<UserInfo>() {
            @Override
            protected void convert(UserInfo user, BaseViewHolder holder, int position, int viewType) {
                holder.setText(android.R.id.text1, ChatManager.Instance().getUserDisplayName(user));
            }

            @Override
            protected int getLayoutId(int viewType) {
                return android.R.layout.simple_list_item_1;
            }
        };
        // The friend list is fetched once per activity and reused when this fragment's view is
        // recreated.
        PickUserViewModel users = ViewModelProviders.of(requireActivity()).get(PickUserViewModel.class);
        adapter.addItems(users.getFriends());
        if (requireArguments().getBoolean("pick")) {
            // Outside pick mode no click listener is set, so taps on rows do nothing.
            adapter.setItemClickListener((user, holder, position) -> users.getPickedUser().setValue(user));
        }
        list.setAdapter(adapter);
        return list;
    }
}
