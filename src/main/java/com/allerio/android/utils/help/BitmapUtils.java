package com.allerio.android.utils.help;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class BitmapUtils {

    /**
     * Describes the bitmap shown by the view as "{width x height}", or "{no bitmap}" when the
     * view shows no bitmap drawable.
     */
    public static String getBitmapDimensionsAsString(final ImageView view) {
        final Drawable d = view.getDrawable();
        if (d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null) {
            final Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
            return "{" + bitmap.getWidth() + "x" + bitmap.getHeight() + "}";
        }
        return "{no bitmap}";
    }

    /**
     * Returns a copy of the bitmap with its corners rounded by the given radius in dp.
     */
    public static Bitmap getRoundedCornerBitmap(final Bitmap bitmap, final int cornerRadiusDp) {
        final float radius = cornerRadiusDp * Resources.getSystem().getDisplayMetrics().density;
        final Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }
}
