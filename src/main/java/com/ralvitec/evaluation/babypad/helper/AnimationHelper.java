package com.ralvitec.evaluation.babypad.helper;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

/**
 * 动画效果
 */
public class AnimationHelper {
	
	/*
	 * 水平方向移动
	 */
	public AnimatorSet startHorizontalTranslate(View view,float fromX,float toX ,long delayTime , long speed){
		AnimatorSet set = new AnimatorSet();
		// Moves from 0 to fromX over delayTime ms, then loops from toX back to fromX every speed
		// ms. For example, fromX -100 and toX 800 scroll in from the right on each pass.
		final ObjectAnimator transFromLeftAnim = ObjectAnimator.ofFloat(view, "translationX", 0f, fromX);
		transFromLeftAnim.setDuration(delayTime);
		transFromLeftAnim.setInterpolator(new LinearInterpolator());
		
		final ObjectAnimator transFromRightAnim = ObjectAnimator.ofFloat(view, "translationX", toX, fromX);
		transFromRightAnim.setDuration(speed);
		transFromRightAnim.setInterpolator(new LinearInterpolator());
		// The second animator repeats forever, so the returned set must be cancelled to stop it.
		transFromRightAnim.setRepeatCount(Animation.INFINITE);
		
		
		set.play(transFromLeftAnim).before(transFromRightAnim);
		set.start();
		return set;
	}
	
	/**
	 * 弹赛动画
	 */
	public AnimatorSet startVerticalBounce(View view,int trueLeft , int top,int left,int buttom){
		AnimatorSet animatorSet = new AnimatorSet();
		// Drops from top to buttom in 300 ms, then bounces from 30% of the view height above rest
		// down to 0 over 1 s.
		ObjectAnimator mTransformDown = ObjectAnimator.ofFloat(view, "translationY", top,buttom);
		mTransformDown.setDuration(300);
		mTransformDown.setInterpolator(new AccelerateInterpolator());
		// A height of 200 starts the bounce at -60. Before layout getHeight() is 0, so the bounce
		// has no visible movement.
		ObjectAnimator anim = ObjectAnimator.ofFloat(view, "translationY", (int)(-view.getHeight() * 0.3), 0f);
		anim.setDuration(1000);
		anim.setInterpolator(new BounceInterpolator());
		animatorSet.play(mTransformDown).before(anim);
        animatorSet.start(); 
        return animatorSet;
	}
	

	public RotateAnimation startRotate(View view , long duration , float fromDegrees , float toDegrees , int pivotXType , float pivotXValue , int pivotYType , float pivotYValue){
		RotateAnimation operatingAnim = new RotateAnimation(fromDegrees, toDegrees, pivotXType, pivotXValue, pivotYType, pivotYValue);
		// Repeats forever at constant speed; the caller must clear or cancel the returned
		// animation.
		operatingAnim.setRepeatCount(Animation.INFINITE);
		operatingAnim.setDuration(duration);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		view.startAnimation(operatingAnim);  
		return operatingAnim;
	}
	
	/**
	 * 水平
	 */
	public TranslateAnimation startImageTranslate(ImageView imageView, float fromXDelta,  float toXDelta){
		TranslateAnimation translate = new TranslateAnimation(fromXDelta, toXDelta, 0, 0);  
		// Each pass takes a fixed 2 s with y unchanged, and it repeats without end.
		translate.setDuration(2000);
		translate.setInterpolator(new LinearInterpolator());
		translate.setRepeatCount(Animation.INFINITE);
	    imageView.startAnimation(translate);
	    return translate;
	}
	
	
	
	

}
