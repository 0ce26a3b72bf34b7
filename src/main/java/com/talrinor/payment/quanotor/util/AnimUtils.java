/*
 * Plays an animation resource on a view and reports its lifecycle to an optional callback. The
 * view is made visible when the animation starts. At the end, clearing the animation and the end
 * callback are posted to run later on the view's queue.
 */
package com.talrinor.payment.quanotor.util;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class AnimUtils {

	public interface AnimationCallback{
		void onAnimationStart();
		void onAnimationEnd();
		void onAnimationRepeat();
	}

	public static void startAnimation(Context context,final View view, int resId, final AnimationCallback callback){

		Animation animation = AnimationUtils.loadAnimation(context, resId);
		
        animation.setAnimationListener(new Animation.AnimationListener() {  
        	  
            public void onAnimationStart(Animation animation) {
                // Making the view visible here lets an entrance animation run on a view that was
                // hidden beforehand.
                view.setVisibility(View.VISIBLE);  
                if(callback != null){
                	callback.onAnimationStart();
                }
            }  
              
            public void onAnimationRepeat(Animation animation) {  
            	if(callback != null){
                	callback.onAnimationRepeat();
                }
            }  
            
            public void onAnimationEnd(Animation animation) {
            	// Posting defers the clear and the end callback until after the animation's own
            	// end notification has returned.
            	view.post(new Runnable() {

					@Override
					public void run() {
						view.clearAnimation();
						if(callback != null){
		                	callback.onAnimationEnd();
		                }
		            } 
            	});
            }  
            
        });  
        
        view.startAnimation(animation);  
	}

}
