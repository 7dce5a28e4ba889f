/*
 * Static helpers that run short view animations, mostly to swap one view for another by sliding,
 * and once by shrinking and tilting a view away. Every translation offset uses RELATIVE_TO_SELF,
 * so 1.0 is the view's own width or height and a view travels exactly out of or into its own slot.
 * Where two views move, the incoming view's animation is started and its onAnimationStart attaches
 * the outgoing view's animation, so both run together with the same duration. onAnimationEnd then
 * sets the final visibilities. No fillAfter is set, so each view returns to its laid-out position
 * once its animation ends.
 */
package com.elranor.phone.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * Keeps no state: each call builds new Animation and listener objects and stores nothing in the
 * class.
 */
public class AnimationUtil {
	
	public static void translateToBottom(final View left,final View in){		
		// in starts one own height below its slot (fromY 1.0) and rises to 0 over 800 ms; for a
		// 200 px tall view that is y=200 down to y=0.
		TranslateAnimation animationOne = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,  
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		animationOne.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				// Built inside the start callback so left begins leaving upward (0 to -1 of its
				// own height) as in starts; setAnimation attaches it without calling
				// startAnimation on left.
				TranslateAnimation animationTwo = new TranslateAnimation(
							Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,  
			                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
					animationTwo.setDuration(800);
					left.setAnimation(animationTwo);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				in.setVisibility(View.VISIBLE);
				// GONE rather than INVISIBLE, so left also gives up its layout space, unlike the
				// 300 ms horizontal swaps, which leave the outgoing view INVISIBLE.
				left.setVisibility(View.GONE);
			}
		});
		
		animationOne.setDuration(800);
		in.startAnimation(animationOne);
	}
	
	public static void translateToLeft(final View  left,final View in){
		// in enters from the right: fromX 1.0 puts it one own width to the right, 480 px for a 480
		// px wide view, then it slides to 0 in 300 ms.
		TranslateAnimation animationIn = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,  
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);			
			animationIn.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					// left exits leftward by its own width in the same 300 ms, attached when in
					// starts so the two move side by side.
					TranslateAnimation animationOut = new TranslateAnimation(
							Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,  
							Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
					animationOut.setDuration(300);
					left.setAnimation(animationOut);
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					in.setVisibility(View.VISIBLE);
					// INVISIBLE keeps left's layout space, so surrounding views do not shift when
					// the swap finishes.
					left.setVisibility(View.INVISIBLE);
				}
			});
		
		animationIn.setDuration(300);		
		in.startAnimation(animationIn);
	}
	
	public static void translateToRight(final View  rightOut,final View rightIn){
		
		// Mirror of translateToLeft: rightIn comes from one width to the left (-1.0) while
		// rightOut leaves to the right (+1.0), both in 300 ms.
		TranslateAnimation animationIn = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f,  
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);	
		
		animationIn.setAnimationListener(new Animation.AnimationListener() {
							
							@Override
							public void onAnimationStart(Animation animation) {
								TranslateAnimation animationOut = new TranslateAnimation(
										Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,  
										Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
									animationOut.setDuration(300);
									rightOut.setAnimation(animationOut);
							}						
							@Override
							public void onAnimationRepeat(Animation animation) {
								
							}							
							@Override
							public void onAnimationEnd(Animation animation) {
								// The final state matches translateToLeft: the incoming view is
								// shown and the outgoing one is INVISIBLE but still takes space.
								rightIn.setVisibility(View.VISIBLE);
								rightOut.setVisibility(View.INVISIBLE);
							}
						});
		
			animationIn.setDuration(300);		
		rightIn.startAnimation(animationIn);
	}
	
	public static void translateFromUp(final View view,final View toView){
		// true makes the child animations share the set's interpolator, so the rotation and the
		// scaling follow the same easing curve.
		AnimationSet animationSet = new AnimationSet(true);  
        // Shrinks the view from full size to nothing on both axes, pivoting on its top-left corner
        // (pivot 0,0 relative to self), so it collapses toward that corner.
        ScaleAnimation scaleAnimation = new ScaleAnimation(  
                1.0f,0.0f, 1.0f,0.0f,Animation.RELATIVE_TO_SELF,0.0f,Animation.RELATIVE_TO_SELF,0.0f);
        
        // Turns the view 30 degrees counterclockwise about the same top-left corner, over the same
        // 800 ms as the scale.
        RotateAnimation  rotateAnimation =new RotateAnimation(0,-30,Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
		 rotateAnimation.setDuration(800);
		 animationSet.addAnimation(rotateAnimation);

        // The end callback sits on the scale step; it shows toView and removes view with GONE,
        // because view would otherwise return to full size when the set ends.
        scaleAnimation.setAnimationListener( new Animation.AnimationListener(){
					@Override
					public void onAnimationStart(Animation animation) {}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						toView.setVisibility(View.VISIBLE);
						view.setVisibility(View.GONE);
					}
					@Override
					public void onAnimationRepeat(Animation animation) {}
        });
        scaleAnimation.setDuration(800);  
        animationSet.addAnimation(scaleAnimation);
        view.startAnimation(animationSet);
        

	}
	
	public static void translateToLow(final View lowView, final View upView){
		// upView drops in from one of its own heights above while lowView moves down by its own
		// height, both in 800 ms.
		TranslateAnimation animationUp = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,  
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);								
		animationUp.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// Attached in onAnimationStart, as in the other paired methods, so lowView starts
				// moving together with upView.
				TranslateAnimation  animationLow =new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,  
		                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);	
				animationLow.setDuration(800);
				lowView.setAnimation(animationLow);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Both end VISIBLE. lowView is not hidden, so it shows again at its laid-out
				// position.
				upView.setVisibility(View.VISIBLE);
				lowView.setVisibility(View.VISIBLE);
			}
		});	
		animationUp.setDuration(800);
		upView.startAnimation(animationUp);
	}
	
	public static void translateToUp(final View upView,final View belowView){
		// upView rises from one own height below its slot in 150 ms; belowView is not animated and
		// only changes visibility.
		TranslateAnimation animationUp = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,  
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);								
		animationUp.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				upView.setVisibility(View.VISIBLE);
				// belowView may be null, in which case only upView is affected.
				if(belowView!=null){
					belowView.setVisibility(View.INVISIBLE);
				}
			}
		});	
		animationUp.setDuration(150);
		upView.startAnimation(animationUp);
	}
	
	public static void translateToBelow(final View lowView,final View upView){
		// Here the moving view is lowView: it slides down by its own height in 150 ms, and upView
		// is not animated.
		TranslateAnimation animationUp = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,  
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);								
		animationUp.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// upView is made visible as soon as lowView starts moving, so it is already shown
				// while lowView slides away; a null upView is skipped.
				if(upView!=null){
					upView.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// INVISIBLE, not GONE, so lowView keeps its layout space after its offset resets.
				lowView.setVisibility(View.INVISIBLE);
			}
		});	
		animationUp.setDuration(150);
		lowView.startAnimation(animationUp);
	}
	
	/**
	 * 从左侧滑入动画
	 * view
	 */
	 public static void translateInFromLeft(final View view){
		// Starts one own width to the left (-1.0) and slides into place in 200 ms.
		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f,  
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(200);
		animation.setAnimationListener(new Animation.AnimationListener(){
					@Override
					public void onAnimationStart(Animation animation) {
					}
		
					@Override
					public void onAnimationEnd(Animation animation) {
						// The view is made VISIBLE only once the slide has ended;
						// translateOutFromLeft is the inverse.
						view.setVisibility(View.VISIBLE);
					}
		
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
			});
		view.startAnimation(animation);
		}
	 
	/**
	 * 向左侧滑出动画
	 * view
	 */
	public static void translateOutFromLeft(final View view){
		// Slides from its slot to one own width to the left in 200 ms.
		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,  
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(200);
		animation.setAnimationListener(new Animation.AnimationListener(){
					@Override
					public void onAnimationStart(Animation animation) {
					}
					@Override
					public void onAnimationEnd(Animation animation) {
						// INVISIBLE so the view does not reappear in its slot when the animation
						// ends and its offset resets.
						view.setVisibility(View.INVISIBLE);
					}
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
			});
		view.startAnimation(animation);
		}
	 

}
