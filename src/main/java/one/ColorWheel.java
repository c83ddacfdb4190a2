/*
 * A square HSV colour picker view: a hue and saturation disc in the middle, and around it a ring
 * whose left half shows the chosen colour and whose right half is a value gradient with a triangle
 * marking the value. onSizeChanged derives every radius from the width, renders the disc once into
 * a bitmap and builds the two half-ring paths. onDraw then combines them with the selection in
 * hsvColor. Touches inside the disc set hue and saturation, and touches on the right side at or
 * beyond the ring's inner edge set value.
 */
package one;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;

public final class ColorWheel extends View {
    private Paint bitmapPaint;
    private Bitmap bitmapWheel;
    private RectF selectorRect;
    private Paint circlePaintSelect = new Paint();
    /**
     * Selection as hue 0..360, saturation 0..1 and value 0..1, starting as white; written by
     * setColor, touches and state restore, and read by getColor and onDraw.
     */
    private float[] hsvColor = new float[]{0.0f, 0.0f, 1.0f};
    private Paint indicatorPaint;
    private Path indicatorPath;
    private Path innerColorPath;
    private RectF innerColorRect;
    private int innerSize;
    private Paint linePaint;
    private Paint gradientPaint;
    private Matrix matrixRotate;
    private Path outerColorPath;
    private RectF outerColorRect;
    private int outerSize;
    private Paint selectedColorPaint;
    /**
     * Gap outside the ring where the triangle is drawn; onDraw skips the triangle when it rounds
     * to 0, which happens for views under 25 px wide.
     */
    private int splitSize;
    private int arcWidth;
    private int arcOuterRadius;
    private int arcInnerRadius;
    private int wheelRadius;

    public final int getColor() {
        return Color.HSVToColor(this.hsvColor);
    }

    public ColorWheel(Context context) {
        super(context);
        this.circlePaintSelect.setStyle(Paint.Style.STROKE);
        this.circlePaintSelect.setStrokeWidth(2.0f);
        this.circlePaintSelect.setARGB(128, 0, 0, 0);
        this.linePaint = new Paint();
        this.linePaint.setStyle(Paint.Style.STROKE);
        this.linePaint.setStrokeWidth(2.0f);
        this.indicatorPaint = new Paint();
        this.bitmapPaint = new Paint();
        this.bitmapPaint.setAntiAlias(true);
        this.bitmapPaint.setDither(true);
        this.gradientPaint = new Paint();
        this.gradientPaint.setAntiAlias(true);
        this.gradientPaint.setDither(true);
        this.selectedColorPaint = new Paint();
        this.selectedColorPaint.setAntiAlias(true);
        this.outerColorPath = new Path();
        this.innerColorPath = new Path();
        this.indicatorPath = new Path();
        this.innerColorRect = new RectF();
        this.outerColorRect = new RectF();
        this.selectorRect = new RectF();
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view is square at the smaller side, so the width-based radii also fit the height.
        int dimension = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        setMeasuredDimension(dimension, dimension);
    }

