package com.fendanor.ringtones.ariamiddle;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.SeekBar;

/**
 * Main screen: the ringtone list and a media-volume control that stays hidden until toggled. It
 * holds the pending request of the list (sound, title and type) while the permissions that the
 * request needs are asked for.
 */
public class MainActivity extends FragmentActivity {

	/**
	 * Each step that waits on the user has its own code so the right step resumes. The first three
	 * come back to onRequestPermissionsResult and REQUEST_WRITE_SETTINGS comes back to
	 * onActivityResult.
	 */
	private static final int REQUEST_CONTACT_PERMISSION = 1;
	private static final int REQUEST_RINGTONE_PERMISSION = 2;
	private static final int REQUEST_DELETE_PERMISSION = 3;
	private static final int REQUEST_WRITE_SETTINGS = 4;

	/**
	 * The interstitial is the app's own full-screen promotion; loadInterstitial makes it ready.
	 */
	private static Intent interstitial;

	/**
	 * The list's pending request. mCurrentFragment is called with no null check once a grant is in
	 * place, so it must be set before any of the PermissionAccess methods runs.
	 */
	public BaseListFragment mCurrentFragment;
	public int mCurrentSoundId;
	public int mCurrentRawResourceId;
	public int mCurrentType;
	public String mCurrentTitle;

	private SeekBar mVolumeControl;
	private AudioManager mAudioManager;

	/**
	 * Makes the interstitial ready for showInterstitial. The house ad reports to no listener, so
	 * listener is not used.
	 */
	public static void loadInterstitial(Activity activity, Object listener) {
		// Static, so one load serves every later showInterstitial, also from another instance of
		// this screen.
		interstitial = new Intent(activity.getApplicationContext(), HouseAdActivity.class);
	}

	public void showInterstitial() {
		// Until loadInterstitial has run, this does nothing.
		if (interstitial != null) {
			startActivity(interstitial);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		mVolumeControl = (SeekBar) findViewById(R.id.volume);
		// The bar's range equals the stream's range, so progress is the volume index itself.
		mVolumeControl.setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		mVolumeControl.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			// The setProgress in toggleVolumeControl lands here too and writes back the volume it
			// just read. Flag 0 shows no system volume panel.
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// The previews play on the music stream
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});

		// A configuration change restores the list and is not a new start of the main screen.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.list_container, new RingtonesListFragment()).commit();
			AppRater.app_launched(this);
		}
	}

	/**
	 * Back leaves the app through the promotion dialog.
	 */
	@Override
	public void onBackPressed() {
		startActivity(new Intent(this, AdActivity.class));
		// The main screen is finished, so leaving the promotion does not lead back to it.
		finish();
	}

	public void toggleVolumeControl() {
		if (mVolumeControl.getVisibility() == View.VISIBLE) {
			mVolumeControl.setVisibility(View.GONE);
		} else {
			// The volume is read again at each opening, because it may have changed by other means
			// while the bar was hidden.
			mVolumeControl.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
			mVolumeControl.setVisibility(View.VISIBLE);
		}
	}

	public void contactPermissionAccess() {
		// Both contact permissions go in one request. When they are already granted, or below
		// Marshmallow, the list goes on at once.
		if (!requestMissing(REQUEST_CONTACT_PERMISSION, android.Manifest.permission.READ_CONTACTS,
				android.Manifest.permission.WRITE_CONTACTS)) {
			mCurrentFragment.afterContactPermission();
		}
	}

	public void ringtonePermissionAccess() {
		// A ringtone needs storage first and the write-settings grant second. Both paths go
		// through writeSettingsAccess to keep that order.
		if (!requestMissing(REQUEST_RINGTONE_PERMISSION, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			writeSettingsAccess();
		}
	}

	public void ringtoneDeletePermissionAccess() {
		if (!requestMissing(REQUEST_DELETE_PERMISSION, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			mCurrentFragment.afterRingtoneDeletePermission();
		}
	}

	/**
	 * Setting a default sound needs the system's write-settings grant from Marshmallow on; the
	 * user gives it on the system's own screen.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	private void writeSettingsAccess() {
		// The version test comes first because canWrite exists only from Marshmallow on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(this)) {
			startActivityForResult(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName())),
					REQUEST_WRITE_SETTINGS);
		} else {
			mCurrentFragment.afterRingtonePermission();
		}
	}

	/**
	 * Asks for the permissions when one of them is not granted yet, and returns true while that
	 * request is pending.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	private boolean requestMissing(int requestCode, String... permissions) {
		// Below Marshmallow, the manifest's permissions are granted at install.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return false;
		}
		for (String permission : permissions) {
			if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				// The whole set is asked for, not only the missing ones, and the answer comes to
				// onRequestPermissionsResult.
				requestPermissions(permissions, requestCode);
				return true;
			}
		}
		return false;
	}

	/**
	 * Goes on with the pending request only when everything asked for was granted.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// An interrupted request brings back empty arrays, and the pending step then stays undone.
		if (grantResults.length == 0) {
			return;
		}
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				return;
			}
		}
		switch (requestCode) {
		case REQUEST_CONTACT_PERMISSION:
			mCurrentFragment.afterContactPermission();
			break;
		case REQUEST_RINGTONE_PERMISSION:
			// The storage grant leads on to the write-settings check, not straight to the list.
			writeSettingsAccess();
			break;
		case REQUEST_DELETE_PERMISSION:
			mCurrentFragment.afterRingtoneDeletePermission();
			break;
		default:
			break;
		}
	}

	@TargetApi(Build.VERSION_CODES.M)
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not looked at; the grant itself is checked again, so even a cancelled
		// result goes on once writing is allowed. REQUEST_WRITE_SETTINGS is only used from
		// Marshmallow on, which canWrite needs.
		if (requestCode == REQUEST_WRITE_SETTINGS && Settings.System.canWrite(this)) {
			mCurrentFragment.afterRingtonePermission();
		}
	}
}
