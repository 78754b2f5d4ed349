/*
 * Checks a generic RecyclerView adapter base through a small String adapter attached to a real
 * RecyclerView in a Robolectric activity. show() builds the list and registers an observer that
 * turns every notify callback into a short string in events, so a test can compare the exact
 * sequence of range notifications. row() scrolls to a position and runs the main looper so that
 * row is laid out before it is fetched. The tests cover the edit calls and their notifications,
 * the placeholder row shown when there is no data, routing of row and child clicks, and clicks on
 * a row already removed.
 */
package com.talravia.common.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talravia.common.R;
import com.talravia.common.listener.ChildClickListener;
import com.talravia.common.listener.ItemClickListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseRVAdapterTest {

    /**
     * Every view type uses the same image tile layout. convert stores the item as the image's tag
     * and sets a fixed icon, so a test can read back which item a row was bound to.
     */
    static class Adapter extends BaseRVAdapter<String> {
        @Override
        protected int getLayoutId(int viewType) {
            return R.layout.item_image_gridview;
        }

        @Override
        protected int getEmptyLayoutId() {
            return R.layout.item_img_empty;
        }

        @Override
        protected void convert(String item, BaseViewHolder holder, int position, int viewType) {
            holder.setTag(R.id.iv_img, item).setIcon(R.id.iv_img, R.drawable.common_ic_clear);
        }
    }

    /**
     * Filled by the observer in show() and compared whole, so it reflects the order of the adapter
     * calls made in one test.
     */
    private final List<String> events = new ArrayList<>();
    private RecyclerView list;

    private Adapter show() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        Adapter adapter = new Adapter();
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Registered before the looper runs and before any data is added, so the first recorded
        // event comes from the first edit.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                events.add("all");
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                events.add("insert " + start + "+" + count);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                events.add("remove " + start + "+" + count);
            }

            @Override
            public void onItemRangeMoved(int from, int to, int count) {
                // Only the endpoints are recorded; the count of a move is not checked.
                events.add("move " + from + ">" + to);
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                // Only the start is recorded, so a change of any width appears as "change n".
                events.add("change " + start);
            }
        });
        // Lets the first layout pass run, so the placeholder row exists before a test looks it up.
        ShadowLooper.idleMainLooper();
        return adapter;
    }

    private View row(int position) {
        list.scrollToPosition(position);
        // findViewByPosition returns null for a position that has not been laid out, so the scroll
        // must be processed first.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return list.getLayoutManager().findViewByPosition(position);
    }

    @Test
    public void editsNotifyTheirRangesAndRowsShowTheData() {
        Adapter adapter = show();
        // With no data the adapter still reports one item, the empty layout, while getDataSize
        // counts only real items.
        assertEquals(1, adapter.getItemCount());
        assertEquals(0, adapter.getDataSize());
        assertEquals("没有图片", ((TextView) row(0)).getText().toString());

        adapter.addItems(Arrays.asList("a", "b"));
        adapter.insertItem(1, "x");
        adapter.removeItem(0);
        adapter.moveItem(0, 1);
        adapter.replaceItems(Arrays.asList("p", "q", "r"));
        adapter.setItem(2, "s");
        // Traced: adding to an empty list gives a full change; [a,b] with x at 1 gives [a,x,b];
        // removing 0 gives [x,b]; moving gives [b,x]; replacing removes those 2 and inserts the
        // new 3; setting index 2 changes only that row.
        assertEquals(Arrays.asList("all", "insert 1+1", "remove 0+1", "move 0>1",
                "remove 0+2", "insert 0+3", "change 2"), events);
        assertEquals(Arrays.asList("p", "q", "s"), adapter.getItems());

        ImageView image = row(2).findViewById(R.id.iv_img);
        assertEquals("s", image.getTag());
        assertTrue(image.getDrawable() != null);

        // Clearing the data brings back the placeholder row at position 0.
        adapter.clearItems();
        assertEquals("没有图片", ((TextView) row(0)).getText().toString());
    }

    @Test
    public void rowAndChildClicksReachTheirListeners() {
        Adapter adapter = show();
        List<String> clicks = new ArrayList<>();
        adapter.setOnItemClickListener(new ItemClickListener<String, BaseViewHolder>() {
            @Override
            public void onItemClick(String item, BaseViewHolder holder, int position) {
                clicks.add("item " + item + position);
            }

            @Override
            public boolean onItemLongClick(String item, BaseViewHolder holder, int position) {
                clicks.add("long " + item + position);
                return true;
            }
        });
        adapter.setChildClickListener(R.id.iv_clear, new ChildClickListener<String, BaseViewHolder>() {
            @Override
            public void onChildClick(View view, String item, BaseViewHolder holder, int position) {
                // The appended boolean shows that the view handed to the listener is the same
                // child view the holder holds for that id.
                clicks.add("child " + item + position + (holder.getView(R.id.iv_clear) == view));
            }
        });
        adapter.addItems(Arrays.asList("a", "b"));

        row(1).performClick();
        // The return value of performLongClick is the listener's true, which shows the long click
        // was consumed.
        assertTrue(row(0).performLongClick());
        row(1).findViewById(R.id.iv_clear).performClick();
        assertEquals(Arrays.asList("item b1", "long a0", "child b1true"), clicks);
    }

    @Test
    public void tapsOnARowBeingRemovedAreIgnored() {
        Adapter adapter = show();
        List<String> clicks = new ArrayList<>();
        adapter.setOnItemClickListener(new ItemClickListener<String, BaseViewHolder>() {
            @Override
            public void onItemClick(String item, BaseViewHolder holder, int position) {
                clicks.add("item " + item);
            }

            @Override
            public boolean onItemLongClick(String item, BaseViewHolder holder, int position) {
                clicks.add("long " + item);
                return true;
            }
        });
        adapter.setChildClickListener(R.id.iv_clear, new ChildClickListener<String, BaseViewHolder>() {
            @Override
            public void onChildClick(View view, String item, BaseViewHolder holder, int position) {
                clicks.add("child " + item);
            }
        });
        adapter.addItems(Arrays.asList("a", "b"));
        // The view is taken while it is still bound at position 1. removeItem runs without idling
        // the looper, so the view stays attached but its row is gone.
        View leaving = row(1);
        adapter.removeItem(1);

        leaving.performClick();
        leaving.performLongClick();
        leaving.findViewById(R.id.iv_clear).performClick();
        // None of the three listeners may fire for a row that is being removed.
        assertEquals(new ArrayList<String>(), clicks);
    }
}
