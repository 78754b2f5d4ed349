/* Stand-in for the IM client SDK cn.wildfirechat (not served): result of an asynchronous user lookup. */
package cn.wildfirechat.remote;

import cn.wildfirechat.model.UserInfo;

public interface GetUserInfoCallback {
    void onSuccess(UserInfo userInfo);

    void onFail(int errorCode);
}
