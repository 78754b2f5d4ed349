/*
 * Drives one screen that either starts a new group solitaire (mode 0) or adds entries to an
 * existing one (mode 1), chosen by the intent's flag extra. afterViews reads the extras, wires the
 * title-bar buttons and the adapter, then setupData either seeds the list with the current user's
 * name or fetches the existing solitaire from the server. Sending checks the theme, may ask about
 * duplicate contents, then posts the theme, notes, template and the items this user may submit to
 * the create or append endpoint.
 */
package cn.talravia.kit.solitaire;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.talravia.file.CustomDialog;
import cn.talravia.file.util.ImageLoader;
import cn.talravia.kit.R;
import cn.talravia.kit.WfcBaseActivity;
import cn.talravia.kit.WfcUIKit;
import cn.talravia.kit.bean.SolitaireInfo;
import cn.talravia.kit.bean.SolitaireItemInfo;
import cn.talravia.kit.net.HttpUtils;
import cn.talravia.kit.net.HttpCallback;
import cn.wildfirechat.model.UserInfo;
import cn.wildfirechat.remote.ChatManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.talravia.common.listener.ItemClickListener;
import com.talravia.common.listener.dialog.DialogListener;
import com.talravia.common.common.BaseDialog;
import com.talravia.common.common.BaseViewHolder;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONObject;

@Route(path = "/group/solitaire")
public final class SolitaireActivity extends WfcBaseActivity {
    @BindView(R.id.image)
    ImageView mPortraitImageView;
    @BindView(R.id.content)
    TextView mContentTextView;

    @BindView(R.id.theme)
    EditText mTheme;
    @BindView(R.id.supplement)
    EditText mSupplement;
    @BindView(R.id.template)
    EditText mTemplate;
    @BindView(R.id.add_item)
    ImageView mAddItemView;
    @BindView(R.id.itemList)
    RecyclerView mRecyclerView;

    Button actionButton;
    SolitaireAdapter adapter;
    UserInfo initiator; //接龙发起人
    UserInfo currentUser; //操作者
    int mode;
    // 0:Create 1:Append
    String groupId;
    /**
     * Only set in append mode; it is sent as an empty string when creating.
     */
    String solitaireId;
    /**
     * Opens the screen in create mode for the given group; no solitaire id is passed, so
     * submission goes to the create endpoint.
     */
    static public void startCreate(Context context, String groupId){
        Intent intent = new Intent(context,SolitaireActivity.class);
        intent.putExtra("flag",0);
        intent.putExtra("groupId", groupId);
        context.startActivity(intent);
    }

