package com.melnovio.fc.tool;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * Static helpers that run one-shot view animations. All of them use view animation, so the layout
 * bounds of the view never change.
 */
public class AnimationTool {
	/***
	 * 渐变动画
	 * @param v 将动画添加给参照的view
	 * @param type 0是显示，其他是隐藏
	 * @param time  时间
	 */
	public static void setJianBian(View v,int type,Long time){
		AnimationSet animationset = new AnimationSet(true);
		AlphaAnimation alphaAnimation = null;
		// type 0 fades from alpha 0 to 1, and any other value fades from 1 to 0. Without
		// fillAfter, the view is drawn normally again once the animation ends.
		if(type==0){
			alphaAnimation = new AlphaAnimation(0,1);
		}else{
			alphaAnimation = new AlphaAnimation(1,0);
		}
		//运行时间
		alphaAnimation.setDuration(time);
		animationset.addAnimation(alphaAnimation);
		v.startAnimation(animationset);
	}

	/***
	 * 展开 
	 * @param v  将动画添加给参照的view  
	 * @param waitTime 等待时间
	 * @param goingtime 运行时间
	 */
	public static void setScale(View v,Long waitTime,Long goingtime){
		AnimationSet animationSet = new AnimationSet(true);
		ScaleAnimation scaleAnimation = null;
		//以右上角为中心缩放
		scaleAnimation = new ScaleAnimation(0.1f, 1.0f, 0.1f, 1.0f
				, Animation.RELATIVE_TO_SELF
				, 1
				, Animation.RELATIVE_TO_SELF,
				0.0f);
		scaleAnimation.setStartOffset(waitTime);
		scaleAnimation.setDuration(goingtime);
		//动画结束后保持最终状态
		animationSet.setFillAfter(true);
		animationSet.addAnimation(scaleAnimation);
		
		v.startAnimation(animationSet);
	}

	/***
	 * 缩小  
	 * @param v  将动画添加给参照的view
	 * @param waitTime 等待时间
	 * @param goingtime 运行时间
	 */
	public static void setScaleOutsize(View v,Long waitTime,Long goingtime){
		AnimationSet animationSet = new AnimationSet(true);
		ScaleAnimation scaleAnimation = null;
		//以右上角为中心缩放
		scaleAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f
				, Animation.RELATIVE_TO_SELF
				, 1.0f
				, Animation.RELATIVE_TO_SELF
				, 0.0f);
		scaleAnimation.setStartOffset(waitTime);
		scaleAnimation.setDuration(goingtime);
		//动画结束后保持最终状态
		animationSet.setFillAfter(true);
		animationSet.addAnimation(scaleAnimation);
		
		v.startAnimation(animationSet);
	}
	



	/***
	 * 逐步显示
	 * @param v  将动画添加给参照的view
	 * @param waitTime 等待时间
	 * @param goingtime 运行时间
	 * @param height  高度
	 */
	public static void setTranslateAnimation(View v,Long waitTime,Long goingtime,int height){
		AnimationSet animationSet = new AnimationSet(true);
		TranslateAnimation translateAnimation = null;
		
		// Slides the view down by height pixels from its own position and holds it there.
		translateAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, height);
		//等待延迟时间
		translateAnimation.setStartOffset(waitTime);
		translateAnimation.setDuration(goingtime);
		//动画结束后保持最终状态
		animationSet.setFillAfter(true);
		//添加动画
		animationSet.addAnimation(translateAnimation);
		//将编辑过的动画赋给view
		v.startAnimation(animationSet);
	}
	
	/***
	 * 逐步消失
	 * @param v  将动画添加给参照的view
	 * @param waitTime 等待时间
	 * @param goingtime 运行时间
	 * @param height  高度
	 */
	public static void setTranslateAnimationOutSize(View v,Long waitTime,Long goingtime,int height){
		AnimationSet animationSet = new AnimationSet(true);
		TranslateAnimation translateAnimation = null;
		
		// Starts height pixels below the view's position and ends back at its own position.
		translateAnimation = new TranslateAnimation(0.0f, 0.0f, height, 0.0f);
		//等待延迟时间
		translateAnimation.setStartOffset(waitTime);
		translateAnimation.setDuration(goingtime);
		//动画结束后保持最终状态
		animationSet.setFillAfter(true);
		//添加动画
		animationSet.addAnimation(translateAnimation);
		//将编辑过的动画赋给view
		v.startAnimation(animationSet);
	}

}
