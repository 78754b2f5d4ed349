package cn.talravia.kit.contact.pick;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import cn.wildfirechat.model.UserInfo;

/**
 * The user picked in a contact list, shared by the list and the screen that hosts it.
 */
public class PickUserViewModel extends ViewModel {
    private final MutableLiveData<UserInfo> picked = new MutableLiveData<>();

    public MutableLiveData<UserInfo> getPickedUser() {
        return picked;
    }
}
