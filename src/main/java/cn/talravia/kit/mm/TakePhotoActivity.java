/*
 * Capture screen. Each button picks a new timestamped file in the app's image or video folder and
 * calls capture. capture remembers the file and launches the camera with a FileProvider URI for
 * it. onActivityResult sends the path back and closes the screen, but only after a successful
 * capture.
 */
package cn.talravia.kit.mm;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import cn.talravia.kit.R;
import cn.talravia.kit.WfcBaseActivity;
import cn.talravia.kit.WfcUIKit;

import java.io.File;

/**
 * The capture screen: 拍照 or 录像 hands the capture to the device's camera (the platform's
 * image/video capture intent, writing to a file of the app), then returns "path" (null when the
 * camera wrote nothing) and "take_photo" (false for a video).
 */
public class TakePhotoActivity extends WfcBaseActivity {
    private static final int REQUEST_PHOTO = 1;
    private static final int REQUEST_VIDEO = 2;
    /**
     * Stays set from the launch until the result, so onActivityResult knows which file the camera
     * wrote.
     */
    private File output;

    @Override
    protected int contentLayout() {
        return R.layout.take_photo_activity;
    }

    @Override
    protected void afterViews() {
        setTitle("拍摄");
        findViewById(R.id.takePhotoButton).setOnClickListener(v ->
                capture(MediaStore.ACTION_IMAGE_CAPTURE, new File(WfcUIKit.getInstance().getImageDir(), "IMG_" + System.currentTimeMillis() + ".jpg"), REQUEST_PHOTO));
        findViewById(R.id.recordVideoButton).setOnClickListener(v ->
                capture(MediaStore.ACTION_VIDEO_CAPTURE, new File(WfcUIKit.getInstance().getVideoDir(), "VID_" + System.currentTimeMillis() + ".mp4"), REQUEST_VIDEO));
    }

    private void capture(String action, File file, int requestCode) {
        output = file;
        // The authority is the package name plus ".provider", which has to match the FileProvider
        // the app declares.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
        // The write grant lets the camera app write to the URI.
        startActivityForResult(new Intent(action).putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On cancel or any other result nothing is returned and the screen stays open.
        if (resultCode == RESULT_OK && output != null) {
            // An empty file (length 0) is reported as a null path.
            setResult(RESULT_OK, new Intent().putExtra("path", output.length() > 0 ? output.getPath() : null)
                    .putExtra("take_photo", requestCode == REQUEST_PHOTO));
            finish();
        }
    }
}
