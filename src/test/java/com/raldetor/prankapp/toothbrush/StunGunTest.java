/*
 * Robolectric tests that drive the Stun_Gun activity through its launch, image taps, vibrator
 * button, proximity readings, lifecycle changes and the back key. They then check what the user
 * would see or feel: player state, which brush image is visible, vibration, toasts, stream volume,
 * ad readiness and whether the proximity listener is registered. Every test begins with launch(),
 * which also stores the controller that later lifecycle steps reuse.
 */
package com.raldetor.prankapp.toothbrush;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StunGunTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final SensorManager sensors = context.getSystemService(SensorManager.class);
	/**
	 * The sensor is only added to the manager by launch(true), so launch(false) leaves the device
	 * without a proximity sensor.
	 */
	private final Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
	private ActivityController<Stun_Gun> controller;

	// Starts Stun_Gun from the manifest's launcher intent, as Android does, with the brush clip described.
	private Stun_Gun launch(boolean withProximitySensor) {
		// Registers the raw brush clip's URI with the shadow player: 60000 ms long and prepared
		// with no delay. Without this, the shadow player rejects the data source.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
				+ context.getPackageName() + "/" + R.raw.brush), new ShadowMediaPlayer.MediaInfo(60000, 0));
		if (withProximitySensor) {
			// This must happen before setup(), because setup() already resumes the activity, and
			// that is where the test expects the listener to be registered.
			shadowOf(sensors).addSensor(proximity);
		}
		controller = Robolectric.buildActivity(Stun_Gun.class,
				context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())).setup();
		return controller.get();
	}

	private void sense(float value) {
		// Sends a single-value reading. In these tests 0 acts as near and 5 as far.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[] {value}).build());
	}

	private static int look(View view) {
		// Returns the drawable resource the view's background was inflated from, so it can be
		// compared with R.drawable ids.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	/**
	 * Vibration is passed separately because the vibrator can be switched off while the sound
	 * keeps playing.
	 */
	private static void assertBrushing(Stun_Gun activity, boolean brushing, boolean vibrating) {
		assertEquals(brushing, activity.mediaPlayer.isPlaying());
		assertEquals(brushing ? View.VISIBLE : View.GONE, activity.image_on.getVisibility());
		assertEquals(brushing ? View.GONE : View.VISIBLE, activity.image_off.getVisibility());
		assertEquals(vibrating, shadowOf(activity.vibrate).isVibrating());
	}

	private void assertLeft(Stun_Gun activity) {
		// Sends both halves of a back press. InterstitialAd.show() calls onAdClosed()
		// synchronously, so the activity can already be finishing when the next lines run.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(shadowOf(sensors).hasListener(activity.proximitySensorEventListener));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void launchStartsStunGun() {
		Stun_Gun activity = launch(true);
		// Masks the window flags to test only the fullscreen bit.
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertBrushing(activity, false, false);
		assertEquals(R.drawable.brushoff, look(activity.image_off));
		assertEquals(R.drawable.vibrate_on, look(activity.findViewById(R.id.Vibrator)));
		assertEquals("Vibrator is On", ShadowToast.getTextOfLatestToast());
		AudioManager audio = context.getSystemService(AudioManager.class);
		// Launch is expected to raise the music stream to its maximum.
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// The field is private, hence reflection. It reads loaded because loadAd() marks the ad
		// ready at once.
		assertTrue(((InterstitialAd) ReflectionHelpers.getField(activity, "mInterstitialAd")).isLoaded());
		assertTrue(shadowOf(sensors).hasListener(activity.proximitySensorEventListener));
	}

	@Test
	public void tapsStartAndStopBrushing() {
		Stun_Gun activity = launch(true);
		activity.image_off.performClick();
		assertBrushing(activity, true, true);
		// The pattern is {0, 200, 0} with repeat index 0, so vibration loops from the start of the
		// pattern until it is cancelled.
		assertArrayEquals(new long[] {0, 200, 0}, shadowOf(activity.vibrate).getPattern());
		assertEquals(0, shadowOf(activity.vibrate).getRepeat());
		// Pausing and stopping must silence the vibrator and unregister the listener. Restarting
		// and resuming must bring both back with brushing still on.
		controller.pause().stop();
		assertFalse(shadowOf(activity.vibrate).isVibrating());
		assertFalse(shadowOf(sensors).hasListener(activity.proximitySensorEventListener));
		controller.restart().resume();
		assertBrushing(activity, true, true);
		assertTrue(shadowOf(sensors).hasListener(activity.proximitySensorEventListener));
		activity.image_on.performClick();
		assertBrushing(activity, false, false);
	}

	@Test
	public void vibratorButtonTogglesVibration() {
		Stun_Gun activity = launch(true);
		View button = activity.findViewById(R.id.Vibrator);
		button.performClick();
		assertEquals("Vibrator is Off", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.vibrate, look(button));
		button.performClick();
		assertEquals("Vibrator is On", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.vibrate_on, look(button));
	}

	@Test
	public void vibrationOffStopsTheBuzzButNotTheSound() {
		Stun_Gun activity = launch(true);
		activity.image_off.performClick();
		activity.findViewById(R.id.Vibrator).performClick();
		assertBrushing(activity, true, false);
		activity.image_on.performClick();
		// Stopping and starting again keeps vibration off, so the toggle outlasts a brushing
		// cycle.
		activity.image_off.performClick();
		assertBrushing(activity, true, false);
	}

	@Test
	public void proximityControlsTheBrushOnlyAfterTheFirstStart() {
		Stun_Gun activity = launch(true);
		// A near reading before the first tap changes nothing. After the tap, 5 stops brushing and
		// 0 starts it again.
		sense(0f);
		assertBrushing(activity, false, false);
		activity.image_off.performClick();
		sense(5f);
		assertBrushing(activity, false, false);
		sense(0f);
		assertBrushing(activity, true, true);
	}

	@Test
	public void withoutProximitySensorNothingIsRegisteredAndTapsWork() {
		Stun_Gun activity = launch(false);
		// With no proximity sensor the listener is never registered, yet the taps still work.
		assertFalse(shadowOf(sensors).hasListener(activity.proximitySensorEventListener));
		activity.image_off.performClick();
		assertBrushing(activity, true, true);
		activity.image_on.performClick();
		assertBrushing(activity, false, false);
	}

	@Test
	public void backWhileBrushingStopsItAndLeavesAfterTheAd() {
		Stun_Gun activity = launch(true);
		activity.image_off.performClick();
		assertLeft(activity);
		// Leaving mid-brush must also stop the sound and the vibration.
		assertFalse(activity.mediaPlayer.isPlaying());
		assertFalse(shadowOf(activity.vibrate).isVibrating());
	}

	@Test
	public void backWhileStoppedLeaves() {
		assertLeft(launch(true));
	}
}
