package cn.talravia.awchat.app.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import awserver.User;

import cn.talravia.awchat.AppTestSupport;
import cn.talravia.awchat.R;
import cn.talravia.awchat.app.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {

    @Before
    public void setUp() {
        AppTestSupport.reset();
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void meTabShowsTheLoggedInUser() {
        User user = MeTestSupport.login("小明");
        MainActivity activity = MeTestSupport.openMeTab();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.contentViewPager)).getCurrentItem());
        assertEquals("小明", text(activity, R.id.nameTextView));
        assertEquals("畅聊号: " + user.name, text(activity, R.id.accountTextView));
        assertNotNull(((ImageView) activity.findViewById(R.id.portraitImageView)).getDrawable());
    }
}
