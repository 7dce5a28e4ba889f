/*
 * A Gallery that can step to the next item on its own every six seconds. startAutoSlide schedules
 * a TimerTask on a background Timer; the task posts MSG_SLIDE to handler, which runs scrollToRight
 * on the thread that built the view. scrollToRight restarts the period and sends a right D-pad key
 * to the gallery. A touch-down cancels the timer while auto mode is on, and a fling moves one item
 * and restarts the timer.
 */
package com.elranor.phone.define;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

import java.util.Timer;
import java.util.TimerTask;

public class MyGallery extends Gallery {
	
	/**
	 * Built with the no-argument Handler constructor, so it binds to the creating thread's Looper
	 * and the view calls stay off the Timer thread.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SLIDE:
				scrollToRight();
				break;
			}
		}
	};
	
	/**
	 * This task is not scheduled by itself: startAutoSlide cancels it and installs a fresh one.
	 */
	private TimerTask task = new TimerTask(){
		@Override
		public void run() {
			Message message = Message.obtain();
			message.what = MSG_SLIDE;
			handler.sendMessage(message);
		}
	};
	
	private Timer timer = new Timer();
	private static final int MSG_SLIDE = 1;
	private static final long PERIOD = 6000;
	/**
	 * Set true only by startAutoSlide; cancelling the timer leaves it unchanged.
	 */
	private boolean isAutoSlideMode; //滑动模式，缺省为手动
	
	public MyGallery(Context context) {
		super(context);
	}
	
	public MyGallery(Context context , AttributeSet attrs) {
		super(context, attrs);
		this.setSoundEffectsEnabled(false);
	}
	
	public MyGallery(Context context , AttributeSet attrs, int defStyle) { 
		super(context, attrs, defStyle);
	} 
	
	private float downX,upX; 
	
	private void scrollToLeft(){
		// Restarting first means the next automatic move waits a full period after this one.
		startAutoSlide();
		onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
	}
	
	private void scrollToRight(){
		try{
			startAutoSlide();
			onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
		}catch(Exception e){
		}
	}
	
	public void cancelAutoSlide(){
		if(timer != null){
			timer.cancel();
			timer = null;
		}
	}
	
	public boolean isAutoSlideMode() {
		return isAutoSlideMode;
	}

	
	public boolean onDown(MotionEvent event) {
		if(isAutoSlideMode){
			cancelAutoSlide();
		}
		downX = event.getRawX();
		return super.onDown(event);
	}
	
	@Override 
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {  
		upX = e2.getRawX(); 
		// A finger moving left gives a negative difference and shows the next item: down at 300
		// and up at 120 gives -180, so scrollToRight runs.
		if(upX - downX < 0){ 
			scrollToRight();
		} else if (upX - downX >= 0){ 
			scrollToLeft();
		} else{
			if(isAutoSlideMode){
				startAutoSlide();
				return false;
			}
		}
		
		return true;
	} 
	
	public void stopAutoSlide() {
		if (task != null) {
			task.cancel();
		}
		
		if(timer != null){
			timer.cancel();
			timer = null;
		}
	}
	
	public void startAutoSlide() {
		if(timer == null){
			// A cancelled Timer cannot schedule again, and the cancel paths set it to null, so a
			// new one is made here.
			timer = new Timer();
		}
		
		if (task != null) {
			task.cancel();
			task = null;
		}
		
		task = new TimerTask() {
			@Override
			public void run() {
				Message message = Message.obtain();
				message.what = MSG_SLIDE;
				handler.sendMessage(message);
			}
		};
		
		// The first slide comes after 6000 ms, then one every 6000 ms.
		timer.schedule(task, PERIOD, PERIOD);
		isAutoSlideMode = true;
	}
}
