/*
 * Offers five choices that each open ReportDayActivity with a different int "flag" extra: iv_day
 * sends 1, iv_week 2, iv_month 3, iv_year 4 and iv_sample 0. onCreateView inflates the layout and
 * binds the fields and click methods through ButterKnife. The back icon finishes the hosting
 * activity.
 */
package cn.talravia.awchat.app.workbench.report;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.talravia.awchat.R;

public class ReportWriteFragment extends Fragment {

    @BindView(R.id.tv_left)
    TextView tv_left;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.left_back)
    ImageView left_back;
    @BindView(R.id.right_query)
    ImageView right_query;
    @BindView(R.id.right_more)
    ImageView right_more;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.report_fragment_write, container, false);
        // The fields stay null until this bind, so the title and back listener can only be set
        // after it.
        ButterKnife.bind(this, view);
        tv_title.setText("写汇报");
        left_back.setOnClickListener(this::onBackClick);
        return view;
    }
    private void onBackClick(View backButton) {
        // This closes the whole hosting activity, not just this fragment.
        this.getActivity().finish();
    }
    @OnClick(R.id.iv_day)
    void dayReport() {
        startActivity(new Intent(getContext(), ReportDayActivity.class).putExtra("flag",1));
    }

    @OnClick(R.id.iv_week)
    void weekReport() {
        startActivity(new Intent(getContext(), ReportDayActivity.class).putExtra("flag",2));
    }
    @OnClick(R.id.iv_month)
    void monthReport() {
        startActivity(new Intent(getContext(), ReportDayActivity.class).putExtra("flag",3));

    }
    @OnClick(R.id.iv_year)
    void yearhReport() {
        startActivity(new Intent(getContext(), ReportDayActivity.class).putExtra("flag",4));

    }

    @OnClick(R.id.iv_sample)
    void sampleReport() {
        startActivity(new Intent(getContext(), ReportDayActivity.class).putExtra("flag",0));
    }

}
