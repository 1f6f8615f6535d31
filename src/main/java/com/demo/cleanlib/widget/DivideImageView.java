/*
 * Draws two images in the same centered area, split by a horizontal line that can move. The view's
 * own drawable fills the part above the line, and a second image, from the secondSrc attribute or
 * setForegroundImage, fills the part below. In each pass, onDraw paints a mask rectangle into an
 * offscreen layer and then draws one bitmap with SRC_IN, so the bitmap shows only where the mask
 * is. Both bitmaps are fitted to the view size recorded in onSizeChanged and cached after their
 * first draw.
 */
package com.demo.cleanlib.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.demo.cleanlib.R;
import com.demo.cleanlib.util.BitmapUtils;

public class DivideImageView extends AppCompatImageView {

    /**
     * Fraction of the view height given to the second image, counted from the bottom. On an 800 px
     * tall view, 0.3 shows the drawable in rows 0 to 560 and the second image in rows 560 to 800.
     * Values are used as given, with no clamping.
     */
    private float position;
    private int foregroundResId;
    private Bitmap foregroundBitmap;
    private Bitmap srcBitmap;
    private int viewWidth;
    private int viewHeight;
    private Paint paint;
    private Xfermode xfermode;

    public DivideImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DivideImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Resources res = context.getResources();
        // Attributes are read without the theme, so both default to 0 when absent, and a secondSrc
        // of 0 keeps onDraw from drawing anything.
        TypedArray typedArray = res.obtainAttributes(attrs,
                R.styleable.DivideImageView);
        foregroundResId = typedArray.getResourceId(R.styleable.DivideImageView_secondSrc, 0);
        position = typedArray.getFloat(R.styleable.DivideImageView_position, 0);
        typedArray.recycle();
        initPaint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        // Returning here also skips super.onDraw, so the view stays blank until both images exist.
        if (drawable == null || foregroundResId == 0) {
            return;
        }
        paint.reset();
        Bitmap bm = getSrcBitmap();
        // Subtraction binds before the shift, so this halves the spare width; a 1080 px wide view
        // and a 600 px bitmap give 240.
        int left = viewWidth - bm.getWidth() >> 1;
        int right = left + bm.getWidth();
        int top = viewHeight - bm.getHeight() >> 1;
        int bottom = top + bm.getHeight();
        // Both layers are bounded by the drawable's bitmap rectangle, so the second image is
        // clipped to that area too.
        int layerCount = canvas.saveLayer(left, top, right, bottom, null, Canvas.ALL_SAVE_FLAG);
        // The mask starts at the top and is measured against the full view height; the layer
        // bounds trim it to the bitmap.
        drawTopMask(left,right,0,viewHeight,canvas);
        // SRC_IN keeps the bitmap only where the mask was painted, which gives the top slice.
        paint.setXfermode(xfermode);
        drawCenteredBitmap(bm, canvas);
        // The transfer mode is cleared before the next mask so that the mask itself draws
        // normally.
        paint.setXfermode(null);
        canvas.restoreToCount(layerCount);

