/*
 * Shows the signed-in user's profile tab: a header bar, the avatar, display name and account line,
 * and entries that open settings, notifications, file records, favorites, the QR code, help pages,
 * feedback, theme choice and image sharing. onCreateView inflates and binds the views, then
 * initData loads the user through UserViewModel in two ways: a one-shot request bound to the view
 * lifecycle and a forever observer of user list changes. Both paths store the result in
 * currentUser and redraw through updateUserViews, and the QR code and profile clicks read
 * currentUser. The forever observer is only removed in onDestroyView, so initData and
 * onDestroyView must run as a pair.
 */
package cn.talravia.awchat.app.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.talravia.awchat.R;
import cn.talravia.awchat.app.setting.FeedBackActivity;
import cn.talravia.awchat.app.setting.MyInfoActivity;
import cn.talravia.awchat.app.setting.SettingActivity;
import cn.talravia.file.CustomDialog;
import cn.talravia.kit.AppSettings;
import cn.talravia.kit.WfcWebViewActivity;
import cn.talravia.kit.conversation.file.FileRecordListActivity;
import cn.talravia.kit.favorite.FavoriteListActivity;
import cn.talravia.kit.qrcode.QRCodeActivity;
import cn.talravia.kit.settings.MessageNotifySettingActivity;
import cn.talravia.kit.user.UserViewModel;
import cn.talravia.kit.widget.OptionItemView;
import cn.wildfirechat.model.UserInfo;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.talravia.common.common.BaseDialog;
import com.talravia.common.listener.dialog.DialogListener;
import com.talravia.common.util.DisplayUtils;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class MeFragment extends Fragment {

    /**
     * Header bar views; initData sets the title and hides left_back, right_query and right_more.
     */
    @BindView(R.id.tv_left)
    TextView tv_left;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.left_back)
    ImageView left_back;
    @BindView(R.id.right_query)
    ImageView right_query;
    @BindView(R.id.right_more)
    ImageView right_more;

    @BindView(R.id.meLinearLayout)
    RelativeLayout meLinearLayout;
    @BindView(R.id.portraitImageView)
    ImageView portraitImageView;
    @BindView(R.id.nameTextView)
    TextView nameTextView;
    @BindView(R.id.accountTextView)
    TextView accountTextView;
    @BindView(R.id.notificationOptionItemView)
    OptionItemView notificationOptionItem;
    @BindView(R.id.settintOptionItemView)
    OptionItemView settingOptionItem;
    @BindView(R.id.fileRecordOptionItemView)
    OptionItemView fileRecordOptionItem;
    /**
     * The user last shown. It is null until a load succeeds, and it goes back to null if the
     * one-shot load returns null; then showErcode does nothing and showMyInfo passes a null extra.
     */
    private UserViewModel viewModel;
    private UserInfo currentUser;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.main_fragment_me, container, false);
        // Binding must happen before initData, which writes to tv_title and the header icons.
        ButterKnife.bind(this, view);
        initData();
        return view;
    }

    private void initData(){
        tv_title.setText("我的");
        left_back.setVisibility(View.GONE);
        right_query.setVisibility(View.GONE);
        right_more.setVisibility(View.GONE);

        // The ViewModel is scoped to this fragment, so the same instance is returned on later
        // calls for it.
        viewModel = ViewModelProviders.of(this).get(UserViewModel.class);
        // One-shot load of the signed-in user. The boolean argument is passed straight to
        // UserViewModel, and observing with the view lifecycle owner stops delivery once the view
        // is destroyed.
        viewModel.getUserInfoAsync(viewModel.getUserId(), true).observe(getViewLifecycleOwner(), userInfo -> onUserLoaded(userInfo));
        // observeForever is tied to no lifecycle, so this observer keeps firing until
        // onDestroyView removes it. userObserver is already set here because field initializers
        // run when the fragment is constructed.
        viewModel.userInfoLiveData().observeForever(userObserver);
    }

    private void onUserLoaded(UserInfo userInfo) {
        // Stored even when null, which clears any earlier user.
        currentUser = userInfo;
        if (userInfo != null) {
            updateUserViews(userInfo);
        }
    }

    private void updateUserViews(UserInfo userInfo) {
        // The avatar is center-cropped with 5dp corners, converted to pixels for the screen
        // density, and the placeholder shows while the image loads.
        RequestOptions options = new RequestOptions().placeholder(R.mipmap.me_default_avatar).transform(new CenterCrop(), new RoundedCorners(DisplayUtils.dp2px(getContext(), 5)));
        Glide.with(this)
                .load(userInfo.portrait)
                .apply(options)
                .into(portraitImageView);
        nameTextView.setText(userInfo.displayName);
        // The account line is a fixed label followed by the user's name field, not the uid.
        accountTextView.setText("畅聊号: " + userInfo.name);
        // Writes the uid into the static AppSettings.authToken, so each redraw from either load
        // path also updates that shared value.
        AppSettings.authToken = userInfo.uid;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with observeForever in initData. Without this call the observer would keep
        // redrawing views of a destroyed hierarchy and keep this fragment reachable.
        viewModel.userInfoLiveData().removeObserver(userObserver);
    }

    @OnClick(R.id.share)
    void Share() {

        // Without storage permission, a dialog explains the need first, and nothing is copied or
        // shared on this pass.
        if (!XXPermissions.isGranted(getContext(), Permission.Group.STORAGE)) {
            // 请求存储卡权限
            new CustomDialog.MessageBuilder(getContext(), true)
                    .setTitleResId(R.string.permissions_use_desc)
                    .setContentResId(R.string.storage_use_desc)
                    .setSureText("去授权")
                    .setSureColor(R.color.red)
                    .setCancelText("取消")
                    .setCancelColor(R.color.text_color_hint)
                    .setCallback(new DialogListener<Object>() {
                        @Override
                        public void onConfirm(BaseDialog dialog, Object data) {
                            // 申请存储卡权限
                            XXPermissions.with(getContext())
                                    .permission(Permission.Group.STORAGE)
                                    .request(new OnPermissionCallback() {

                                        @Override
                                        public void onGranted(List<String> permissions, boolean all) {
                                            // Re-enters Share, which now takes the copy-and-share
                                            // branch. If only part of the group was granted (all
                                            // is false), the check fails again and the dialog
                                            // reappears.
                                            Share();
                                        }

                                        @Override
                                        public void onDenied(List<String> permissions, boolean never) {
                                            Toast.makeText(getContext(), "获取存储权限失败，请手动开启!", Toast.LENGTH_SHORT).show();
                                            // 如果是被拒绝的，那么就跳转到应用详情面板进行授权
                                            XXPermissions.startPermissionActivity(getContext(), permissions);
                                        }
                                    });
                        }

                        @Override
                        public void onCancel(BaseDialog dialog) {
                        }
                    }).show(getActivity());
        } else {


            try {
                // 将 assets 中的分享图片复制到外部文件目录
                String fileName = getContext().getExternalFilesDir("file").getPath() + File.separatorChar + "share.png";
                File file = new File(fileName);
                // Returns false when the file already exists. The existing file is then reused,
                // because the FileOutputStream below truncates it.
                file.createNewFile();
                try (final InputStream inputStream = getResources().getAssets().open("share.png");
                     final FileOutputStream outputStream = new FileOutputStream(file)) {
                    // Copies in chunks of up to 100 bytes, and write uses the count actually read.
                    // For example, a 250-byte asset goes out as 100, 100 and 50 bytes before read
                    // returns -1. Try-with-resources closes both streams even when the copy
                    // throws.
                    byte[] bytes = new byte[100];
                    int i = -1;
                    while ((i = inputStream.read(bytes)) != -1) {
                        outputStream.write(bytes, 0, i);
                    }
                    outputStream.flush();
                }

                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);

                // Android 7.0 及以上通过 FileProvider 共享文件
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // The authority must match a FileProvider declared in the app manifest, and
                    // the file must lie under a path that provider exposes; otherwise
                    // getUriForFile throws IllegalArgumentException.
                    Uri contentUri = FileProvider.getUriForFile(getContext(), "cn.talravia.awchat.provider", file);
                    // Grants read access on this URI to one fixed package ahead of time. The flag
                    // below covers whichever app the chooser picks.
                    getContext().grantUriPermission("com.tencent.mm", contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // Adds the absolute path as an extra keyed "path" alongside the stream URI.
                    shareIntent.putExtra("path", file.getAbsolutePath());
                } else {
                    // Below API 24 a file URI can still go to other apps; from 24 on, that throws
                    // FileUriExposedException, which is why the branch exists.
                    Uri uri = Uri.fromFile(file);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                }
                shareIntent.setType("image/*");
                Intent mIntent = Intent.createChooser(shareIntent, "分享给");
                // Checks the plain send intent, not the chooser, so the chooser starts only when
                // at least one app accepts an image share; otherwise the tap has no visible
                // effect.
                if (shareIntent.resolveActivity(getContext().getPackageManager()) != null) {
                    startActivity(mIntent);
                }
            } catch (IOException e) {
                System.out.println("分享失败");
                e.printStackTrace();
                Toast.makeText(getContext(), "分享失败", Toast.LENGTH_SHORT).show();
            }
        }

    }

    @OnClick(R.id.notificationOptionItemView)
    void msgNotifySetting(){
        Intent intent = new Intent(getActivity(), MessageNotifySettingActivity.class);
        startActivity(intent);
    }

    @OnClick({R.id.setting, R.id.settintOptionItemView})
    void setting() {
        Intent intent = new Intent(getActivity(), SettingActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.ercode)
    void showErcode() {
        // Nothing happens until a user has loaded.
        if (currentUser == null) {
            return;
        }
        // The QR payload is a fixed scheme prefix followed by the uid.
        String qrCode = "awchat://user/" + currentUser.uid;
        Intent intent = QRCodeActivity.buildIntent(getActivity(), "二维码", currentUser.portrait, qrCode, currentUser.displayName);
        startActivity(intent);
    }

    @OnClick(R.id.meLinearLayout)
    void showMyInfo() {
        Intent intent = new Intent(getActivity(), MyInfoActivity.class);
        intent.putExtra("userInfo", currentUser);
        startActivity(intent);
    }

    @OnClick(R.id.fileRecordOptionItemView)
    void files() {
        Intent intent = new Intent(getActivity(), FileRecordListActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.favOptionItemView)
    void fav() {
        Intent intent = new Intent(getActivity(), FavoriteListActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.themeOptionItemView)
    void theme() {
        // The theme choice lives in the private preferences file "config"; a missing key reads as
        // dark (true).
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
        boolean isDarkTheme = sharedPreferences.getBoolean("darkTheme", true);

        new MaterialDialog.Builder(getContext())
                .items(R.array.themes)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                        // Only a real change is saved and restarts the app: position 0 stores
                        // false and position 1 stores true. For example, with true stored, picking
                        // 0 writes false and restarts, while picking 1 does nothing.
                        if (position == 0 && isDarkTheme) {
                            // apply updates the in-memory preferences at once and writes to disk
                            // later, so reads in this process after the restart already see the
                            // new value.
                            sharedPreferences.edit().putBoolean("darkTheme", false).apply();
                            restartApp();
                        } else if (position == 1 && !isDarkTheme) {
                            sharedPreferences.edit().putBoolean("darkTheme", true).apply();
                            restartApp();
                        }
                    }

                })
                .show();
    }

    private void restartApp() {
        // Relaunches the app's launcher activity. With CLEAR_TOP, if that activity is already in
        // the task, the activities above it are finished.
        Intent intent = getActivity().getApplicationContext().getPackageManager()
                .getLaunchIntentForPackage(getActivity().getApplicationContext().getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @OnClick(R.id.help)
    void Help() {
        // Appends the current time in milliseconds as a query parameter so each open requests a
        // distinct URL; Faq and About do the same.
        WfcWebViewActivity.startWithUrl(getContext(), "操作说明", "http://www.portal.example/faq/APPZN.html?time=" + System.currentTimeMillis());
    }

    @OnClick(R.id.faq)
    void Faq() {
        WfcWebViewActivity.startWithUrl(getContext(), "常见问题", "http://www.portal.example/faq/helps.html?time=" + System.currentTimeMillis());
    }

    @OnClick(R.id.feedback)
    void Feedback() {
        startActivity( new Intent(getContext(), FeedBackActivity.class));
    }

    @OnClick(R.id.about)
    void About() {
        WfcWebViewActivity.startWithUrl(getContext(), "关于我们", "http://www.portal.example/privacy/about.html?time=" + System.currentTimeMillis());
    }

    /**
     * Reacts to any change of the user list. Only the entry whose uid matches the signed-in user
     * updates currentUser and the views; a null list, or a list without that uid, changes nothing.
     */
    private Observer<List<UserInfo>> userObserver = new Observer<List<UserInfo>>() {
        @Override
        public void onChanged(@Nullable List<UserInfo> userInfos) {
            if (userInfos == null) {
                return;
            }
            for (UserInfo info : userInfos) {
                // Stops at the first match, so later entries with the same uid are ignored.
                if (info.uid.equals(viewModel.getUserId())) {
                    currentUser = info;
                    updateUserViews(currentUser);
                    break;
                }
            }
        }
    };
}
