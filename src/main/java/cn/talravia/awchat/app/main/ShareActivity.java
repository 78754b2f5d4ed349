/*
 * Turns content shared from other apps into a hand-off to ForwardActivity. onCreate sends
 * logged-out users to LoginActivity; otherwise it shows a loading dialog and waits for the IM
 * service via checkConnect. Once connected, getShareInfo collects either plain text or local file
 * paths from the intent. Each stream URI passes through addSharedFile, which drops app-private
 * locations (isPrivateUri) and may append an extension (getFileExtension). The activity finishes
 * on every path: after forwarding, after a failed read, or after a failed connection.
 */
package cn.talravia.awchat.app.main;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityOptionsCompat;

import cn.talravia.awchat.R;
import cn.talravia.awchat.app.BaseApp;
import cn.talravia.awchat.app.MyApp;
import cn.talravia.awchat.app.login.LoginActivity;
import cn.talravia.kit.conversation.forward.ForwardActivity;
import cn.wildfirechat.remote.ChatManager;
import cn.wildfirechat.remote.ConnectionStatus;
import cn.wildfirechat.remote.OnConnectionStatusChangeListener;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.UriUtils;
import com.talravia.common.common.BaseDialog;
import com.talravia.common.dialog.DialogUI;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class ShareActivity extends AppCompatActivity {
    private static final String TAG = "ShareActivity";

    /**
     * Null means no text was shared. getShareInfo treats a null text together with an empty
     * filePaths as a failed share.
     */
    private String shareText = null;
    /**
     * Absolute paths of the existing regular files accepted by addSharedFile, passed to
     * ForwardActivity under the "files" extra.
     */
    private ArrayList<String> filePaths = new ArrayList<>();
    private BaseDialog loadDialog;
    /**
     * Kept in a field so onDestroy can unregister it if the activity dies before a final
     * connection status arrives.
     */
    private OnConnectionStatusChangeListener connectionListener;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme_TranslucentTheme);
        setContentView(R.layout.activity_share);
        Log.d(TAG, "onCreate: ");
        // Not logged in: open LoginActivity with a fade transition and finish, so no share is
        // processed.
        if (MyApp.isLoggedIn()) {
            showLoadDialog();
            // The share is read only after the IM service is connected. If the service is not yet
            // initialized, connecting starts first and checkConnect runs afterwards.
            if(!MyApp.isServiceInitialized()){
                Log.d(TAG, "onCreate: loadInitServerConfig");
                MyApp.connectServiceThen(this::checkConnect);
            }else {
                checkConnect();
            }
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(BaseApp.getContext(), android.R.anim.fade_in, android.R.anim.fade_out).toBundle());
            finish();
        }
    }

    /**
     * Reads the share at once if the IM service is already connected. Otherwise it registers a
     * listener first and only then calls MyApp.restoreLogin, so no status change caused by the
     * restore can be missed.
     */
    private void checkConnect() {
        if (ChatManager.Instance().isIMServiceConnected()) {
            Log.d(TAG, "checkConnect() called IMServiceConnected");
            getShareInfo();
        } else {
            Log.d(TAG, "checkConnect() called");
            //未连接
            ChatManager.Instance().addOnConnectionStatusChangeListener(connectionListener = new OnConnectionStatusChangeListener() {
                // Receiving and Connecting are intermediate and ignored. Any other status is
                // final: the dialog is hidden, the listener removes itself so it runs once, and
                // any status other than Connected finishes the activity.
                @Override
                public void onConnectionStatusChange(final int status) {
                    Log.d("TAG", "onConnectionStatusChange() called with: status = [" + status + "]");
                    if (status == ConnectionStatus.ConnectionStatusReceiving || status == ConnectionStatus.ConnectionStatusConnecting) {
                        return;
                    }
                    hideLoadDialog();
                    ChatManager.Instance().removeOnConnectionStatusChangeListener(this);
                    if (status == ConnectionStatus.ConnectionStatusConnected) {
                        getShareInfo();
                    } else if (status == ConnectionStatus.ConnectionStatusUnconnected) {
                        ToastUtils.showShort("服务器连接失败");
                    }
                    // Statuses other than Connected and Unconnected also end here, without a
                    // toast.
                    if (status != ConnectionStatus.ConnectionStatusConnected) {
                        finish();
                    }
                }
            });
            MyApp.restoreLogin();
        }
    }


    /**
     * Needs a non-null MIME type. ACTION_SEND with exactly "text/plain" reads EXTRA_TEXT, and any
     * other type reads one EXTRA_STREAM URI. ACTION_SEND_MULTIPLE reads a URI list, skipping a
     * null list. Other actions collect nothing and fall into the failure branch.
     */
    private  void getShareInfo(){
        Log.d(TAG, "getShareInfo() called");
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        Log.d(TAG, "getShareInfo: " + action + " " + type + " " + intent);
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            Log.d(TAG, "getShareInfo: 分享类型：" + type);
            switch (type) {
                case "text/plain":
                    shareText = intent.getStringExtra(Intent.EXTRA_TEXT);
                    System.out.println("分享内容：" + shareText);
                    break;
                // Covers every non-"text/plain" type, including other text subtypes such as
                // "text/html", which are handled as a stream.
                default:
                    addSharedFile(intent.getParcelableExtra(Intent.EXTRA_STREAM));
                    break;

            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
            ArrayList<Uri> fileUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            if(fileUris != null){
                for(Uri fileUri : fileUris){
                    addSharedFile(fileUri);
                }
            }
        }

        // Fails only when neither text nor any accepted file was found. A share with text and no
        // files still forwards.
        if (shareText == null && filePaths.size() <= 0) {
            Toast.makeText(this, "获取分享内容失败！", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Log.d(TAG, "getShareInfo: 已获取到分享文件 " + shareText + " " + filePaths);

            // shareContent may be null when only files were shared. The activity finishes right
            // after, so Back does not return here.
            Intent forwardIntent = new Intent(this, ForwardActivity.class);
            forwardIntent.putExtra("isShare", true);
            forwardIntent.putExtra("shareContent", shareText);
            forwardIntent.putStringArrayListExtra("files", filePaths);
            startActivity(forwardIntent);
            finish();
        }
    }

    /**
     * Adds the local file for a shared URI to filePaths. Null, private and unresolvable URIs are skipped. The
     * extension taken from the URI string is appended by renaming, and the old path is kept if the
     * rename fails. Only an existing regular file is added.
     */
    private void addSharedFile(Uri uri) {
        if(uri == null) return ;
        if (isPrivateUri(uri)) {
            Log.w(TAG, "addSharedFile: ignored " + uri);
            return;
        }
        // UriUtils returns null when the URI cannot be mapped to a file. Such URIs are logged and
        // skipped.
        File shareFile = UriUtils.uri2File(uri);
        if (shareFile == null) {
            Log.w(TAG, "addSharedFile: not a file " + uri);
            return;
        }
        String extension = getFileExtension(uri.toString());
        // Only a copy without the extension is renamed, never the sharing app's own file.
        if (!TextUtils.isEmpty(extension) && !shareFile.getName().endsWith("." + extension)) {
            // E.g. a resolved file "/cache/abc" with extension "jpg" is renamed to
            // "/cache/abc.jpg".
            File file = new File(shareFile.getAbsolutePath() + "." + extension);
            if (shareFile.renameTo(file)) {
                shareFile = file;
            }
        }
        Log.d("TAG", "getShareInfo: " + uri + " " + shareFile.getAbsolutePath());
        // Guards against a path that no longer exists or is a directory.
        if (shareFile.exists() && shareFile.isFile()) {
            filePaths.add(shareFile.getAbsolutePath());
        }

    }

    /**
     * Returns true for URIs that point into this app's own data. For file or scheme-less URIs the
     * canonical path is compared with the app's data directory. For content URIs it checks whether
     * the resolved provider belongs to this package. Any other scheme returns false.
     */
    private boolean isPrivateUri(Uri uri) {
        String scheme = uri.getScheme();
        // A missing path or a failure to canonicalize counts as private, so the URI is rejected
        // rather than read.
        if (scheme == null || ContentResolver.SCHEME_FILE.equalsIgnoreCase(scheme)) {
            String path = uri.getPath();
            if (path == null) {
                return true;
            }
            try {
                // getCanonicalPath resolves ".." segments and symbolic links, so a path that only
                // reaches the data directory through them is still caught.
                String target = new File(path).getCanonicalPath();
                String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
                // Appending the separator keeps a sibling such as "<dataDir>2/x" from matching as
                // a prefix, while the directory itself still matches by equality.
                return target.equals(dataDir) || target.startsWith(dataDir + File.separator);
            } catch (IOException e) {
                return true;
            }
        }
        if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(scheme)) {
            String authority = uri.getAuthority();
            if (authority == null) {
                return true;
            }
            // A null result (authority not resolvable) makes this return false, so the URI is not
            // treated as private.
            ProviderInfo info = getPackageManager().resolveContentProvider(authority, 0);
            return info != null && getPackageName().equals(info.packageName);
        }
        return false;
    }

    public static String getFileExtension(String url) {
        if (!TextUtils.isEmpty(url)) {

            // The fragment is cut before the query because it comes last in a URI. A marker at
            // index 0 is left in place because the check is > 0.
            int fragment = url.lastIndexOf('#');
            if (fragment > 0) {
                url = url.substring(0, fragment);
            }

            int query = url.lastIndexOf('?');
            if (query > 0) {
                url = url.substring(0, query);
            }

            // With no '/' the whole string is the filename. A trailing '/' leaves it empty and
            // yields "".
            int filenamePos = url.lastIndexOf('/');
            String filename = 0 <= filenamePos ? url.substring(filenamePos + 1) : url;

            if (!filename.isEmpty()) {
                // A dot at the end yields "". A leading dot, as in ".env", yields "env".
                int dotPos = filename.lastIndexOf('.');
                if (0 <= dotPos) {
                    return filename.substring(dotPos + 1);
                }
            }
        }

        return "";
    }

    /**
     * Clearing the field makes repeated calls harmless and lets showLoadDialog tell whether a
     * dialog is up.
     */
    public void hideLoadDialog() {
        if (loadDialog != null) {
            loadDialog.dismiss();
            loadDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the connection listener even if no final status was seen.
        ChatManager.Instance().removeOnConnectionStatusChangeListener(connectionListener);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only logs. setIntent is not called, so getShareInfo keeps reading the intent that
        // created the activity.
        super.onNewIntent(intent);
        Log.d(TAG, "onNewIntent() called with: intent = [" + intent + "]");
    }

    /**
     * Dismisses any existing dialog first so at most one loading dialog is tracked. The fragment
     * tag is the activity's simple class name.
     */
    public void showLoadDialog() {
        if (loadDialog != null) {
            loadDialog.dismiss();
            loadDialog = null;
        }
        loadDialog = new DialogUI.LoadBuilder(this).create();
        loadDialog.show(getSupportFragmentManager(), getClass().getSimpleName());
    }

}
