package cn.talravia.kit.mm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Full-screen preview of chat media; a video plays at once.
 */
public class MMPreviewActivity extends AppCompatActivity {

    public static void previewVideo(Context context, String path) {
        context.startActivity(new Intent(context, MMPreviewActivity.class).putExtra("video", path));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        videoView.setVideoPath(getIntent().getStringExtra("video"));
        videoView.start();
    }
}
