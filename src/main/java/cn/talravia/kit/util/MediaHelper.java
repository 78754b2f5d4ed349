/*
 * Opens, downloads, saves and crops media for chat messages. Each open method first looks for a
 * local copy in a directory supplied by WfcUIKit. Only when that copy is missing does it start
 * DownloadHelper behind a LoadingDialog. The listener callbacks post their work to the UI thread
 * through DisplayUtils before they touch the dialog, a toast or a viewer. Local paths built from
 * message data pass through ensureInsideDir first. Any exception inside an open method is printed
 * and ends the call with nothing opened.
 */
package cn.talravia.kit.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import cn.talravia.file.bean.FileMsg;
import cn.talravia.kit.R;
import cn.talravia.kit.WfcUIKit;
import com.talravia.common.util.DisplayUtils;
import cn.talravia.kit.mm.MMPreviewActivity;
import cn.wildfirechat.message.FileMessageContent;
import cn.wildfirechat.message.VideoMessageContent;
import cn.wildfirechat.message.MessageContentMediaType;

import com.xiasuhuei321.loadingdialog.view.LoadingDialog;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import file.open.util.FileOpener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.litepal.LitePal;

public class MediaHelper {

    /**
     * 下载文件
     *
     * @param url      路径
     * @param pathName 文件名
     */
    public static void downloadFile(Context context, String url, String pathName, File file) {

        // The dialog is shown before the download starts, so the user sees it at once. The same
        // instance is later marked as success or failure by the listener.
        LoadingDialog loadingDialog = new LoadingDialog(context);
        loadingDialog.setLoadingText("下载中")
                .setSuccessText("下载成功")
                .setFailedText("下载失败")
                .show();
        // The download is written to WfcUIKit's image directory under the name pathName. The File
        // passed to onSuccess is the one that gets scanned, and its directory is named in the
        // toast.
        DownloadHelper.download(url, WfcUIKit.getInstance().getImageDir(), pathName, new DownloadHelper.DownloadListener() {
            @Override
            public void onProgress(int currentProgress) {
                Log.e(MMPreviewActivity.class.getSimpleName(), "downloading progress: " + currentProgress);
            }

            @Override
            public void onFail(String errorInfo) {
                // Dialog updates are posted through DisplayUtils.runOnUiThread, so they run on the
                // UI thread whichever thread DownloadHelper calls back on. errorInfo replaces the
                // default failure text.
                DisplayUtils.runOnUiThread(() -> {
                    loadingDialog.setFailedText(errorInfo);
                    loadingDialog.loadFailed();
                });
            }

            @Override
            public void onSuccess(File file) {
                DisplayUtils.runOnUiThread(() -> {
                    try {
                        loadingDialog.loadSuccess();
                        loadingDialog.close();
                        // The broadcast asks the media scanner to index the new file, so it shows
                        // up in gallery apps.
                        scanMediaFile(context, file);
                        Toast.makeText(context, "图片已保存至" + WfcUIKit.getInstance().getImageDir() + " 文件夹", Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }
        });
    }

    /**
     * Writes the bitmap as a JPEG into the root of external storage. The file is named after the
     * current millisecond time, e.g. 1234567.jpg, and the media scanner is then asked to index it.
     * Errors are printed and no toast is shown.
     */
    public static void saveBitmap(Context context, Bitmap bitmap) {
        //在手机SD卡上创建一个文件夹
        String bitName = System.currentTimeMillis() + ".jpg";
        File file = new File(Environment.getExternalStorageDirectory().getPath());
        if (!file.exists()) {
            file.mkdirs();
        }
        File imageFile = new File(file, bitName);
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(imageFile);
            // Quality 100 is the highest JPEG setting. The stream is flushed and closed before the
            // scan, so the scanner reads the complete file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            MediaScannerConnection.scanFile(context, new String[]{imageFile.getPath()}, null, null);//通知系统图库刷新
            Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void scanMediaFile(Context context, File file) {
        Uri data = Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, data);
        context.sendBroadcast(intent);
    }

    /**
     * Opens a FileMsg by choosing among four cases. A stored local path that exists is opened
     * directly. An empty local path falls back to a file in the video directory, named by
     * DownloadHelper.getFileName from the remote URL. A stored but missing path is reused as the
     * download target. If the chosen file still does not exist, an http remote URL is downloaded
     * first, and any other remote URL is handed to FileOpener as it is.
     */
    public static void openFileMsg(Context context, FileMsg fileMsg) {
        try {
            String dir = WfcUIKit.getInstance().getVideoDir();
            String fileName = DownloadHelper.getFileName(fileMsg.getRemoteUrl());
            // A stored local path that holds no file (not downloaded yet) is downloaded to.
            boolean missing = !TextUtils.isEmpty(fileMsg.getLocalPath()) && !new File(fileMsg.getLocalPath()).exists();
            if (missing) {
                dir = new File(fileMsg.getLocalPath()).getParent();
                fileName = new File(fileMsg.getLocalPath()).getName();
            }
            if (TextUtils.isEmpty(fileMsg.getLocalPath()) || missing) {
                File localFile = new File(dir, fileName);
                // Throws IOException if the stored path or the URL-derived name would resolve
                // outside dir. The outer catch handles it, so nothing is downloaded or opened.
                ensureInsideDir(dir, localFile);
                if (!localFile.exists()) {
                    // startsWith("http") matches both http and https URLs. A null remote URL
                    // throws here and is caught by the outer handler.
                    if (fileMsg.getRemoteUrl().startsWith("http")) {
                        LoadingDialog loadingDialog = new LoadingDialog(context);
                        loadingDialog.setLoadingText("下载中")
                                .setSuccessText("下载成功")
                                .setFailedText("下载失败")
                                .show();
                        DownloadHelper.download(fileMsg.getRemoteUrl(), dir, fileName, new DownloadHelper.DownloadListener() {
                            @Override
                            public void onProgress(int currentProgress) {
                                Log.e(MMPreviewActivity.class.getSimpleName(), "video downloading progress: " + currentProgress);
                            }

                            @Override
                            public void onFail(String errorInfo) {
                                DisplayUtils.runOnUiThread(() -> {
                                    loadingDialog.setFailedText(errorInfo);
                                    loadingDialog.loadFailed();
                                });
                            }

                            @Override
                            public void onSuccess(File file) {
                                DisplayUtils.runOnUiThread(() -> {
                                    try {
                                        loadingDialog.loadSuccess();
                                        loadingDialog.close();
                                        // Once the download finishes, the first stored FileMsg
                                        // whose localPath column equals the remote URL gets the
                                        // real path and byte size saved. If no record matches, the
                                        // file is only opened.
                                        FileMsg msg = LitePal.where("localPath = ?", fileMsg.getRemoteUrl()).findFirst(FileMsg.class);
                                        if (msg != null) {
                                            msg.setLocalPath(file.getPath());
                                            msg.setSize(file.length());
                                            msg.save();
                                        }
                                        FileOpener.open(context, file.getAbsolutePath(), 1);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                });
                            }
                        });
                    } else {
                        // A remote value that does not start with http is treated as a path and
                        // opened without downloading.
                        FileOpener.open(context, fileMsg.getRemoteUrl(), 1);
                    }
                } else {
                    FileOpener.open(context, localFile.getAbsolutePath(), 1);
                }
            } else {
                FileOpener.open(context, fileMsg.getLocalPath(), 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a FileMessageContent from a directory chosen by its media type. A video is read from
     * the video directory and shown in MMPreviewActivity; anything else is read from the file
     * directory and passed to FileOpener. The file is looked up by the message's own name. When it
     * is absent, it is downloaded to that exact path and then opened the same way.
     */
    public static void openFileContent(Context context, FileMessageContent fileMessageContent) {
        try {
            String fileName = fileMessageContent.getName();
            String fileDir = WfcUIKit.getInstance().getFileDir();
            String filePath = fileMessageContent.mediaType == MessageContentMediaType.VIDEO ? WfcUIKit.getInstance().getVideoDir() :
                    fileDir;
            File file = new File(filePath, fileName);
            // The name comes from the message, so a name such as ../x that escapes the chosen
            // directory makes this throw, and the call ends in the catch below.
            ensureInsideDir(filePath, file);
            if (file.exists()) {
                if (fileMessageContent.mediaType == MessageContentMediaType.VIDEO) {
                    MMPreviewActivity.previewVideo(context, file.getAbsolutePath());
                } else {
                    FileOpener.open(context, file.getAbsolutePath(), 1);
                }
            } else {
                System.out.println("文件未下载");
                LoadingDialog loadingDialog = new LoadingDialog(context);
                loadingDialog.setLoadingText("下载中")
                        .setSuccessText("下载成功")
                        .setFailedText("下载失败")
                        .show();
                // Downloading into file.getParent() under file.getName() puts the result exactly
                // where the exists() check above looks, so the next open skips the download.
                DownloadHelper.download(fileMessageContent.remoteUrl, file.getParent(), file.getName(), new DownloadHelper.DownloadListener() {
                    @Override
                    public void onProgress(int currentProgress) {
                        Log.e("组合消息", "file downloading progress: " + currentProgress);
                    }

                    @Override
                    public void onFail(String errorInfo) {
                        // Here the failure text stays at the default instead of showing errorInfo.
                        DisplayUtils.runOnUiThread(() -> loadingDialog.loadFailed());
                    }

                    @Override
                    public void onSuccess(File file) {
                        DisplayUtils.runOnUiThread(() -> {
                            file.renameTo(file);
                            loadingDialog.loadSuccess();
                            loadingDialog.close();
                            if (fileMessageContent.mediaType == MessageContentMediaType.VIDEO) {
                                MMPreviewActivity.previewVideo(context, file.getAbsolutePath());
                            } else {
                                FileOpener.open(context, file.getAbsolutePath(), 1);
                            }
                        });
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a video keyed by the message time: the local file is <messageDataTime>.mp4 in the
     * video directory, so 42 gives 42.mp4. An existing file opens through FileOpener. Otherwise
     * the video is downloaded under that name; when the content's media type is VIDEO it is then
     * shown in MMPreviewActivity, and otherwise it goes to FileOpener.
     */
    public static void openVideoContent(Context context, VideoMessageContent videoMessageContent, long messageDataTime) {
        try {
            String fileName = messageDataTime + ".mp4";
            String filePath = WfcUIKit.getInstance().getVideoDir();
            File file = new File(filePath, fileName);
            if (file.exists()) {
                FileOpener.open(context, file.getPath(), 1);
            } else {
                LoadingDialog loadingDialog = new LoadingDialog(context);
                loadingDialog.setLoadingText("下载中")
                        .setSuccessText("下载成功")
                        .setFailedText("下载失败")
                        .show();
                DownloadHelper.download(videoMessageContent.remoteUrl, file.getParent(), file.getName(), new DownloadHelper.DownloadListener() {
                    @Override
                    public void onProgress(int currentProgress) {
                        Log.e("组合消息", "file downloading progress: " + currentProgress);
                    }

                    @Override
                    public void onFail(String errorInfo) {
                        DisplayUtils.runOnUiThread(() -> {
                            loadingDialog.setFailedText(errorInfo);
                            loadingDialog.loadFailed();
                        });
                    }

                    @Override
                    public void onSuccess(File file) {
                        DisplayUtils.runOnUiThread(() -> {
                            file.renameTo(file);
                            loadingDialog.loadSuccess();
                            loadingDialog.close();
                            if (videoMessageContent.mediaType == MessageContentMediaType.VIDEO) {
                                MMPreviewActivity.previewVideo(context, file.getAbsolutePath());
                            } else {
                                FileOpener.open(context, file.getAbsolutePath(), 1);
                            }
                        });
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rejects a file whose canonical path is not under dir. getCanonicalPath resolves .. segments
     * and symbolic links. A separator is appended to the base so that a sibling directory with a
     * longer name does not match. With dir /a/v, the path /a/v/x passes, while /a/v2/x and
     * /a/v/../x both throw IOException.
     */
    private static void ensureInsideDir(String dir, File file) throws IOException {
        String base = new File(dir).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        if (!file.getCanonicalPath().startsWith(prefix)) {
            throw new IOException("File is outside directory: " + file.getPath());
        }
    }

    /**
     * Starts UCrop on sourceFile and writes the result to one fixed cache file, so each crop
     * overwrites the previous one. The result comes back to activity as an activity result. The
     * source Uri is built with the FileProvider authority given here, and getUriForFile throws if
     * that authority or path is not configured.
     */
    public static void cropImage(Activity activity, File sourceFile) {
        // 指定输出路径
        Uri destinationUri = Uri.fromFile(new File(activity.getCacheDir(), "myCroppedImage.jpg"));
        // 加载源图像
        Uri sourceUri = FileProvider.getUriForFile(activity, "cn.talravia.awchat.provider", sourceFile);
        // 创建 UCrop 实例并进行裁剪
        UCrop ucrop = UCrop.of(sourceUri, destinationUri);
        // 设置自定义选项（可选）
        UCrop.Options options = new UCrop.Options();
        options.setAllowedGestures(UCropActivity.SCALE, UCropActivity.ROTATE, UCropActivity.ALL);
        options.setToolbarColor(ContextCompat.getColor(activity, R.color.white)); // 设置白色
        options.setStatusBarColor(ContextCompat.getColor(activity, R.color.gray));
        // Hiding the bottom controls removes UCrop's tab bar, but the gestures allowed above still
        // scale and rotate the image.
        options.setHideBottomControls(true);
        options.setFreeStyleCropEnabled(true);
        // The crop frame starts square, but because free-style cropping is enabled the user can
        // still drag it into other shapes.
        ucrop.withAspectRatio(1.0F, 1.0F);
        ucrop.withOptions(options);
        // 启动裁剪
        ucrop.start(activity);
    }
}
