/*
 * Builds the home screen from two parallel lists: addPage appends a menu id and its fragment at
 * the same index, and that index is the pager position. Choosing a navigation item moves the pager
 * to that index. A page change selects the matching item and shows or hides the toolbar.
 */
package cn.talravia.awchat.app.main;

import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import cn.talravia.awchat.R;
import cn.talravia.kit.WfcBaseActivity;
import cn.talravia.kit.conversationlist.ConversationListFragment;
import cn.talravia.kit.widget.ViewPagerFixed;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen: the chats, workbench and Me pages over a pager, kept in step with the bottom
 * navigation in both directions.
 */
public class MainActivity extends WfcBaseActivity implements ViewPager.OnPageChangeListener {
    @BindView(R.id.bottomNavigationView)
    BottomNavigationView bottomNavigationView;
    @BindView(R.id.contentViewPager)
    ViewPagerFixed contentViewPager;
    @BindView(R.id.contentLinearLayout)
    LinearLayout contentLinearLayout;

    private final List<Fragment> fragments = new ArrayList<>();
    private final List<Integer> menuIds = new ArrayList<>();

    @Override
    protected int contentLayout() {
        return R.layout.main_activity;
    }

    @Override
    protected boolean showHomeMenuItem() {
        return false;
    }

    @Override
    protected void afterViews() {
        contentLinearLayout.setVisibility(View.VISIBLE);
        addPage(R.id.main_conversation, new ConversationListFragment());
        addPage(R.id.main_workbench, new WorkbenchFragment());
        addPage(R.id.main_me, new MeFragment());
        // Called after all pages are added, so the limit equals the page count (3) and every page
        // stays loaded. Their views therefore exist when onPageSelected looks for a title bar.
        contentViewPager.setOffscreenPageLimit(fragments.size());
        contentViewPager.setAdapter(new HomeFragmentPagerAdapter(getSupportFragmentManager(), fragments));
        contentViewPager.addOnPageChangeListener(this);
        bottomNavigationView.setOnNavigationItemSelectedListener(this::onMenuItemSelected);
    }

    private void addPage(int menuId, Fragment fragment) {
        menuIds.add(menuId);
        fragments.add(fragment);
    }

    private boolean onMenuItemSelected(MenuItem item) {
        // An item with no page gives -1 and is ignored; returning true keeps the item shown as
        // selected either way.
        int page = menuIds.indexOf(item.getItemId());
        if (page >= 0) {
            contentViewPager.setCurrentItem(page, false);
        }
        return true;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // This runs the item listener again, which asks for the page already shown. The pager
        // fires no new selection for that, so the two listeners don't loop.
        bottomNavigationView.setSelectedItemId(menuIds.get(position));
        // As in WfcBaseActivity, a page whose layout brings its own title bar hides the toolbar.
        View page = fragments.get(position).getView();
        // A page that has not been created yet has a null view and keeps the toolbar.
        toolbar.setVisibility(page != null && page.findViewById(R.id.title_bar) != null ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
