/*
 * TextView that routes clicks through an internal listener installed at construction, and fades
 * itself in over one second whenever it is made visible. Click listeners set from outside are
 * stored rather than registered, and the internal listener forwards clicks to them.
 */
package com.talrinor.payment.quanotor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import java.util.Properties;

public class CPTextView extends TextView {

	public CPTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initClickListener();
	}

	public CPTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initClickListener();
	}

	public CPTextView(Context context) {
		super(context);
		initClickListener();
	}

	private OnClickListener clickListener = null;
	
	private String buryName = null;
	private Properties buryProperties = null;
	
	private OnClickListener innerClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (clickListener != null) {
				clickListener.onClick(v);
			}
		}
	};
	
	private void initClickListener() {
		// Registers with the superclass directly because the overridden setOnClickListener only
		// stores the listener.
		super.setOnClickListener(innerClickListener);
	}
	
	public void setBuryName(String name, Properties properties) {
		buryName = name;
		buryProperties = properties;
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		clickListener = l;
	}

	@Override
	public void setVisibility(int visibility) {
		if (visibility == View.VISIBLE) {
			// Fades alpha from 0 to 1 over 1000 ms; the fade restarts each time VISIBLE is set,
			// even if the view is already shown.
			AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
			alphaAnimation.setDuration(1000);
			this.startAnimation(alphaAnimation);
			super.setVisibility(visibility);
		} else if (View.GONE == visibility) {
			super.setVisibility(visibility);
			// Cancels any running fade after hiding so it does not continue on a gone view.
			Animation animation = this.getAnimation();
			if (animation != null) {
				animation.cancel();
			}
			
		} else {
			super.setVisibility(visibility);
		}
	}
	
	

}
