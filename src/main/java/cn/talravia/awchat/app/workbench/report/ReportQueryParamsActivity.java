/*
 * Edits a report list's search filter: a start date, an end date and a set of users, all held in
 * one QueryParams. The caller passes the list type as "s" and the current params as "i" through
 * newIntent, and afterViews copies the params into the form. Every change goes through
 * setBeginTime, setEndTime or setUsers, which write the params and the matching label together.
 * The date pickers and the contact picker call back into those setters through small listener
 * classes. Confirming returns the params as the "data" extra with RESULT_OK, while leaving through
 * the title bar returns no result.
 */
package cn.talravia.awchat.app.workbench.report;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.talravia.awchat.R;
import cn.talravia.awchat.app.workbench.report.pojo.QueryParams;
import cn.talravia.kit.WfcBaseActivity;
import cn.talravia.kit.contact.pick.PickContactActivity;
import cn.talravia.kit.datetimepicker.DateTimePicker;
import cn.wildfirechat.model.UserInfo;
import cn.wildfirechat.remote.ChatManager;

import com.hjq.bar.TitleBar;
import com.hjq.bar.OnTitleBarListener;
import com.lorvania.kits.activity.ActivityResultHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class ReportQueryParamsActivity extends WfcBaseActivity {
    /**
     * Dates show as a four-digit year, a two-digit month and a two-digit day joined by hyphens.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private View rootView;

    @BindView(R.id.title_bar)
    TitleBar titleBar;

    @BindView(R.id.tv_user_type)
    TextView tvUserType;

    @BindView(R.id.ll_begin_time)
    LinearLayout llBeginTime;

    @BindView(R.id.ll_end_time)
    LinearLayout llEndTime;
    @BindView(R.id.ll_user)
    LinearLayout llUser;

    @BindView(R.id.tv_begin)
    TextView tvBegin;

    @BindView(R.id.tv_end)
    TextView tvEnd;

    @BindView(R.id.tv_user)
    TextView tvUser;

    @BindView(R.id.ll_type)
    LinearLayout llType;

    @BindView(R.id.tv_type)
    TextView tvType;

    @BindView(R.id.bt_reset)
    Button btReset;

    @BindView(R.id.bt_sure)
    Button btSure;

    /**
     * type chooses the user label on the query screen. queryParams may be null, and the screen
     * then starts from an empty filter.
     */
    public static Intent newIntent(Context mContext, int type, QueryParams queryParams) {
        return new Intent(mContext, ReportQueryParamsActivity.class)
                .putExtra("s", type)
                .putExtra("i", queryParams);
    }

    /**
     * Shared with the setters and the listeners, so afterViews must assign it before any of them
     * run.
     */
    public QueryParams queryParams;

    private void bindClickListeners() {
        llBeginTime.setOnClickListener(view -> showBeginTimePicker(view));
        llEndTime.setOnClickListener(view -> showEndTimePicker(view));
        llUser.setOnClickListener(view -> showUserPicker(view));
        btSure.setOnClickListener(view -> onSureClick(view));
        btReset.setOnClickListener(view -> onResetClick(view));
    }


    private void showBeginTimePicker(View view) {
        DateTimePicker picker = new DateTimePicker.Builder(this)
                .setMode(DateTimePicker.Mode.DAY)
                .setOnDateTimeSetListener(new BeginTimeListener(this))
                .build();
        // Opens on the chosen start date, or on today when none is set.
        picker.show(queryParams.startTime == null ? new Date() : queryParams.startTime);
    }

    private void showEndTimePicker(View view) {
        DateTimePicker picker = new DateTimePicker.Builder(this)
                .setMode(DateTimePicker.Mode.DAY)
                .setOnDateTimeSetListener(new EndTimeListener(this))
                .build();
        picker.show(queryParams.endTime == null ? new Date() : queryParams.endTime);
    }

    private void showUserPicker(View view) {
        ArrayList<String> ids = new ArrayList<>();
        // The current users' ids go to the contact picker as its initial selection. With no users
        // the list is empty.
        if (queryParams.users != null) {
            for (UserInfo info : queryParams.users) {
                ids.add(info.uid);
            }
        }
        ActivityResultHelper.startActivityForResult(this, PickContactActivity.buildPickIntent(this, 9, ids, null), new UserPickResultCallback(ReportQueryParamsActivity.this));
    }

    private void onSureClick(View view) {
        // Returns the params as they stand, including any reset values. Only this path changes the
        // caller's query.
        setResult(RESULT_OK, new Intent().putExtra("data", queryParams));
        finish();
    }

    private void onResetClick(View view) {
        // Clearing only resets the form. The caller keeps its old filter until confirm returns the
        // new one, and backing out leaves it unchanged.
        queryParams.startTime = null;
        queryParams.endTime = null;
        queryParams.users = null;
        resetFields();
    }

    /**
     * Calls the setters with null so that all three labels empty. The setters also null the params
     * fields again.
     */
    private void resetFields() {
        setBeginTime(null);
        setEndTime(null);
        setUsers(null);
    }


    @Override
    protected void afterViews() {
        ButterKnife.bind(this);

        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }

            @Override
            public void onRightClick(TitleBar titleBar) {
                OnTitleBarListener.super.onRightClick(titleBar);
            }

            @Override
            public void onTitleClick(TitleBar titleBar) {
                OnTitleBarListener.super.onTitleClick(titleBar);
            }
        });


        //配置参数
        queryParams = getIntent().getParcelableExtra("i");
        // A null extra means there is no filter yet, so the screen starts from an empty params
        // object.
        if (queryParams == null) {
            queryParams = new QueryParams();
        }

        //根据参数显示
        int type = getIntent().getIntExtra("s", -1);
        // Type 0 labels the user filter as the reporter and type 1 as the submitter. Any other
        // value, including the missing-extra default of -1, gets a generic person label.
        tvUserType.setText(type == 0 ? "汇报人" : type == 1 ? "提交人" : "人员");

        // The form is filled from the params before the listeners are attached, so the labels
        // match queryParams from the start.
        setBeginTime(queryParams.startTime);
        setEndTime(queryParams.endTime);
        setUsers(queryParams.users);

        bindClickListeners();

    }

    final void setBeginTime(Date date) {
        queryParams.startTime = date;
        tvBegin.setText(date == null ? "" : dateFormat.format(date));
    }

    final void setEndTime(Date date) {
        queryParams.endTime = date;
        tvEnd.setText(date == null ? "" : dateFormat.format(date));
    }

    /**
     * Stores the list itself, without a copy, and joins the display names with commas, so users A
     * and B show as "A,B". null clears the label.
     */
    final void setUsers(ArrayList<UserInfo> users) {
        queryParams.users = users;
        if (users != null) {
            StringBuilder sb = new StringBuilder();
            int i = 0;
            for (UserInfo info : queryParams.users) {
                if (i++ != 0) sb.append(",");
                sb.append(ChatManager.Instance().getUserDisplayName(info));
            }
            tvUser.setText(sb.toString());
        } else {
            tvUser.setText("");
        }

    }

    @Override
    protected int contentLayout() {
        return R.layout.activity_report_query_params;
    }

}
