package com.lanlavo.imgcrop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Crop frame drawn over a fit-centre image: the largest rectangle of borderOption's ratio centred
 * in the image, with the rest shaded. That is the part ImageCropActivity keeps.
 */
public class CropBorderView extends View {
    /** Set by the screen that opens the crop, before it opens. */
    public static CropBorderOption borderOption = CropBorderOption.ONE2ONE;

    private final Paint shadePaint = new Paint();
    private final Paint borderPaint = new Paint();
    private int imageWidth;
    private int imageHeight;

    public CropBorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shadePaint.setColor(Color.parseColor("#99000000"));
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /** Width divided by height of the frame. */
    public static float ratio() {
        switch (borderOption) {
            case THREE2TWO:
                return 3f / 2;
            case TWO2THREE:
                return 2f / 3;
            case SIXTEEN2NINE:
                return 16f / 9;
            default:
                return 1f;
        }
    }

    /** Size in pixels of the bitmap shown under this view. */
    public void setImageSize(int width, int height) {
        imageWidth = width;
        imageHeight = height;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (imageWidth == 0 || imageHeight == 0) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        float scale = Math.min(width / (float) imageWidth, height / (float) imageHeight);
        float frameWidth = imageWidth * scale;
        float frameHeight = frameWidth / ratio();
        if (frameHeight > imageHeight * scale) {
            frameHeight = imageHeight * scale;
            frameWidth = frameHeight * ratio();
        }
        float left = (width - frameWidth) / 2;
        float top = (height - frameHeight) / 2;
        float right = left + frameWidth;
        float bottom = top + frameHeight;
        canvas.drawRect(0, 0, width, top, shadePaint);
        canvas.drawRect(0, bottom, width, height, shadePaint);
        canvas.drawRect(0, top, left, bottom, shadePaint);
        canvas.drawRect(right, top, width, bottom, shadePaint);
        canvas.drawRect(left, top, right, bottom, borderPaint);
    }
}
