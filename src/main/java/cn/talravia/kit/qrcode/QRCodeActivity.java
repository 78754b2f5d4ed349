/*
 * Turns a string into a QR code bitmap and shows it together with a portrait loaded by Glide and a
 * name. buildIntent packs four string extras that afterViews reads back under the same keys, so
 * the two must change together; afterViews then encodes the QR value at QR_SIZE pixels.
 */
package cn.talravia.kit.qrcode;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talravia.kit.R;
import cn.talravia.kit.WfcBaseActivity;

import com.bumptech.glide.Glide;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * Shows a QR code of the given text (e.g. awchat://user/&lt;uid&gt;) under a portrait and a name.
 */
public class QRCodeActivity extends WfcBaseActivity {
    /**
     * Side length in pixels; one ARGB_8888 bitmap of 480 x 480 takes 480 * 480 * 4 = 921600 bytes.
     */
    public static final int QR_SIZE = 480;

    public static Intent buildIntent(Context context, String title, String logoUrl, String qrCodeValue, String name) {
        Intent intent = new Intent(context, QRCodeActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("logoUrl", logoUrl);
        intent.putExtra("qrCodeValue", qrCodeValue);
        intent.putExtra("name", name);
        return intent;
    }

    /** The text as a black-on-white QR code of size x size pixels. */
    public static Bitmap encode(String text, int size) throws WriterException {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // Row-major fill: pixel (x, y) lands at y * size + x, e.g. (3, 2) at 2 * 480 + 3 =
                // 963 when size is 480.
                pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
    }

    @Override
    protected int contentLayout() {
        return R.layout.qrcode_activity;
    }

    @Override
    protected void afterViews() {
        Intent intent = getIntent();
        setTitle(intent.getStringExtra("title"));
        ((TextView) findViewById(R.id.nameTextView)).setText(intent.getStringExtra("name"));
        Glide.with(this).load(intent.getStringExtra("logoUrl")).placeholder(R.mipmap.avatar_def)
                .into((ImageView) findViewById(R.id.portraitImageView));
        // A failed encode leaves the image view empty and shows a toast; the title, name and
        // portrait are already set by then.
        try {
            ((ImageView) findViewById(R.id.qrCodeImageView)).setImageBitmap(encode(intent.getStringExtra("qrCodeValue"), QR_SIZE));
        } catch (WriterException e) {
            showToast("生成二维码失败");
        }
    }
}
