/*
 * Binds work reports to item_report rows. Each row shows the author's portrait and display name
 * from the chat client's user info, the work and plan text, and the creation time. Section
 * headings are chosen by the report's type value: 0 clears the work heading and hides the plan
 * section. Types 1, 2 and 3 get daily, weekly and monthly headings, and any other value gets
 * yearly ones.
 */
package cn.talravia.awchat.adpter;

import cn.talravia.awchat.R;
import cn.talravia.awchat.bean.ReportInfo;
import cn.talravia.file.util.ImageLoader;
import cn.wildfirechat.model.UserInfo;
import cn.wildfirechat.remote.ChatManager;

import com.talravia.common.common.BaseRVAdapter;
import com.talravia.common.common.BaseViewHolder;

public class ReportAdapter extends BaseRVAdapter<ReportInfo> {


    @Override
    protected void convert(ReportInfo reportInfo, BaseViewHolder holder, int position, int viewType) {

        UserInfo userInfo = ChatManager.Instance().getUserInfo(reportInfo.getUserId(), false);
        // Without user info a log line is written and the portrait and name are cleared, so a
        // reused row shows no earlier author.
        if(userInfo !=null){
            ImageLoader.load(context, userInfo.portrait, holder.findView(R.id.portraitImageView));
            holder.setText(R.id.nameTextView,userInfo.displayName);
        }else {
            System.out.println("没有发现用户信息："+reportInfo.getUserId());
            ImageLoader.load(context, null, holder.findView(R.id.portraitImageView));
            holder.setText(R.id.nameTextView,"");
        }
        holder.setText(R.id.tv_work, reportInfo.getJobContent())
                .setText(R.id.tv_plan, reportInfo.getJobPlan());
        holder.setText(R.id.timeTextView, reportInfo.getCreateTime());
        // For example, a type value of 2 gives 本周工作 and 下周计划 with the plan section shown, while 7
        // falls to default and gets 本年工作 and 明年计划.
        switch (reportInfo.getTypeVal()){
            case 0:
                // Only the work heading is cleared here. The plan heading keeps whatever text it
                // had, but its section is hidden.
                holder.setText(R.id.title_work, "");
                holder.setVisible(R.id.layoutPlan,false);

                break;
            case 1:
                holder.setText(R.id.title_work, "今日工作：")
                .setText(R.id.title_plan, "明日计划：");
                // Visibility is set again in every case because a reused row may come from a type
                // 0 report that hid this section.
                holder.setVisible(R.id.layoutPlan,true);
                break;
            case 2:
                holder.setText(R.id.title_work, "本周工作：")
                        .setText(R.id.title_plan, "下周计划：");
                holder.setVisible(R.id.layoutPlan,true);
                break;
            case 3:
                holder.setText(R.id.title_work, "本月工作：")
                        .setText(R.id.title_plan, "下月计划：");
                holder.setVisible(R.id.layoutPlan,true);
                break;
            default:
                holder.setText(R.id.title_work, "本年工作：")
                        .setText(R.id.title_plan, "明年计划：");
                holder.setVisible(R.id.layoutPlan,true);
                break;
        }
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_report;
    }
}
