/*
 * Forwards the token from a solved block-puzzle captcha to PasswordForgetActivity.sendAuthCode,
 * which then requests the SMS verification code.
 */
package cn.talravia.awchat.app.login;

import cn.talravia.awchat.captcha.BlockPuzzleDialog;

class CaptchaCallback implements BlockPuzzleDialog.CaptchaListener {
    private final PasswordForgetActivity activity;

    CaptchaCallback(PasswordForgetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCaptchaVerified(String token) {
        this.activity.sendAuthCode(token);
    }
}