        int foregroundLayerCount = canvas.saveLayer(left, top, right, bottom, null,
                Canvas.ALL_SAVE_FLAG);
        // The bottom mask is viewHeight times position tall, measured upward from the bottom edge.
        drawBottomMask(left,right,viewHeight,viewHeight,canvas);
        paint.setXfermode(xfermode);
        drawForeground(canvas);
        paint.setXfermode(null);
        canvas.restoreToCount(foregroundLayerCount);
    }



    /*****************************************私有方法*****************************************/
    private void initPaint(){
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // One SRC_IN mode object serves both passes.
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    }


    private Bitmap getForegroundBitmap(){
        if (foregroundBitmap != null){
            return foregroundBitmap;
        }

        // Decodes the resource with the view size as the target, then passes it through toBitmap
        // so it gets the same fit-to-view rule as the main image.
        foregroundBitmap = toBitmap(new BitmapDrawable(
                getResources(),
                BitmapUtils.decodeBitmap(getResources(), foregroundResId,viewWidth, viewHeight)
        ));
        return foregroundBitmap;
    }

    private Bitmap getSrcBitmap(){
        if (srcBitmap != null){
            return srcBitmap;
        }
        // Built from the current drawable on the first draw and reused after that.
        srcBitmap = toBitmap(getDrawable());
        return srcBitmap;
    }


    /**
     * Fits a drawable to the view: larger images are scaled down with their aspect ratio kept, and
     * smaller ones keep their size.
     */
    private Bitmap toBitmap(Drawable drawable){
        Bitmap resultBm;
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // Width is fitted first and height follows from it; if the height then exceeds the view,
        // height is fitted instead. On a 1000x800 view, a 2000x1000 image becomes 1000x500 and a
        // 1000x2000 image becomes 400x800.
        if (width > viewWidth || height > viewHeight) {
            float ratio = (height * 1.0f / width);
            int w = viewWidth;
            int h = (int) (w * ratio);
            if (h > viewHeight){
                h = viewHeight;
                w = (int) (h / ratio);
            }
            Bitmap tmpBm;
            if (drawable instanceof BitmapDrawable){
                tmpBm = ((BitmapDrawable)drawable).getBitmap();
            } else {
                tmpBm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                drawable.draw(new Canvas(tmpBm));
            }
             resultBm = Bitmap.createScaledBitmap(tmpBm, w, h, true);
        } else {
            // A small bitmap drawable is returned as it is; any other drawable is drawn centered
            // into a bitmap the size of the whole view.
            if (drawable instanceof BitmapDrawable){
                resultBm = ((BitmapDrawable)drawable).getBitmap();
            } else {
                int left = (viewWidth - width) >> 1;
                int top = (viewHeight - height) >> 1;
                drawable.setBounds(left, top, left + width, top + height);
                resultBm = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
                drawable.draw(new Canvas(resultBm));
            }
        }

        return resultBm;
    }

    /**
     * Covers from top down to top plus (1 - position) times height, using the shared paint.
     */
    private void drawTopMask(float left, float right, int top, int height, Canvas canvas){
        canvas.drawRect(
                left,top,right,top + height * (1 - position),paint
        );
    }
    private void drawBottomMask(float left, float right, int bottom, int height, Canvas canvas){
        canvas.drawRect(
                left,bottom - height * position,right,bottom,paint
        );
    }

    private void drawCenteredBitmap(Bitmap bm, Canvas canvas){
        int srcLeft = viewWidth - bm.getWidth() >> 1;
        int srcTop = viewHeight - bm.getHeight() >> 1;
        canvas.drawBitmap(bm,srcLeft,srcTop,paint);
    }

    /**
     * Centers the second image in the view the same way as the drawable.
     */
    private void drawForeground(Canvas canvas){
        Bitmap bm = getForegroundBitmap();
        int left = viewWidth - bm.getWidth() >> 1;
        int top = viewHeight - bm.getHeight() >> 1;
        canvas.drawBitmap(bm, left,top,paint);
    }


    /*****************************************重写方法*****************************************/
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // These sizes drive bitmap fitting and centering; bitmaps already cached keep the size
        // they were built with.
        viewWidth = w;
        viewHeight = h;
    }

    /*****************************************public*****************************************/

    public void setForegroundImage(int resId){
        foregroundResId = resId;
        // drop the cached bitmap so the new resource gets decoded
        foregroundBitmap = null;
        invalidate();
    }

    /**
     * Redraws with the new split and reuses the cached bitmaps.
     */
    public void setPosition(float position){
        this.position = position;
        invalidate();
    }

    /**
     * Every call throws, so the centering done in onDraw is the only layout rule.
     */
    @Override
    public void setScaleType(ImageView.ScaleType scaleType) {
        throw new UnsupportedOperationException("not support set scale 属性类型.");
    }
}
