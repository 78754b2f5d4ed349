/*
 * Checks the favourites screen end to end against the test server. It saves 25 favourites through
 * AppService and opens the list from the Me tab, where the first fetch shows a page of 20. A
 * load-more then brings in the remaining 5, and a long-press delete brings the count to 24, both
 * on screen and in a fresh server fetch. The favourites are saved before the screen opens, so its
 * first fetch already sees all 25.
 */
package cn.talravia.awchat.app.setting;

import static cn.talravia.awchat.AppTestSupport.next;
import static cn.talravia.awchat.AppTestSupport.waitFor;
import static cn.talravia.awchat.app.setting.MeTestSupport.click;

import androidx.recyclerview.widget.RecyclerView;

import cn.talravia.awchat.AppTestSupport;
import cn.talravia.awchat.R;
import cn.talravia.awchat.app.AppService;
import cn.talravia.awchat.app.main.MainActivity;
import cn.talravia.kit.ApiService;
import cn.talravia.kit.favorite.FavoriteItem;
import cn.talravia.kit.favorite.FavoriteListActivity;
import cn.talravia.kit.net.HttpCallback;
import cn.talravia.kit.net.base.StatusResult;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FavoriteListActivityTest {

    @Before
    public void setUp() {
        AppTestSupport.reset();
    }

    @Test
    public void favouritesListAPageAtATimeAndDelete() {
        AppTestSupport.login("小明");
        // The counter is a one-element array because the anonymous callback can only capture an
        // effectively final local; waitFor polls it until every one of the 25 saves has reported
        // back.
        int[] saved = {0};
        for (int i = 0; i < 25; i++) {
            FavoriteItem item = new FavoriteItem();
            item.setTitle("收藏" + i);
            AppService.getInstance().saveFavorite(item, new HttpCallback<StatusResult>() {
                @Override
                public void onUiSuccess(StatusResult result) {
                    saved[0]++;
                }
            });
        }
        waitFor(() -> saved[0] == 25);

        MainActivity main = MeTestSupport.openMeTab();
        click(main, R.id.favOptionItemView);
        FavoriteListActivity favorites = next(main, FavoriteListActivity.class);
        RecyclerView list = favorites.findViewById(R.id.recyclerView);
        // Waiting for 20 rather than 25 shows that the first fetch returns one page only; this
        // wait and the one after the load-more move together if the page size changes.
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        ((SmartRefreshLayout) favorites.findViewById(R.id.refreshLayout)).autoLoadMore();
        // Runs the main looper for two seconds of simulated time, so the refresh layout's posted
        // load-more work gets to run before the count is polled.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        waitFor(() -> list.getAdapter().getItemCount() == 25);

        // Position 0 must have a laid-out view holder; the long-press opens the confirm dialog
        // whose sure button performs the delete.
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_sure).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 24);
        int[] left = {-1};
        // Fetching up to 100 items from offset 0 covers every remaining favourite in one page, so
        // a count of 24 proves the delete reached the server and not just the adapter.
        AppService.getInstance().fetchFavorites(0, 100, new ApiService.FavoriteListCallback() {
            @Override
            public void onSuccess(List<FavoriteItem> items, boolean hasNext) {
                left[0] = items.size();
            }

            @Override
            public void onError(int errCode, String msg) {
            }
        });
        waitFor(() -> left[0] == 24);
    }
}