    /**
     * Opens the screen in append mode; only the solitaire id is passed, and the group id is later
     * taken from the server reply.
     */
    public static void startAppend(Context context, String id){
        Intent intent = new Intent(context,SolitaireActivity.class);
        intent.putExtra("flag",1);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    /**
     * A blank or whitespace-only theme stops the send here, while duplicates only raise a
     * confirmation dialog and do not block the send.
     */
    private void onSendClicked(View view){
        if(mTheme.getText().toString().trim().equals("")){
            showToast("主题不能为空！");
            return;
        }

        if(hasDuplicates(adapter.getItems())){
            // Confirming goes through SubmitListener, which sends the list with duplicate contents
            // removed; cancelling leaves the list as it is for further editing.
            new CustomDialog.MessageBuilder(this).setTitleText("系统提示").
                    setContent("重复内容将不再计入接龙结果")
                    .setCancelText("返回编辑")
                    .setSureText("继续发送")
                    .setCancelColor(android.R.color.black)
                    .setSureColor(R.color.red)
                    .setCallback(new SubmitListener(SolitaireActivity.this)).show(getSupportFragmentManager());
        }else {
            submitSolitaire(adapter.getItems());
        }

    }

    /**
     * Appends a row prefilled with a display name: the initiator's in create mode and the current
     * user's in append mode, enabling the send button once a row is added.
     */
    private void onAddItemClicked(View view){
        if(mode == 0 && initiator != null){
            SolitaireItemInfo item = new SolitaireItemInfo();
            item.setContent(initiator.displayName);
            adapter.addItem(item);
            tv_right.setEnabled(true);
		} else {
            // The current user is looked up on the first click and cached in the field for later
            // clicks.
            if(currentUser == null){
                currentUser = ChatManager.Instance().getUserInfo(ChatManager.Instance().getUserId(), false);
            }
        }
        // Runs after the lookup above, so the first click in append mode can already add a row
        // when the user info is available.
        if(mode == 1 && currentUser != null){
            SolitaireItemInfo item = new SolitaireItemInfo();
            item.setContent(currentUser.displayName);
            adapter.addItem(item);
            tv_right.setEnabled(true);
        }
    }
    /**
     * Keeps one item per distinct content and returns them sorted by content; a TreeSet ignores an
     * element equal to one already present, so the first occurrence wins. For example, contents B,
     * A, B yield A, B with the first B kept.
     */
    static List<SolitaireItemInfo> removeDuplicates(List<SolitaireItemInfo> originalList) {
        // 使用TreeSet按content排序并去重
        Set<SolitaireItemInfo> set = new TreeSet<>(Comparator.comparing(SolitaireItemInfo::getContent));
        set.addAll(originalList);

        // 返回去重后的列表
        return new ArrayList<>(set);
    }

	/**
	 * Uses the same content comparison as removeDuplicates, so it is true exactly when that method
	 * would drop something; for contents A, B, A the set holds 2 against 3 items.
	 */
	private Boolean hasDuplicates(List<SolitaireItemInfo> originalList) {
		Set<SolitaireItemInfo> set = new TreeSet<>(Comparator.comparing(SolitaireItemInfo::getContent));
		set.addAll(originalList);
		if (set.size() < originalList.size()) {
			return true;
		}else {
			return false;
		}
	}



    /**
     * Fetches the existing solitaire by id and fills the screen from it; on failure the screen
     * closes, since append mode has nothing to show without this data.
     */
    private void loadSolitaireInfo(){
        Map<String, Object> params = new HashMap<>();
        params.put("id", solitaireId);
        HttpUtils.request(WfcUIKit.getInstance().getAppServiceProvider().getServerUrl() + "/group/solitaire/getSolitaireInfo", params, new HttpCallback<SolitaireInfo>() {
            @Override
            public void onUiSuccess(SolitaireInfo obj) {
                groupId = obj.getGroupId();
                initiator= ChatManager.Instance().getUserInfo(obj.getUserId(), false);
                if(initiator != null){
                    ImageLoader.load(SolitaireActivity.this,
                                  initiator.portrait,
                                  mPortraitImageView);
                    mContentTextView.setText("由"+initiator.displayName+"发起接龙，参与接龙目前共"+obj.getItems().size()+"人");
                }
                mTheme.setText(obj.getTheme());
                mSupplement.setText(obj.getSupply());
                mTemplate.setText(obj.getTemplate());
                // Only the initiator may edit the theme, notes and template; other users can only
                // add items.
                if(!obj.getUserId().equals(ChatManager.Instance().getUserId())){
                    mTheme.setEnabled(false);
                    mSupplement.setEnabled(false);
                    mTemplate.setEnabled(false);
                }
                // Existing items carry their saved ids and owners, which the adapter and
                // submitSolitaire use to decide what is editable and what is resent.
                adapter.replaceItems(obj.getItems());
            }

            @Override
            public void onUiFailure(int code, String msg) {
                hideLoadDialog();
                showToast("加载接龙信息失败："+msg);
                finish();
            }
        });
    }

    /**
     * Posts the form to the create or append endpoint depending on mode; the reply is parsed as
     * JSON whose code 0 means success, after which the screen closes.
     */
    void submitSolitaire(List<SolitaireItemInfo> dataList){
        showLoadDialog();
        List<SolitaireItemInfo> toSubmitItems = new ArrayList<>();
        String url = WfcUIKit.getInstance().getAppServiceProvider().getServerUrl() + "/group/solitaire/create";
        if(mode == 1){
            url = WfcUIKit.getInstance().getAppServiceProvider().getServerUrl() + "/group/solitaire/append";
        }
        for (SolitaireItemInfo item : dataList) {
            // Saved items owned by someone else are skipped, so only new rows and this user's own
            // saved rows are sent.
            if(item.getSolitaireItemId() != 0
                    && !item.getUserId().equals(ChatManager.Instance().getUserId())){
                continue;
            }
            toSubmitItems.add(item);
        }
        Map<String, Object> params = new HashMap<>();
        params.put("id", solitaireId==null?"":solitaireId);
        params.put("groupId", groupId);
        params.put("theme", mTheme.getText().toString());
        params.put("template", mTemplate.getText().toString());
        params.put("supply", mSupplement.getText().toString());
        params.put("items", new Gson().toJson(toSubmitItems));
        HttpUtils.request(url, params, new HttpCallback<String>() {
            @Override
            public void onUiSuccess(String obj) {
                try {
                    JSONObject rst_obj = new JSONObject(obj);
                    int ret_code = rst_obj.getInt("code");
                    // A non-zero code shows the server's message and keeps the screen open so the
                    // user can try again.
                    if (ret_code != 0){
                        showToast(rst_obj.getString("message"));
                    }else{
                        showToast("接龙成功！");
                        SolitaireActivity.this.finish();
                    }
                }catch (Exception e){
                    // A reply that is not JSON or lacks the expected keys lands here and is
                    // reported as a failure.
                    e.printStackTrace();
                    showToast("接龙失败！");
                }
                hideLoadDialog();
            }

            @Override
            public void onUiFailure(int code, String msg) {
                hideLoadDialog();
                showToast("接龙失败，请稍后重试！");
            }
        });
    }

    @Override
    protected int contentLayout() {
        return R.layout.activity_solitaire;
    }

    @Override
    protected void afterViews() {
        mode = getIntent().getIntExtra("flag",0);
        groupId = getIntent().getStringExtra("groupId");
        solitaireId = getIntent().getStringExtra("id");
        // Append mode cannot load anything without a solitaire id, so the screen closes right
        // away.
        if(mode==1&&solitaireId == null){
            showToast("参数有误，获取接龙信息失败！");
            finish();
            return;
        }
        tv_title.setText("接龙结果");
        tv_right.setText("发送");
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setOnClickListener(this::onSendClicked);
        // Back asks for confirmation because unsent edits are lost; only confirming closes the
        // screen.
        left_back.setOnClickListener(v -> {
            new CustomDialog.MessageBuilder(SolitaireActivity.this).setTitleText("系统提示").
                    setContent("退出接龙后此次编辑将不再保存")
                    .setCallback(new DialogListener<Object>() {
                    @Override
                    public void onConfirm(BaseDialog dialog, Object content) {
                        SolitaireActivity.this.finish();
                    }
                    @Override
                    public void onCancel(BaseDialog dialog) {
                    }
                }).show(SolitaireActivity.this.getSupportFragmentManager());
        });
        // The adapter must exist before setupData, which adds rows to it or fills it from the
        // server.
        adapter = new SolitaireAdapter();
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        setupData();
    }

    /**
     * Create mode shows the current user as initiator and adds their name as the first row, while
     * append mode disables send until a row is added and loads the server copy.
     */
    protected void setupData() {
        mAddItemView.setOnClickListener(this::onAddItemClicked);
        // Both handlers are empty; the long-click one returns false so the event is not consumed.
        adapter.setItemClickListener(new ItemClickListener<SolitaireItemInfo, BaseViewHolder>() {
            @Override
            public void onItemClick(SolitaireItemInfo item, BaseViewHolder holder, int position) {
                //short click
            }
            @Override
            public boolean onItemLongClick(SolitaireItemInfo item, BaseViewHolder holder, int position) {
                //long click
                return false;
            }
        });
        if(mode == 1){
            tv_right.setEnabled(false);
            loadSolitaireInfo();
        }else {
            initiator = ChatManager.Instance().getUserInfo(ChatManager.Instance().getUserId(), false);
            if(initiator != null){
                ImageLoader.load(this,
                        initiator.portrait,
                        mPortraitImageView);
                mContentTextView.setText("由"+initiator.displayName+"发起接龙，参与接龙目前共0人");
                SolitaireItemInfo itemInfo = new SolitaireItemInfo();
                itemInfo.setContent(initiator.displayName);
                adapter.addItem(itemInfo);
            }
        }
    }


}
