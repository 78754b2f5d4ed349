package cn.talravia.awchat.app.workbench.schedule;

import android.view.View;

import butterknife.BindView;

import cn.talravia.awchat.R;
import cn.talravia.awchat.widget.DragFloatActionButton;
import cn.talravia.file.bean.EventMessage;
import cn.talravia.kit.WfcBaseActivity;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TodoActivity extends WfcBaseActivity {

    @BindView(R.id.title_bar)
    TitleBar titleBar;
    private DragFloatActionButton addButton;

    @Override
    protected void afterViews() {

        titleBar.setTitle("我的待办")
                .setRightIcon(R.mipmap.ic_share_1).setOnTitleBarListener(new OnTitleBarListener() {
                    @Override
                    public void onLeftClick(TitleBar titleBar) {
                        finish();
                    }

                    @Override
                    public void onRightClick(TitleBar titleBar) {
                        EventBus.getDefault().post(new EventMessage<Integer>(4102));
                    }
                });

        // onEvent receives 4100 only while registered.
        EventBus.getDefault().register(this);
        addButton = findViewById(R.id.iv_add);
        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(v -> {
            EventBus.getDefault().post(new EventMessage<>(4099, 1));
        });

        TodoFragment fragment = new TodoFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.containerFrameLayout, fragment).commit();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage message) {
        switch (message.getCode()) {
            case 4100:
                // Code 4100 must carry a Boolean: true shows the button, and false sets it to GONE
                // so it takes no space.
                boolean isShow = (boolean) message.getData();
                addButton.setVisibility(isShow ? View.VISIBLE : View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int contentLayout() {
        // This layout must contain title_bar, iv_add and containerFrameLayout, which afterViews
        // looks up.
        return R.layout.fragment_work_bench;
    }
}
