/*
 * Gives every screen the same start. attachBaseContext fixes the font scale; then onCreate lays
 * out the toolbar shell, themes it from shared preferences, inflates the subclass layout into
 * wfc_content and hands off to afterViews. onPostCreate and onTitleChanged keep tv_title in step
 * with the title, and onDestroy releases the dialog and the bindings.
 */
package cn.talravia.kit;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.talravia.kit.util.ActivityCollector;
import cn.talravia.kit.util.SpUtils;

import com.talravia.common.common.BaseDialog;
import com.talravia.common.dialog.DialogUI;

/**
 * Base of the kit's and the app's screens. It puts the subclass's {@link #contentLayout()} under a
 * toolbar (back arrow left_back, title tv_title showing setTitle, action tv_right), binds the views with ButterKnife, then calls
 * {@link #afterViews()}. A layout that brings its own title bar (a view with id title_bar) hides the
 * toolbar. It also keeps one loading dialog and shows toasts.
 */
public abstract class WfcBaseActivity extends AppCompatActivity {

    /**
     * Found in onCreate; null before it.
     */
    protected Toolbar toolbar;
    protected ImageView left_back;
    protected TextView tv_title;
    protected TextView tv_right;
    /**
     * The one tracked loading dialog, or null.
     */
    private BaseDialog loadDialog;
    private Unbinder unbinder;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        ActivityCollector.getInstance().attach(getApplication());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wfc_base_activity);
        toolbar = findViewById(R.id.wfc_toolbar);
        left_back = findViewById(R.id.left_back);
        tv_title = findViewById(R.id.tv_title);
        tv_right = findViewById(R.id.tv_right);
        applyAppbarTheme();
        ViewGroup content = findViewById(R.id.wfc_content);
        // attachToRoot set to true puts the subclass layout straight into wfc_content, which the
        // title_bar check below searches.
        getLayoutInflater().inflate(contentLayout(), content, true);
        if (content.findViewById(R.id.title_bar) != null) {
            toolbar.setVisibility(View.GONE);
        }
        // The toolbar is set only when the theme gives no action bar, because AppCompat throws
        // IllegalStateException if a window action bar already exists.
        if (getSupportActionBar() == null) {
            setSupportActionBar(toolbar);
        }
        if (getSupportActionBar() != null) {
            // The built-in title is turned off because tv_title shows it.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        tv_title.setText(getTitle());
        left_back.setVisibility(showHomeMenuItem() ? View.VISIBLE : View.GONE);
        left_back.setOnClickListener(v -> onBackPressed());
        // Binding after inflation lets ButterKnife find the subclass's views; afterViews runs last
        // so those views are ready.
        unbinder = ButterKnife.bind(this);
        afterViews();
    }

    /**
     * Applies the font scale chosen on the font size screen (SpUtils 字体大小调整) to this screen.
     */
    @Override
    protected void attachBaseContext(Context base) {
        // The default of 0 means never set, and only a positive scale replaces the system one; 1.2
        // draws text at 120%.
        float scale = (float) SpUtils.get(base, "字体大小调整", 0f);
        if (scale > 0) {
            Configuration config = new Configuration(base.getResources().getConfiguration());
            config.fontScale = scale;
            // The activity must be attached to the new context, or the scale would not reach its
            // resources.
            base = base.createConfigurationContext(config);
        }
        super.attachBaseContext(base);
    }

    /**
     * The theme chosen on Me (config/darkTheme, dark when never chosen): a blue title bar with
     * white text, or a white one with dark text.
     */
    private void applyAppbarTheme() {
        boolean dark = getSharedPreferences("config", MODE_PRIVATE).getBoolean("darkTheme", true);
        int text = dark ? Color.WHITE : getResources().getColor(R.color.text_main);
        toolbar.setBackgroundColor(dark ? getResources().getColor(R.color.common_blue) : Color.WHITE);
        tv_title.setTextColor(text);
        tv_right.setTextColor(text);
        left_back.setColorFilter(text);
    }

    /**
     * The platform hands the activity's label to onTitleChanged after onCreate; a title that the
     * screen put on tv_title stays.
     */
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        CharSequence shown = tv_title.getText();
        super.onPostCreate(savedInstanceState);
        // Putting the saved text back undoes whatever super.onPostCreate wrote to tv_title through
        // onTitleChanged.
        tv_title.setText(shown);
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // tv_title is null until onCreate finds it, so a setTitle made earlier does not crash
        // here.
        if (tv_title != null) {
            tv_title.setText(title);
        }
    }

    /**
     * The screen's own layout, placed under the toolbar.
     */
    protected abstract @LayoutRes int contentLayout();

    /**
     * Runs once the content is inflated and bound.
     */
    protected void afterViews() {
    }

    /**
     * Whether the toolbar shows the back arrow (left_back), which goes back.
     */
    protected boolean showHomeMenuItem() {
        return true;
    }

    /**
     * Any earlier loading dialog is dismissed first, so only one is tracked.
     */
    public void showLoadDialog() {
        hideLoadDialog();
        // A finishing activity gets no new dialog, though an old one is still dismissed.
        if (isFinishing()) {
            return;
        }
        loadDialog = new DialogUI.LoadBuilder(this).create();
        // The dialog is shown as a fragment tagged with the screen's simple class name.
        loadDialog.show(getSupportFragmentManager(), getClass().getSimpleName());
    }

    public void hideLoadDialog() {
        if (loadDialog != null) {
            loadDialog.dismiss();
            // Cleared so that a second hide does nothing.
            loadDialog = null;
        }
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void showToast(@StringRes int textRes) {
        Toast.makeText(this, textRes, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity goes. unbinder is null if onCreate stopped
        // before binding.
        hideLoadDialog();
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }
}
