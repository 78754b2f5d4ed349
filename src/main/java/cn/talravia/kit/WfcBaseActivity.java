package cn.talravia.kit;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.talravia.kit.util.ActivityCollector;

import com.talravia.common.common.BaseDialog;
import com.talravia.common.dialog.DialogUI;

/**
 * Base of the kit's and the app's screens. It puts the subclass's {@link #contentLayout()} under a
 * toolbar that shows the activity title (setTitle), binds the views with ButterKnife, then calls
 * {@link #afterViews()}. A layout that brings its own title bar (a view with id title_bar) hides the
 * toolbar. It also keeps one loading dialog and shows toasts.
 */
public abstract class WfcBaseActivity extends AppCompatActivity {

    protected Toolbar toolbar;
    private BaseDialog loadDialog;
    private Unbinder unbinder;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        ActivityCollector.getInstance().attach(getApplication());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wfc_base_activity);
        toolbar = findViewById(R.id.wfc_toolbar);
        ViewGroup content = findViewById(R.id.wfc_content);
        getLayoutInflater().inflate(contentLayout(), content, true);
        if (content.findViewById(R.id.title_bar) != null) {
            toolbar.setVisibility(View.GONE);
        }
        if (getSupportActionBar() == null) {
            setSupportActionBar(toolbar);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(showHomeMenuItem());
        }
        unbinder = ButterKnife.bind(this);
        afterViews();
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
     * Whether the toolbar shows the back arrow, which finishes the screen.
     */
    protected boolean showHomeMenuItem() {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Any earlier loading dialog is dismissed first, so only one is tracked.
     */
    public void showLoadDialog() {
        hideLoadDialog();
        if (isFinishing()) {
            return;
        }
        loadDialog = new DialogUI.LoadBuilder(this).create();
        loadDialog.show(getSupportFragmentManager(), getClass().getSimpleName());
    }

    public void hideLoadDialog() {
        if (loadDialog != null) {
            loadDialog.dismiss();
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
        hideLoadDialog();
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }
}
