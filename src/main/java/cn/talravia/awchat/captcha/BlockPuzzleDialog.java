/*
 * Runs a slider captcha in a bottom dialog. onCreate wires the views and calls loadPuzzle, which
 * fetches a puzzle and enables the slider. Releasing the slider sends its position to check. On
 * success the dialog closes and passes the ticket to the listener; on failure it shows the message
 * and fetches a new puzzle. The puzzle field is the shared state: each load sets it, and it is
 * cleared as soon as a check is sent. Positions travel in the puzzle's own pixel units, and only
 * the on-screen offsets are scaled to the view's width.
 */
package cn.talravia.awchat.captcha;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.talravia.awchat.R;
import cn.talravia.awchat.app.AppService;
import cn.talravia.kit.net.HttpCallback;
import cn.talravia.kit.net.HttpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Slider captcha: the server makes a puzzle (a background with a hole and the piece that fills it);
 * the user slides the piece to the hole, the server checks where it was dropped and hands back a
 * one-use ticket, which the listener receives. A wrong answer loads a new puzzle.
 */
public class BlockPuzzleDialog extends Dialog {

    /** Receives the ticket of a solved puzzle. */
    public interface CaptchaListener {
        void onCaptchaVerified(String token);
    }

    /** The same listener under the name SMS login uses. */
    public interface OnResultListener extends CaptchaListener {
        void onResult(String ticket);

        @Override
        default void onCaptchaVerified(String token) {
            onResult(token);
        }
    }

    /** A puzzle as the server describes it. */
    static class Puzzle {
        /**
         * token names the puzzle to the check call. width, pieceSize and y (the piece's top
         * offset) are in the server image's pixels, and the two strings hold the encoded images.
         */
        String token;
        int width;
        int pieceSize;
        int y;
        String originalImageBase64;
        String jigsawImageBase64;
    }

    private CaptchaListener listener;
    private Puzzle puzzle;
    private ImageView background;
    private ImageView piece;
    private SeekBar slider;
    private TextView tip;

    public BlockPuzzleDialog(@NonNull Context context) {
        super(context, R.style.BottomDialog);
    }

    public BlockPuzzleDialog setCaptchaListener(CaptchaListener listener) {
        this.listener = listener;
        return this;
    }

    public BlockPuzzleDialog setOnResultListener(OnResultListener listener) {
        return setCaptchaListener(listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_block_puzzle);
        background = findViewById(R.id.iv_puzzle_background);
        piece = findViewById(R.id.iv_puzzle_piece);
        slider = findViewById(R.id.sb_puzzle);
        tip = findViewById(R.id.tv_puzzle_tip);
        slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Slider progress is in server pixels, and scaling by the view width over
                // puzzle.width moves the piece to match. For example, a width of 310 shown at 620
                // px gives a scale of 2, so progress 100 shifts the piece 200 px. Before a puzzle
                // has loaded or the view is laid out, a scale of 1 is used.
                float scale = background.getWidth() > 0 && puzzle != null ? background.getWidth() / (float) puzzle.width : 1f;
                piece.setTranslationX(progress * scale);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The server checks only the drop position, so the check runs only when the finger
                // lifts.
                check(seekBar.getProgress());
            }
        });
        loadPuzzle();
    }

    private void loadPuzzle() {
        // Reset and disable the slider so it cannot be dragged or dropped until the new puzzle
        // arrives.
        slider.setProgress(0);
        slider.setEnabled(false);
        HttpUtils.post(AppService.apiUrl + "/api/captcha/get", new HashMap<String, Object>(), new HttpCallback<Puzzle>() {
            @Override
            public void onUiSuccess(Puzzle result) {
                puzzle = result;
                // The slider's range is the farthest the piece can move while staying inside the
                // image: the width minus the piece size.
                slider.setMax(result.width - result.pieceSize);
                slider.setEnabled(true);
                tip.setText(R.string.captcha_tip);
                show(background, result.originalImageBase64);
                show(piece, result.jigsawImageBase64);
                // The vertical offset is computed once, with the view width at this moment. If the
                // view has not been laid out yet, y is used unscaled.
                piece.setTranslationY(result.y * (background.getWidth() > 0 ? background.getWidth() / (float) result.width : 1f));
            }

            @Override
            public void onUiFailure(int code, String msg) {
                tip.setText(msg);
            }
        });
    }

    /**
     * A null string leaves the view's current image in place.
     */
    private static void show(ImageView view, String base64) {
        if (base64 != null) {
            byte[] png = Base64.decode(base64, Base64.DEFAULT);
            view.setImageBitmap(BitmapFactory.decodeByteArray(png, 0, png.length));
        }
    }

    private void check(int x) {
        if (puzzle == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("token", puzzle.token);
        params.put("x", x);
        // Clearing the puzzle before the request means a second drop while the check is pending
        // sends nothing.
        puzzle = null;
        HttpUtils.post(AppService.apiUrl + "/api/captcha/check", params, new HttpCallback<Map<String, String>>() {
            @Override
            public void onUiSuccess(Map<String, String> result) {
                dismiss();
                if (listener != null) {
                    // The ticket is read from the result map's ticket key; a missing key passes
                    // null to the listener.
                    listener.onCaptchaVerified(result.get("ticket"));
                }
            }

            @Override
            public void onUiFailure(int code, String msg) {
                tip.setText(msg);
                // Any failure, whether a wrong position or a request error, discards the old
                // puzzle and loads a new one.
                loadPuzzle();
            }
        });
    }
}
