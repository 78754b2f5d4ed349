package cn.talravia.kit.mm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen preview of chat media; a video plays at once, pictures (paths or URLs) page from the
 * one asked for.
 */
public class MMPreviewActivity extends AppCompatActivity {

    public static void previewVideo(Context context, String path) {
        context.startActivity(new Intent(context, MMPreviewActivity.class).putExtra("video", path));
    }

    public static void previewImages(Context context, List<String> paths, int position, boolean secret) {
        context.startActivity(new Intent(context, MMPreviewActivity.class)
                .putStringArrayListExtra("images", new ArrayList<>(paths)).putExtra("position", position));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> images = getIntent().getStringArrayListExtra("images");
        if (images != null) {
            ViewPager pager = new ViewPager(this);
            pager.setAdapter(new PagerAdapter() {
                @Override
                public int getCount() {
                    return images.size();
                }

                @Override
                public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                    return view == object;
                }

                @NonNull
                @Override
                public Object instantiateItem(@NonNull ViewGroup container, int position) {
                    PhotoView photoView = new PhotoView(container.getContext());
                    container.addView(photoView);
                    Glide.with(photoView).load(images.get(position)).into(photoView);
                    return photoView;
                }

                @Override
                public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                    container.removeView((View) object);
                }
            });
            setContentView(pager);
            pager.setCurrentItem(getIntent().getIntExtra("position", 0));
            return;
        }
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        videoView.setVideoPath(getIntent().getStringExtra("video"));
        videoView.start();
    }
}
