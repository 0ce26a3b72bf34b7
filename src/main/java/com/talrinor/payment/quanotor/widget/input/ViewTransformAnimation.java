/*
 * Applies a fixed transform (alpha, rotation, scale and translation about a pivot) to a view
 * through the Animation mechanism. wrap attaches a zero-duration, fill-after instance to the view
 * and caches it per view. On each draw, applyTransformation rebuilds the matrix from the stored
 * fields through applyTransform. isPreHoneycomb is computed once from the platform level when the
 * class loads.
 */
package com.talrinor.payment.quanotor.widget.input;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public final class ViewTransformAnimation extends Animation {
	public static final boolean isPreHoneycomb;

	static {
		// Build.VERSION.SDK is the level as a string, so it is parsed to compare with HONEYCOMB.
		int sdkInt = Integer.valueOf(Build.VERSION.SDK).intValue();
		isPreHoneycomb = sdkInt < Build.VERSION_CODES.HONEYCOMB;
	}

	/**
	 * Weak keys let views be collected, and each value reaches its view only through a
	 * WeakReference.
	 */
	private static final WeakHashMap<View, ViewTransformAnimation> animationCache = new WeakHashMap();
	private final WeakReference<View> view;
	private final Camera camera;
	private final RectF beforeRect;
	private final RectF afterRect;
	private final Matrix matrix;
	private float alpha;
	private float scaleX;
	private float scaleY;
	private float translateX;
	private float translateY;
	private float rotateY;
	private float rotateX;
	private float rotateZ;
	private float pivotX;
	private float pivotY;
	private boolean pivotSet;

	private ViewTransformAnimation(View view) {
		this.camera = new Camera();
		this.beforeRect = new RectF();
		this.afterRect = new RectF();
		this.matrix = new Matrix();
		this.alpha = 1.0F;
		this.scaleX = 1.0F;
		this.scaleY = 1.0F;
		// Zero duration with fill-after keeps the transform in effect after the animation ends.
		this.setDuration(0L);
		this.setFillAfter(true);
		view.setAnimation(this);
		this.view = new WeakReference(view);
	}

	public static ViewTransformAnimation wrap(View view) {
		ViewTransformAnimation wrapper = animationCache.get(view);
		// Builds a new instance when the cached one is no longer the view's current animation.
		if (wrapper == null || wrapper != view.getAnimation()) {
			wrapper = new ViewTransformAnimation(view);
			animationCache.put(view, wrapper);
		}

		return wrapper;
	}

	/**
	 * Rotation is built first, then scale is applied after it, then translation, all into the
	 * given matrix.
	 */
	private void applyTransform(Matrix concatTransform, View view) {
		float w = (float) view.getWidth();
		float h = (float) view.getHeight();
		boolean hasTransform = false;
		if (this.pivotSet) {
			hasTransform = true;
		}

		float pivotX;
		if (hasTransform) {
			pivotX = this.pivotX;
		} else {
			pivotX = w / 2.0F;
		}

		float pivotY;
		if (hasTransform) {
			pivotY = this.pivotY;
		} else {
			pivotY = h / 2.0F;
		}

		float rotateX = this.rotateX;
		float rotateY = this.rotateY;
		float rotateZ = this.rotateZ;
		if (rotateX != 0.0F || rotateY != 0.0F || rotateZ != 0.0F) {
			Camera camera = this.camera;
			camera.save();
			camera.rotateX(rotateX);
			camera.rotateY(rotateY);
			camera.rotateZ(-rotateZ);
			camera.getMatrix(concatTransform);
			camera.restore();
			// Shifts the pivot to the origin before the camera rotation and back afterwards, so
			// the view rotates about the pivot.
			concatTransform.preTranslate(-pivotX, -pivotY);
			concatTransform.postTranslate(pivotX, pivotY);
		}

		float scaleX = this.scaleX;
		float scaleY = this.scaleY;
		if (scaleX != 1.0F || scaleY != 1.0F) {
			concatTransform.postScale(scaleX, scaleY);
			// Keeps the pivot fixed. Example: w=100, pivotX=50, scaleX=2 gives an offset of -50,
			// so point 50 scales to 100 and moves back to 50.
			concatTransform.postTranslate(-(pivotX / w) * (scaleX * w - w), -(pivotY / h) * (scaleY * h - h));
		}

		concatTransform.postTranslate(this.translateX, this.translateY);
	}

	public float getScaleX() {
		return this.scaleX;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation transformationContainer) {
		View view = this.view.get();
		// After the view has been collected, the transformation is left untouched.
		if (view != null) {
			transformationContainer.setAlpha(this.alpha);
			Matrix matrix = transformationContainer.getMatrix();
			this.applyTransform(matrix, view);
		}
	}
}
