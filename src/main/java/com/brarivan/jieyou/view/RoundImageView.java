/*
 * Draws a bitmap drawable as a circle sized to the view's shorter side, center-cropped through a
 * scaled BitmapShader. Any other drawable is drawn the normal ImageView way.
 */
package com.brarivan.jieyou.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片
 */
public class RoundImageView extends ImageView {

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Matrix matrix = new Matrix();

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		if (!(drawable instanceof BitmapDrawable) || ((BitmapDrawable) drawable).getBitmap() == null) {
			super.onDraw(canvas);
			return;
		}
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		int size = Math.min(getWidth(), getHeight());
		// 按短边缩放并居中裁剪
		float scale = (float) size / Math.min(bitmap.getWidth(), bitmap.getHeight());
		// For a 200x100 view and a 400x300 bitmap: size is 100 and scale is 1/3, so the bitmap is
		// drawn about 133x100. It is shifted about 33 px right and 0 down, under a radius-50
		// circle at the center.
		matrix.setScale(scale, scale);
		matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2,
				(getHeight() - bitmap.getHeight() * scale) / 2);
		// Edge pixels are repeated if the circle ever reaches past the scaled bitmap.
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(matrix);
		paint.setShader(shader);
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, size / 2f, paint);
	}
}
