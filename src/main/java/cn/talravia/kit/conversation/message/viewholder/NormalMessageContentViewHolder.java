/*
 * Draws one chat message row on top of MessageContentViewHolder. The constructor binds the views
 * and sets one click listener. onBind resets every view for the message it is given, because rows
 * are recycled. Clicks read the message field of the current bind, so they always act on the
 * message shown. The retry and group receipt methods take a View, which fits them being wired to
 * the layout's views.
 */
package cn.talravia.kit.conversation.message.viewholder;

import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.talravia.kit.ImageLoader;
import cn.talravia.kit.R;
import cn.talravia.kit.RoutePaths;
import cn.talravia.kit.bean.ScheduleMessageContent;
import cn.talravia.kit.conversation.ConversationActivity;
import cn.talravia.kit.solitaire.SolitaireActivity;
import cn.talravia.kit.util.MediaHelper;
import cn.talravia.kit.widget.CircularProgressBar;
import cn.wildfirechat.message.FileMessageContent;
import cn.wildfirechat.message.ImageMessageContent;
import cn.wildfirechat.message.Message;
import cn.wildfirechat.message.SolitaireMessageContent;
import cn.wildfirechat.message.TextMessageContent;
import cn.wildfirechat.message.VideoMessageContent;
import cn.wildfirechat.message.core.MessageDirection;
import cn.wildfirechat.message.core.MessageStatus;
import cn.wildfirechat.model.UserInfo;
import cn.wildfirechat.remote.ChatManager;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * A message bubble: the sender's portrait and name, the content (an image as its picture; a file,
 * video or solitaire opens on tap),
 * the sending spinner and the error view that resends. Sent messages sit on the right. The IM has
 * no read receipts, so the bubble leaves out the optional receipt views.
 */
public class NormalMessageContentViewHolder extends MessageContentViewHolder {
    @BindView(R.id.portraitImageView)
    ImageView portraitImageView;
    @BindView(R.id.errorLinearLayout)
    LinearLayout errorLinearLayout;
    @BindView(R.id.nameTextView)
    TextView nameTextView;
    @BindView(R.id.progressBar)
    CircularProgressBar progressBar;
    @BindView(R.id.checkbox)
    CheckBox checkBox;
    @Nullable
    @BindView(R.id.singleReceiptImageView)
    ImageView singleReceiptImageView;
    @Nullable
    @BindView(R.id.groupReceiptFrameLayout)
    FrameLayout groupReceiptFrameLayout;
    @Nullable
    @BindView(R.id.deliveryProgressBar)
    ProgressBar deliveryProgressBar;
    @Nullable
    @BindView(R.id.readProgressBar)
    ProgressBar readProgressBar;

    private final TextView contentTextView;
    private final ImageView imageView;

    public NormalMessageContentViewHolder(ConversationActivity activity, View itemView) {
        super(activity, itemView);
        // Must run before onBind, which uses the bound fields.
        ButterKnife.bind(this, itemView);
        contentTextView = itemView.findViewById(R.id.contentTextView);
        // One listener serves every message the row will show, because onContentClick reads the
        // message field at click time.
        contentTextView.setOnClickListener(v -> onContentClick());
        imageView = itemView.findViewById(R.id.imageContentView);
    }

    @Override
    public void onBind(Message message) {
        super.onBind(message);
        // Sent messages mirror the row right to left, which moves the portrait and bubble to the
        // right.
        itemView.setLayoutDirection(message.direction == MessageDirection.Send ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        // The false flag is passed through as is, and the result may be null. In that case the
        // portrait load gets null.
        UserInfo sender = ChatManager.Instance().getUserInfo(message.sender, false);
        nameTextView.setText(ChatManager.Instance().getUserDisplayName(sender));
        ImageLoader.with(portraitImageView).load(sender == null ? null : sender.portrait).into(portraitImageView);
        // Text content shows its raw text, solitaire content shows its text, and every other kind
        // shows the summary from digest.
        contentTextView.setText(message.content instanceof TextMessageContent
                ? ((TextMessageContent) message.content).getContent() : message.content instanceof SolitaireMessageContent
                ? ((SolitaireMessageContent) message.content).getText() : message.content.digest(message));
        // The image view and the text view swap visibility on every bind, so a recycled row never
        // shows both.
        boolean image = message.content instanceof ImageMessageContent;
        imageView.setVisibility(image ? View.VISIBLE : View.GONE);
        contentTextView.setVisibility(image ? View.GONE : View.VISIBLE);
        if (image) {
            ImageMessageContent content = (ImageMessageContent) message.content;
            // Embedded thumbnail bytes are decoded directly. Without them, the local path is
            // preferred over the remote URL.
            if (content.thumbnail != null) {
                imageView.setImageBitmap(BitmapFactory.decodeByteArray(content.thumbnail, 0, content.thumbnail.length));
            } else {
                ImageLoader.with(imageView).load(content.localPath != null ? content.localPath : content.remoteUrl).into(imageView);
            }
        }
        // Both the spinner and the error view are set on every bind. A message that is neither
        // sending nor failed hides both.
        progressBar.setVisibility(message.status == MessageStatus.Sending ? View.VISIBLE : View.GONE);
        errorLinearLayout.setVisibility(message.status == MessageStatus.Send_Failure ? View.VISIBLE : View.GONE);
    }

    /**
     * Only file, video, solitaire and schedule content react to a tap. Any other content, text
     * included, does nothing.
     */
    private void onContentClick() {
        if (message.content instanceof FileMessageContent) {
            MediaHelper.openFileContent(activity, (FileMessageContent) message.content);
        } else if (message.content instanceof VideoMessageContent) {
            // The video opener also gets the message's server time.
            MediaHelper.openVideoContent(activity, (VideoMessageContent) message.content, message.serverTime);
        } else if (message.content instanceof SolitaireMessageContent) {
            SolitaireActivity.startAppend(activity, ((SolitaireMessageContent) message.content).getId());
        } else if (message.content instanceof ScheduleMessageContent) {
            // The schedule screen gets the content string and the whole message as a parcelable.
            ARouter.getInstance().build(RoutePaths.receivePath).withString("scheduleReceive", ((ScheduleMessageContent) message.content).content)
                    .withParcelable("Message", message).navigation(activity);
        }
    }

    /** The error view: sends the failed message again. */
    public void onRetryClick(View view) {
        // Resends the same Message object through the activity.
        activity.sendMessage(message);
    }

    /** Bound only when a bubble layout has the group receipt view; there are no receipts to show. */
    public void OnGroupMessageReceiptClick(View view) {
    }
}
