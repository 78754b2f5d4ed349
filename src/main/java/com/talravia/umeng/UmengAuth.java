/*
 * Groups the sign-in callback interface with the immutable account record that UmengLogin builds
 * from the platform's reply.
 */
package com.talravia.umeng;

/**
 * What a third-party sign-in answers: the callback and the account it found.
 */
public class UmengAuth {

    /**
     * Every method receives the platform the login was started for, so one listener can serve both
     * platforms.
     */
    public interface AuthListener {
        void onAuthSuccess(LoginPlatform platform, UserInfo userInfo);

        void onAuthError(LoginPlatform platform, Throwable error);

        void onAuthCancel(LoginPlatform platform);
    }

    /**
     * The fields are final and set only in the constructor; any of them is null when the reply had
     * no value for its key.
     */
    public static class UserInfo {
        private final String uid;
        private final String name;
        private final String gender;
        private final String avatar;

        public UserInfo(String uid, String name, String gender, String avatar) {
            this.uid = uid;
            this.name = name;
            this.gender = gender;
            this.avatar = avatar;
        }

        public String getUid() {
            return uid;
        }

        public String getName() {
            return name;
        }

        public String getGender() {
            return gender;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