    @Override
    protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
        int cx = w / 2;
        int cy = h / 2;
        // Sizes are integer percentages of the width: for w = 1000, outerSize is 50, innerSize 20,
        // splitSize 40 and arcWidth 100, so the ring spans radii 340 to 440 and the disc has
        // radius 290, drawn into a 580 px bitmap.
        this.outerSize = 5 * w / 100;
        this.innerSize = 2 * w / 100;
        this.splitSize = 4 * w / 100;
        this.arcWidth = 10 * w / 100;
        // value arc sits inside the padding and the indicator, the hue wheel inside the arc
        this.arcOuterRadius = cx - this.innerSize - this.splitSize;
        this.arcInnerRadius = this.arcOuterRadius - this.arcWidth;
        this.wheelRadius = this.arcInnerRadius - this.outerSize;
        this.outerColorRect.set((float) (cx - this.arcOuterRadius), (float) (cy - this.arcOuterRadius), (float) (this.arcOuterRadius + cx), (float) (this.arcOuterRadius + cy));
        this.innerColorRect.set((float) (cx - this.arcInnerRadius), (float) (cy - this.arcInnerRadius), (float) (this.arcInnerRadius + cx), (float) (this.arcInnerRadius + cy));
        int bitmapWidth = this.wheelRadius << 1;
        int bitmapHeight = this.wheelRadius << 1;
        Bitmap bmp = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        int[] colors = new int[13];
        float[] hsv = new float[]{0.0f, 1.0f, 1.0f};
        for (int deg = 0; deg < colors.length; deg++) {
            // Hue stop i is (30i + 180) mod 360, so 3 o'clock is hue 180 and hue rises clockwise
            // by 30 degrees per stop; the touch and selector formulas use the same 180 degree
            // offset.
            hsv[0] = (float) ((deg * 30 + 180) % 360);
            colors[deg] = Color.HSVToColor(hsv);
        }
        // The last stop repeats the first, so the sweep closes without a seam at 3 o'clock.
        colors[colors.length - 1] = colors[0];
        SweepGradient mSweepGradient = new SweepGradient((float) (bitmapWidth / 2), (float) (bitmapHeight / 2), colors, null);
        // The radial layer fades from opaque white at the centre to fully transparent at the rim,
        // so saturation grows with distance from the centre, as in the touch rule s = d /
        // wheelRadius.
        RadialGradient mRadialGradient = new RadialGradient((float) (bitmapWidth / 2), (float) (bitmapHeight / 2), (float) this.wheelRadius, Color.WHITE, 16777215, Shader.TileMode.CLAMP);
        ComposeShader mComposeShader = new ComposeShader(mSweepGradient, mRadialGradient, PorterDuff.Mode.SRC_OVER);
        this.bitmapPaint.setShader(mComposeShader);
        new Canvas(bmp).drawCircle((float) (bitmapWidth / 2), (float) (bitmapHeight / 2), (float) this.wheelRadius, this.bitmapPaint);
        this.bitmapWheel = bmp;
        this.matrixRotate = new Matrix();
        // Turns the value gradient so that it starts at 12 o'clock instead of 3 o'clock.
        this.matrixRotate.preRotate(270.0f, (float) cx, (float) cy);
        this.outerColorPath.reset();
        this.innerColorPath.reset();
        // Left half of the ring, running from top to bottom along the outer edge and back along
        // the inner edge; it is filled with the chosen colour.
        this.outerColorPath.arcTo(this.outerColorRect, 270.0f, -180.0f);
        this.outerColorPath.arcTo(this.innerColorRect, 90.0f, 180.0f);
        // Right half of the ring, filled with the value gradient, where touches set value.
        this.innerColorPath.arcTo(this.outerColorRect, 270.0f, 180.0f);
        this.innerColorPath.arcTo(this.innerColorRect, 90.0f, -180.0f);
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        int cx = getWidth() / 2;
        int cy = getHeight() / 2;
        canvas.drawBitmap(this.bitmapWheel, (float) (cx - this.wheelRadius), (float) (cy - this.wheelRadius), null);
        this.selectedColorPaint.setColor(Color.HSVToColor(this.hsvColor));
        canvas.drawPath(this.outerColorPath, this.selectedColorPaint);
        // The gradient runs black, then the colour at full value, then white around the whole
        // circle; after the rotation the right half goes from black at the top to full value at
        // the bottom, matching value 0 to 1.
        float[] hsvTemp = new float[]{this.hsvColor[0], this.hsvColor[1], 1.0f};
        SweepGradient mSweepGradient = new SweepGradient((float) cx, (float) cy, new int[]{Color.BLACK, Color.HSVToColor(hsvTemp), Color.WHITE}, null);
        mSweepGradient.setLocalMatrix(this.matrixRotate);
        this.gradientPaint.setShader(mSweepGradient);
        canvas.drawPath(this.innerColorPath, this.gradientPaint);
        // selector position on the wheel from hue (angle) and saturation (distance)
        float hueRadians = (float) Math.toRadians(this.hsvColor[0]);
        // For example, hue 180 and saturation 1 give selectorX = cx + wheelRadius, the right rim,
        // where the bitmap shows hue 180.
        int selectorX = (int) (-Math.cos(hueRadians) * this.hsvColor[1] * this.wheelRadius) + cx;
        int selectorY = (int) (-Math.sin(hueRadians) * this.hsvColor[1] * this.wheelRadius) + cy;
        // The selector ring is 7.5% of the disc radius across, about 21 px for a 290 px radius,
        // and is centred on that point.
        float selectorSize = 0.075f * this.wheelRadius;
        int selectorLeft = (int) (selectorX - selectorSize / 2.0f);
        int selectorTop = (int) (selectorY - selectorSize / 2.0f);
        this.selectorRect.set(selectorLeft, selectorTop, selectorLeft + selectorSize, selectorTop + selectorSize);
        canvas.drawOval(this.selectorRect, this.circlePaintSelect);
        // The marker line is grey at brightness 1 - value: black at value 1 and white at value 0,
        // so it stands out against the gradient under it.
        this.linePaint.setColor(Color.HSVToColor(new float[]{0.0f, 0.0f, 1.0f - this.hsvColor[2]}));
        // value maps to an angle on the right half of the arc
        double valueAngle = (this.hsvColor[2] - 0.5f) * Math.PI;
        // Value 0 gives angle -pi/2 (top), 0.5 gives 0 (3 o'clock) and 1 gives pi/2 (bottom).
        float cos = (float) Math.cos(valueAngle);
        float sin = (float) Math.sin(valueAngle);
        canvas.drawLine(this.arcInnerRadius * cos + cx, this.arcInnerRadius * sin + cy, this.arcOuterRadius * cos + cx, cy + this.arcOuterRadius * sin, this.linePaint);
        if (this.splitSize > 0) {
            double tipAngle = (this.hsvColor[2] - 0.5f) * Math.PI;
            // The tip sits on the ring's outer edge at the value angle; the two base corners lie
            // splitSize farther out, a small fixed angle to either side.
            double upperAngle = 0.032724923474893676d + tipAngle;
            double lowerAngle = tipAngle - 0.032724923474893676d;
            double tipX = Math.cos(tipAngle) * this.arcOuterRadius;
            double tipY = Math.sin(tipAngle) * this.arcOuterRadius;
            double upperX = Math.cos(upperAngle) * (this.arcOuterRadius + this.splitSize);
            double upperY = Math.sin(upperAngle) * (this.arcOuterRadius + this.splitSize);
            double lowerX = Math.cos(lowerAngle) * (this.arcOuterRadius + this.splitSize);
            double lowerY = Math.sin(lowerAngle) * (this.arcOuterRadius + this.splitSize);
            this.indicatorPath.reset();
            this.indicatorPath.moveTo((float) tipX + cx, (float) tipY + cy);
            this.indicatorPath.lineTo((float) upperX + cx, (float) upperY + cy);
            this.indicatorPath.lineTo((float) lowerX + cx, (float) lowerY + cy);
            this.indicatorPath.lineTo((float) tipX + cx, (float) tipY + cy);
            // The triangle is filled with the chosen colour, then outlined in black with round
            // joins.
            this.indicatorPaint.setColor(Color.HSVToColor(this.hsvColor));
            this.indicatorPaint.setStyle(Paint.Style.FILL);
            canvas.drawPath(this.indicatorPath, this.indicatorPaint);
            this.indicatorPaint.setStyle(Paint.Style.STROKE);
            this.indicatorPaint.setStrokeJoin(Paint.Join.ROUND);
            this.indicatorPaint.setColor(Color.BLACK);
            canvas.drawPath(this.indicatorPath, this.indicatorPaint);
        }
    }

    public final void setColor(int color) {
        // Fills the existing array in place and does not invalidate, so the change shows on the
        // next draw.
        Color.colorToHSV(color, this.hsvColor);
    }

    @Override
    protected final Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // onRestoreInstanceState reads back the same two keys.
        bundle.putFloatArray("color", this.hsvColor);
        bundle.putParcelable("super", super.onSaveInstanceState());
        return bundle;
    }

    @Override
    protected final void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // Replaces the array object with the restored one.
            this.hsvColor = bundle.getFloatArray("color");
            super.onRestoreInstanceState(bundle.getParcelable("super"));
            return;
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // Both return true so the view keeps receiving the drag.
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                int x = (int) event.getX();
                int y = (int) event.getY();
                int dx = x - (getWidth() / 2);
                int dy = y - (getHeight() / 2);
                double d = Math.sqrt((dx * dx) + (dy * dy));
                if (d <= ((double) this.wheelRadius)) {
                    // Hue is the touch angle plus 180 degrees: a touch straight right gives 180
                    // and straight down gives 270, the same hues the bitmap shows there.
                    this.hsvColor[0] = (float) (Math.toDegrees(Math.atan2(dy, dx)) + 180.0d);
                    // Saturation is the distance over the radius, clamped; a touch 145 px from the
                    // centre of a 290 px disc gives 0.5.
                    this.hsvColor[1] = Math.max(0.0f, Math.min(1.0f, (float) (d / ((double) this.wheelRadius))));
                    invalidate();
                } else if (x >= getWidth() / 2 && d >= ((double) this.arcInnerRadius)) {
                    // atan2 / pi + 0.5 maps the right half to 0..1: top 0, 3 o'clock 0.5, bottom
                    // 1, the same angles onDraw uses.
                    this.hsvColor[2] = (float) Math.max(0.0d, Math.min(1.0d, (Math.atan2(dy, dx) / Math.PI) + 0.5d));
                    invalidate();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
