/*
 * Checks the AnimationDrawables built by CharacterAnimations. The three eye animations share one
 * frame timing and one alternating pattern and repeat, while the break animation plays five frames
 * once.
 */
package com.ixdavio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.AnimationDrawable;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CharacterAnimationsTest {
	CharacterAnimations animations = new CharacterAnimations(RuntimeEnvironment.getApplication());

	@Test
	public void eyeAnimationsAlternateTheirTwoFramesAndRepeat() {
		int[] durations = { 150, 200, 500, 200, 150, 200, 150, 5000 };
		for (AnimationDrawable animation : new AnimationDrawable[] { animations.blinkAnimation(),
				animations.leftAnimation(), animations.rightAnimation() }) {
			assertEquals(8, animation.getNumberOfFrames());
			for (int i = 0; i < durations.length; i++) {
				assertEquals(durations[i], animation.getDuration(i));
				// Frames 1, 3 and 5 are the second picture and the rest the first. Example: i=3 is
				// odd and below 6, so it is frame 1; i=7 is odd but not below 6, so it is frame 0.
				assertSame(animation.getFrame(i % 2 == 1 && i < 6 ? 1 : 0), animation.getFrame(i));
			}
			assertNotSame(animation.getFrame(0), animation.getFrame(1));
			assertFalse(animation.isOneShot());
		}
	}

	@Test
	public void breakAnimationPlaysItsFiveFramesOnce() {
		AnimationDrawable animation = animations.breakAnimation();
		assertEquals(5, animation.getNumberOfFrames());
		for (int i = 0; i < 5; i++) {
			// Every frame of the one-shot animation lasts 200 ms.
			assertEquals(200, animation.getDuration(i));
		}
		assertTrue(animation.isOneShot());
	}
}
