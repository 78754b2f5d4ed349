/*
 * Wraps the ChatManager singleton for user info and for changes to my own profile. The constructor
 * registers the model for user info updates and onCleared unregisters it, so the listener lives
 * exactly as long as the model, and updates are pushed into userInfoLiveData. Each asynchronous
 * method returns a fresh LiveData that gets one value when its ChatManager callback fires, so
 * callers must observe the object they were given.
 */
package cn.talravia.kit.user;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import cn.talravia.kit.common.OperateResult;
import cn.wildfirechat.message.MessageContentMediaType;
import cn.wildfirechat.model.ModifyMyInfoEntry;
import cn.wildfirechat.model.ModifyMyInfoType;
import cn.wildfirechat.model.UserInfo;
import cn.wildfirechat.remote.ChatManager;
import cn.wildfirechat.remote.GeneralCallback;
import cn.wildfirechat.remote.GetUserInfoCallback;
import cn.wildfirechat.remote.OnUserInfoUpdateListener;
import cn.wildfirechat.remote.UploadMediaCallback;

import java.util.Collections;
import java.util.List;

/**
 * The signed-in user and other users through the IM client, with my own info changes; the
 * changed users arrive in userInfoLiveData while the model lives.
 */
public class UserViewModel extends ViewModel implements OnUserInfoUpdateListener {
    private final MutableLiveData<List<UserInfo>> userInfoLiveData = new MutableLiveData<>();

    public UserViewModel() {
        // Must stay paired with onCleared, or the singleton keeps this model and its LiveData
        // alive.
        ChatManager.Instance().addOnUserInfoUpdateListener(this);
    }

    @Override
    protected void onCleared() {
        ChatManager.Instance().removeOnUserInfoUpdateListener(this);
    }

    @Override
    public void onUserInfoUpdate(List<UserInfo> userInfos) {
        // setValue must run on the main thread; each update replaces the previous list rather than
        // merging with it.
        userInfoLiveData.setValue(userInfos);
    }

    public MutableLiveData<List<UserInfo>> userInfoLiveData() {
        return userInfoLiveData;
    }

    public String getUserId() {
        return ChatManager.Instance().getUserId();
    }

    public UserInfo getUserInfo(String userId, boolean refresh) {
        return ChatManager.Instance().getUserInfo(userId, refresh);
    }

    /** The user once loaded; null when the lookup fails. */
    public MutableLiveData<UserInfo> getUserInfoAsync(String userId, boolean refresh) {
        // A failed lookup also sets a value, null, so an observer always hears back but must
        // handle null.
        MutableLiveData<UserInfo> data = new MutableLiveData<>();
        ChatManager.Instance().getUserInfo(userId, refresh, new GetUserInfoCallback() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                data.setValue(userInfo);
            }

            @Override
            public void onFail(int errorCode) {
                data.setValue(null);
            }
        });
        return data;
    }

    public MutableLiveData<OperateResult<Boolean>> modifyMyInfo(List<ModifyMyInfoEntry> values) {
        // Success carries true and code 0; failure carries false and the error code.
        MutableLiveData<OperateResult<Boolean>> result = new MutableLiveData<>();
        ChatManager.Instance().modifyMyInfo(values, new GeneralCallback() {
            @Override
            public void onSuccess() {
                result.setValue(new OperateResult<>(true, 0));
            }

            @Override
            public void onFail(int errorCode) {
                result.setValue(new OperateResult<>(false, errorCode));
            }
        });
        return result;
    }

    /** Uploads the picture at localPath and makes it my portrait; the result is its URL. */
    public MutableLiveData<OperateResult<String>> updateMyPortrait(String localPath) {
        MutableLiveData<OperateResult<String>> result = new MutableLiveData<>();
        // Two steps: upload the file as PORTRAIT media, then set the returned URL as my portrait;
        // the result is set only after both finish.
        ChatManager.Instance().uploadMediaFile(localPath, MessageContentMediaType.PORTRAIT.getValue(), new UploadMediaCallback() {
            @Override
            public void onSuccess(String remoteUrl) {
                ModifyMyInfoEntry entry = new ModifyMyInfoEntry(ModifyMyInfoType.Modify_Portrait, remoteUrl);
                ChatManager.Instance().modifyMyInfo(Collections.singletonList(entry), new GeneralCallback() {
                    @Override
                    public void onSuccess() {
                        result.setValue(new OperateResult<>(remoteUrl, 0));
                    }

                    @Override
                    public void onFail(int errorCode) {
                        // Either step's failure yields an OperateResult holding only the error
                        // code, so observers cannot tell which step failed.
                        result.setValue(new OperateResult<>(errorCode));
                    }
                });
            }

            @Override
            public void onProgress(long uploaded, long total) {
            }

            @Override
            public void onFail(int errorCode) {
                result.setValue(new OperateResult<>(errorCode));
            }
        });
        return result;
    }
}
