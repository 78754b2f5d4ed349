/*
 * Full-screen media preview. The static starters put either a "video" path or a "urls" list with a
 * start "position" into the intent, and afterViews branches on them. A video replaces the layout
 * with a playing VideoView. Pictures go into a ViewPager whose pages are single ImageViews loaded
 * with Glide, and the title tracks the page.
 */
package cn.talravia.kit.mm;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.talravia.kit.R;
import cn.talravia.kit.WfcBaseActivity;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Full-screen preview of chat media: a video plays at once; pictures (local paths or URLs) are
 * swiped through from the given one, the title shows n/total and a tap closes. (secret,
 * burn-after-reading pictures, has no meaning here.)
 */
public class MMPreviewActivity extends WfcBaseActivity {

    public static void previewVideo(Context context, String path) {
        context.startActivity(new Intent(context, MMPreviewActivity.class).putExtra("video", path));
    }

    /**
     * Wraps the single URL in a list that starts at position 0.
     */
    public static void previewImage(Context context, String url, boolean secret) {
        previewImages(context, Collections.singletonList(url), 0, secret);
    }

    /**
     * The secret flag is accepted but never put into the intent.
     */
    public static void previewImages(Context context, List<String> urls, int position, boolean secret) {
        Intent intent = new Intent(context, MMPreviewActivity.class);
        // Copied into an ArrayList, because the extra only takes that type.
        intent.putStringArrayListExtra("urls", new ArrayList<>(urls));
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    @Override
    protected int contentLayout() {
        return R.layout.mm_preview_activity;
    }

    @Override
    protected void afterViews() {
        String video = getIntent().getStringExtra("video");
        // A video path takes priority. setContentView drops the preview layout, so the pager below
        // is never set up.
        if (video != null) {
            VideoView videoView = new VideoView(this);
            setContentView(videoView);
            videoView.setVideoPath(video);
            videoView.start();
            return;
        }
        List<String> urls = getIntent().getStringArrayListExtra("urls");
        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Each page's view is itself the key object that instantiateItem returns.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView imageView = new ImageView(MMPreviewActivity.this);
                // A tap on any picture closes the preview.
                imageView.setOnClickListener(v -> finish());
                Glide.with(imageView).load(urls.get(position)).into(imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Removes the page the pager discards, so only the pages it keeps stay in the
                // container.
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Pages count from 1 in the title: position 2 of 5 shows "3/5".
                setTitle((position + 1) + "/" + urls.size());
            }
        });
        int position = getIntent().getIntExtra("position", 0);
        // Jumps to the start page without animation.
        viewPager.setCurrentItem(position, false);
        // The title is also set here, so the start page has one without waiting for
        // onPageSelected.
        setTitle((position + 1) + "/" + urls.size());
    }
}
