/*
 * Builds AnimationDrawables for a character from images in the app's assets, each frame loaded
 * through CommonUtils.loadAssetDrawable. Blink, left and right alternate two images with the same
 * timing and loop forever, while the break animation plays its five images once. Every call loads
 * fresh drawables and returns a new animation, so nothing is shared between the returned objects.
 */
package com.ixdavio;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;

public final class CharacterAnimations {
	/**
	 * Array order is playback order for breakAnimation; five frames at 200 ms each make one
	 * second.
	 */
	public static final String [] breakFrames={"break_1.png","break_2.png","break_3.png","break_4.png","break_5.png"};
	Context context=null;

	public CharacterAnimations(Context context) {
		this.context=context;
	}

	/**
	 * May return null when the asset cannot be opened, since loadAssetDrawable swallows the error.
	 */
	private Drawable loadFrame(String frameName) {
		return CommonUtils.loadAssetDrawable(context, frameName);
	}

	public final AnimationDrawable blinkAnimation(){
		AnimationDrawable animationDrawable=new AnimationDrawable();
		Drawable standard=loadFrame("standard.png");
		Drawable closedEyes=loadFrame("close_eyes.png");
	        // One cycle lasts 150+200+500+200+150+200+150+5000 = 6550 ms; the last two frames are
	        // both the open image, so it holds for 5150 ms before the loop repeats.
	        animationDrawable.addFrame(standard,150);
	        animationDrawable.addFrame(closedEyes,200);
	        animationDrawable.addFrame(standard,500);
	        animationDrawable.addFrame(closedEyes,200);
	        animationDrawable.addFrame(standard,150);
	        animationDrawable.addFrame(closedEyes,200);
	        animationDrawable.addFrame(standard,150);
	        animationDrawable.addFrame(standard,5000);
	        animationDrawable.setOneShot(false);
	        return animationDrawable;
	}

	public final AnimationDrawable leftAnimation(){
		AnimationDrawable animationDrawable=new AnimationDrawable();
		Drawable left=loadFrame("left.png");
		Drawable leftEyes=loadFrame("left_eyes.png");
	        // Same timing pattern as blinkAnimation, 6550 ms per cycle, using the left-facing pair
	        // of images.
	        animationDrawable.addFrame(left,150);
	        animationDrawable.addFrame(leftEyes,200);
	        animationDrawable.addFrame(left,500);
	        animationDrawable.addFrame(leftEyes,200);
	        animationDrawable.addFrame(left,150);
	        animationDrawable.addFrame(leftEyes,200);
	        animationDrawable.addFrame(left,150);
	        animationDrawable.addFrame(left,5000);
	        animationDrawable.setOneShot(false);
	        return animationDrawable;
	}

	public final AnimationDrawable rightAnimation(){
		AnimationDrawable animationDrawable=new AnimationDrawable();
		Drawable right=loadFrame("right.png");
		Drawable rightEyes=loadFrame("right_eyes.png");
	        // Same timing pattern as blinkAnimation, 6550 ms per cycle, using the right-facing
	        // pair of images.
	        animationDrawable.addFrame(right,150);
	        animationDrawable.addFrame(rightEyes,200);
	        animationDrawable.addFrame(right,500);
	        animationDrawable.addFrame(rightEyes,200);
	        animationDrawable.addFrame(right,150);
	        animationDrawable.addFrame(rightEyes,200);
	        animationDrawable.addFrame(right,150);
	        animationDrawable.addFrame(right,5000);
	        animationDrawable.setOneShot(false);
	        return animationDrawable;
	}

	public final AnimationDrawable breakAnimation(){
		AnimationDrawable animationDrawable=new AnimationDrawable();
		Drawable[] drawables=new Drawable[breakFrames.length];
		for (int i = 0; i < drawables.length; i++) {
			drawables[i]=loadFrame(breakFrames[i]);
			animationDrawable.addFrame(drawables[i],200);
		}
		// One-shot, so the animation stops and stays on the last break image instead of looping.
		animationDrawable.setOneShot(true);
		return animationDrawable;
	}
}
