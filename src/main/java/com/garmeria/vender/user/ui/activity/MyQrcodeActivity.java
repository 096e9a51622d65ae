/*
 * Shows the signed-in user's phone number as formatted text and as a QR code image. onCreate sends
 * a signed-out user to login and finishes before any layout is set. Otherwise it converts the
 * code's size from dp to pixels and renders it through ZXing's QRCodeWriter into a black-and-white
 * bitmap.
 */
package com.garmeria.vender.user.ui.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.garmeria.vender.user.R;
import com.garmeria.vender.user.util.Logger;
import com.garmeria.vender.user.util.StringUtils;
import com.garmeria.vender.user.util.UserSession;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

/**
 * 我的二维码: the signed-in user's phone number as a QR code.
 */
public class MyQrcodeActivity extends BaseActivity {
    // 二维码边长(dp)
    private static final int QRCODE_SIZE_DP = 240;

    @Bind(R.id.qrcode)
    ImageView qrcodeIv;
    @Bind(R.id.phone)
    TextView phoneTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A signed-out user has no code to show: the login screen opens instead.
        if (UserSession.redirectToLoginIfNeeded(activity)) {
            // finish() runs before setContentView, so no views are bound on this path.
            finish();
            return;
        }
        // Must come after the login check, because it binds qrcodeIv and phoneTv, which the next
        // lines use.
        setContentView(R.layout.activity_my_qrcode);

        // The raw phone is what gets encoded, while the text view shows the formatted form.
        String phone = UserSession.getPhone();
        phoneTv.setText(StringUtils.formatPhone(phone));
        // 240dp in pixels, e.g. 720 px on a density-3.0 screen.
        int size = (int) (QRCODE_SIZE_DP * getResources().getDisplayMetrics().density);
        Bitmap bitmap = createQrcode(phone, size);
        // On failure the image view keeps whatever its layout gives it.
        if (bitmap != null) {
            qrcodeIv.setImageBitmap(bitmap);
        }
    }

    /**
     * Returns null when the text cannot be encoded.
     */
    private Bitmap createQrcode(String text, int size) {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        // UTF-8 for the encoded text, and a one-module quiet zone instead of the writer's default
        // of four.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            // The writer may return a matrix larger than requested when size is too small for the
            // code, so the width and height are read back rather than assumed.
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Row-major fill: pixel (x, y) goes to index y*width+x, e.g. (2, 1) in a
                    // 5-wide matrix lands at 7.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException | IllegalArgumentException e) {
            // Encoding errors and illegal arguments, such as empty text, are logged at verbose
            // level and yield null.
            Logger.logVerboseWithThrowable(MyQrcodeActivity.class, "create qrcode failed", e);
            return null;
        }
    }
}
