package cn.talravia.kit.mm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen preview of chat media; a video plays at once, pictures show the one at position.
 */
public class MMPreviewActivity extends AppCompatActivity {

    public static void previewVideo(Context context, String path) {
        context.startActivity(new Intent(context, MMPreviewActivity.class).putExtra("video", path));
    }

    public static void previewImages(Context context, List<String> urls, int position, boolean secret) {
        context.startActivity(new Intent(context, MMPreviewActivity.class)
                .putStringArrayListExtra("urls", new ArrayList<>(urls)).putExtra("position", position));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> urls = getIntent().getStringArrayListExtra("urls");
        if (urls != null) {
            ImageView imageView = new ImageView(this);
            setContentView(imageView);
            Glide.with(this).load(urls.get(getIntent().getIntExtra("position", 0))).into(imageView);
            return;
        }
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        videoView.setVideoPath(getIntent().getStringExtra("video"));
        videoView.start();
    }
}
