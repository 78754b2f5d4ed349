/*
 * Checks ImageGridView, a RecyclerView of image tiles that is editable here, with an add tile
 * placed first while the grid is not full. The first test routes add and image taps to the
 * caller's listener, enforces the size limit and removes an item with a clear button. The second
 * test runs with no listener, so taps open the built-in PhotoSelector and PhotoPreviewer, and a
 * max size of 0 sets no limit.
 */
package com.talravia.common.widget.imggridview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.talravia.common.R;
import com.talravia.common.widget.photo.FakeMediaStore;
import com.talravia.common.widget.photo.PhotoPreviewer;
import com.talravia.common.widget.photo.PhotoSelector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImageGridViewTest {
    private FragmentActivity activity;
    private ImageGridView grid;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        grid = new ImageGridView(activity);
        // Editing is enabled so the add tile and the clear buttons appear.
        grid.setCanModify(true);
        activity.setContentView(grid);
    }

    private View tile(int position, int id) {
        // Pending adapter changes are laid out before a tile is looked up by position.
        ShadowLooper.idleMainLooper();
        return grid.getLayoutManager().findViewByPosition(position).findViewById(id);
    }

    @Test
    public void addTileClearButtonsAndTapsGoToTheCallersListener() {
        List<String> calls = new ArrayList<>();
        grid.setMaxSize(3);
        grid.setOnPickListener(new ImageGridViewAdapter.OnPickListener() {
            @Override
            public void onPickRequest(List<String> data, int size, int maxSize) {
                calls.add("pick " + size + "/" + maxSize);
            }

            @Override
            public void onPreview(List<String> data, int position) {
                calls.add("preview " + data.get(position));
            }
        });
        // With no data the only tile is the add tile, which reports size 0 against max 3.
        tile(0, R.id.iv_img).performClick();

        grid.addItems(Arrays.asList("a.jpg", "b.jpg"));
        grid.addItem("c.jpg");
        grid.addItem("d.jpg");
        assertEquals(Arrays.asList("a.jpg", "b.jpg", "c.jpg"), grid.getData());
        // "d.jpg" is dropped at the limit, and a full grid shows no add tile, so 3 images give 3
        // items.
        assertEquals(3, grid.getAdapter().getItemCount());
        tile(2, R.id.iv_img).performClick();

        tile(0, R.id.iv_clear).performClick();
        // After a.jpg is removed the add tile returns at position 0 with its clear button hidden,
        // moving b and c to positions 1 and 2.
        assertEquals(Arrays.asList("b.jpg", "c.jpg"), grid.getData());
        assertEquals(View.GONE, tile(0, R.id.iv_clear).getVisibility());
        // Position 2 is now c.jpg again, this time after the leading add tile.
        tile(2, R.id.iv_img).performClick();
        assertEquals(Arrays.asList("pick 0/3", "preview c.jpg", "preview c.jpg"), calls);
    }

    @Test
    public void withoutAListenerTheBuiltInPickerAndPreviewerServeWithNoLimitAtZero() throws Exception {
        // Gives the picker a media index with one real photo on external storage.
        FakeMediaStore.install();
        String photo = FakeMediaStore.add("DCIM/Camera/a.jpg", 1, 1, false);
        // Granted in advance so the selector does not stop to ask for storage permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        grid.setMaxSize(0);
        grid.setData(Arrays.asList("x.jpg", "y.jpg"));
        tile(0, R.id.iv_img).performClick();

        PhotoSelector selector = Robolectric.buildActivity(PhotoSelector.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        selector.findViewById(R.id.cb_photo_check).performClick();
        // Checking the photo and confirming appends its path to the grid's data.
        selector.findViewById(R.id.fab_photo).performClick();
        assertEquals(Arrays.asList("x.jpg", "y.jpg", photo), grid.getData());
        // Three images plus the add tile, because a max size of 0 never fills the grid.
        assertEquals(4, grid.getAdapter().getItemCount());

        tile(2, R.id.iv_img).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoPreviewer.class.getName(), preview.getComponent().getClassName());
        // Adapter position 2 minus the leading add tile gives data index 1.
        assertEquals(1, preview.getIntExtra("POSITION", -1));
    }
}
