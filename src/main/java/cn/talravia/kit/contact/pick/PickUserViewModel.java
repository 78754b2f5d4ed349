/*
 * ViewModel holding a lazily built friend list and a LiveData for the last user picked. getFriends
 * queries the IM client only on its first call and afterwards returns the same list object.
 */
package cn.talravia.kit.contact.pick;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import cn.wildfirechat.model.UserInfo;
import cn.wildfirechat.remote.ChatManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The users a screen can pick from: my friends, fetched from the IM client once per screen; and
 * the one picked in a contact list, for the screen that hosts it.
 */
public class PickUserViewModel extends ViewModel {
    private List<UserInfo> friends;
    private final MutableLiveData<UserInfo> picked = new MutableLiveData<>();

    public MutableLiveData<UserInfo> getPickedUser() {
        return picked;
    }

    public List<UserInfo> getFriends() {
        if (friends == null) {
            friends = new ArrayList<>();
            for (String uid : ChatManager.Instance().getMyFriendList(false)) {
                UserInfo userInfo = ChatManager.Instance().getUserInfo(uid, false);
                // Friends whose user info is not available are left out, so the list can be
                // shorter than the friend id list.
                if (userInfo != null) {
                    friends.add(userInfo);
                }
            }
        }
        return friends;
    }
}
