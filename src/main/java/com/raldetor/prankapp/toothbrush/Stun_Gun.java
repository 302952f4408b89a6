/*
 * Simulates a buzzing device with a pair of on and off images: tapping the off image starts a
 * looping sound and a continuous vibration and swaps in the on image, and tapping the on image
 * pauses both. After that first tap, the proximity sensor drives the same start and pause. The
 * vibration toggle, the proximityActive flag and the image visibility are shared state read by
 * every handler. An interstitial ad is loaded at creation and shown on back, and the screen closes
 * once the ad is dismissed, or at once if no ad has loaded.
 */
package com.raldetor.prankapp.toothbrush;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

@SuppressWarnings("deprecation")
public class Stun_Gun extends Activity implements OnTouchListener {

	SeekBar seekbar;
	AudioManager audioManager;
	Vibrator vibrate;
	MediaPlayer mediaPlayer;
	ImageView image_on, image_off;

	SensorManager mySensorManager;
	Sensor myProximitySensor;
	/**
	 * Stays 0 until the off image is first tapped, and is then set to 1 and never reset, so sensor
	 * readings are ignored until the user has started the device once.
	 */
	int proximityActive;
	
	private RelativeLayout mRlMiddle;
	private boolean loaded = false;
	private Button vibratorButton;
	private InterstitialAd mInterstitialAd;

	int transition = 2000;

	/**
	 * 1 means vibration is enabled and 2 means it is disabled; the vibrator button flips between
	 * the two, and every start or cancel of the vibrator checks it first.
	 */
	int vibrationOn = 1;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT < 40) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setContentView(R.layout.stun_electric);
		
		vibratorButton = findViewById(R.id.Vibrator);
		image_on = findViewById(R.id.image_On);
		image_off = findViewById(R.id.image_off);

		transition = 10;

		image_on.setBackgroundResource(R.drawable.brushon);
		image_off.setBackgroundResource(R.drawable.brushoff);
		// Only the off image is visible at start; the handlers below always show exactly one of
		// the pair.
		image_on.setVisibility(View.GONE);

		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getResources().getString(
				R.string.add_Interstial));
		mInterstitialAd.loadAd(new AdRequest.Builder().build());
		
		// Leave the screen once the ad has been closed.
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				finish();
			}
		});

		// create returns an already prepared player, so start can be called on the first tap
		// without a prepare step.
		mediaPlayer = MediaPlayer.create(this, R.raw.brush);

		vibrate = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		Toast.makeText(getApplicationContext(), "Vibrator is On", Toast.LENGTH_SHORT).show();
		vibratorButton.setBackgroundResource(R.drawable.vibrate_on);

		vibratorButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (vibrationOn == 1) {
					vibrationOn = 2;
					// Turning the setting off also stops any vibration already running, since the
					// loop would otherwise repeat forever.
					vibrate.cancel();
					Toast.makeText(getApplicationContext(),
							"Vibrator is Off", Toast.LENGTH_SHORT).show();
					vibratorButton.setBackgroundResource(R.drawable.vibrate);
				} else {
					vibrationOn = 1;
					Toast.makeText(getApplicationContext(),
							"Vibrator is On", Toast.LENGTH_SHORT).show();
					vibratorButton.setBackgroundResource(R.drawable.vibrate_on);
				}
			}
		});

		image_on.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (vibrationOn==1) {
					vibrate.cancel();
				}
				
				mediaPlayer.pause();
				image_off.setVisibility(View.VISIBLE);
				image_on.setVisibility(View.GONE);
				
			}
		});

		image_off.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (vibrationOn==1) {
					// In the pattern {0, 200, 0}, the first 0 is the start delay, 200 ms is the
					// buzz, and the last 0 is the pause; repeat index 0 loops it from the start,
					// giving an unbroken buzz until cancel is called.
					vibrate.vibrate(new long[]{0, 200, 0}, 0);
				}
				
				proximityActive = 1;
				mediaPlayer.start();
				image_off.setVisibility(View.GONE);
				image_on.setVisibility(View.VISIBLE);
			}
		});

		mySensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		myProximitySensor = mySensorManager
				.getDefaultSensor(Sensor.TYPE_PROXIMITY);

		if (myProximitySensor != null) {
			mySensorManager.registerListener(proximitySensorEventListener,
					myProximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
		}

		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Forces the music stream to its maximum; flag 0 changes the volume without showing the
		// system volume panel.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
				audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
	}

	// Once started, the brush runs while the proximity sensor is covered and stops when uncovered.
	SensorEventListener proximitySensorEventListener = new SensorEventListener() {

		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
		public void onSensorChanged(SensorEvent event) {

			if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
				if (proximityActive == 1) {
					// A reading of exactly 0 counts as covered; any other distance counts as
					// uncovered and pauses the device.
					if (event.values[0] == 0) {
						if (vibrationOn==1) {
							vibrate.vibrate(new long[]{0, 200, 0}, 0);
						}
						
						mediaPlayer.start();
						image_off.setVisibility(View.GONE);
						image_on.setVisibility(View.VISIBLE);

					} else {
						if (vibrationOn==1) {
							vibrate.cancel();
						}
						
						mediaPlayer.pause();
						image_off.setVisibility(View.VISIBLE);
						image_on.setVisibility(View.GONE);
						
					}
				}
			}
		}
	};

	@Override
	public boolean onTouch(View v, MotionEvent aEvent) {
		if (aEvent.getAction() == MotionEvent.ACTION_DOWN) {
			int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		}

		// Returning false leaves the touch unconsumed, so other handlers still receive it.
		return false;
	}

	@Override
	public void onBackPressed() {
		// Both branches unregister the sensor so that no reading can restart playback while the ad
		// is shown; only a playing device also needs its vibration and sound stopped.
		if (mediaPlayer.isPlaying()) {
			mySensorManager.unregisterListener(proximitySensorEventListener);
			vibrate.cancel();
			mediaPlayer.pause();
			mediaPlayer.stop();
			if (mInterstitialAd.isLoaded()) {
				mInterstitialAd.show();
			} else {
				finish();
			}
		} else {
			mySensorManager.unregisterListener(proximitySensorEventListener);
			if (mInterstitialAd.isLoaded()) {
				mInterstitialAd.show();
			} else {
				finish();
			}
		}
	}

	// Home stops the sensor and the buzz until the screen is back.
	@Override
	protected void onStop() {
		super.onStop();
		mySensorManager.unregisterListener(proximitySensorEventListener);
		vibrate.cancel();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Registers again because onStop removed the listener, and only when the device has a
		// proximity sensor.
		if (myProximitySensor != null) {
			mySensorManager.registerListener(proximitySensorEventListener,
					myProximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
		}
		// The vibration resumes only if it is enabled and the on image shows that the device was
		// running when the screen was left.
		if (vibrationOn == 1 && image_on.getVisibility() == View.VISIBLE) {
			vibrate.vibrate(new long[]{0, 200, 0}, 0);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the player once the screen is destroyed; it cannot be used after this call.
		mediaPlayer.release();
	}
}
