/*
 * Lists the bundled sounds and lets the user play them, mark favorites, and save them to storage
 * as ringtone, notification or alarm, or as a contact's ringtone. A CursorLoader fills the list
 * from the app's ringtone provider, optionally filtered by the search text, and RingtonesAdapter
 * binds each row through a RingtoneEntryHolder. Row taps drive one shared static MediaPlayer, and
 * the provider's is_playing column marks the row that is playing. Save, delete and contact actions
 * first store their arguments on MainActivity and call a MainActivity permission method; the
 * matching after... methods read those fields back and then copy the raw resource to a file and
 * register it in MediaStore. The provider's is_saved and is_favorite columns track which sounds
 * were saved or favorited.
 */
package com.fendanor.ringtones.ariamiddle;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SearchViewCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fendanor.ringtones.ariamiddle.dao.RingtoneProviderMetaData.RingtoneTableMetaData;
import com.privelor.ringtones.ui.SmoothSeekBar;
import com.capricorn.ArcMenu;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Timer;
import java.util.TimerTask;

public class BaseListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {
	private static final String TAG = "SoundboardActivity";

	public final static String RINGTONE_PATH = "/media/audio/ringtones/";
	public final static String NOTIFICATION_PATH = "/media/audio/notifications/";
	public final static String ALARM_PATH = "/media/audio/alarms/";
	public final static String RINGTONE_TYPE = "Ringtone";
	public final static String NOTIFICATION_TYPE = "Notification";
	public final static String ALARM_TYPE = "Alarm";
	/**
	 * Request code for the contact chooser; onActivityResult has no case for it, so its result
	 * goes straight to the superclass.
	 */
	private static final int REQUEST_CODE_CHOOSE_CONTACT = 2;
	/**
	 * Request code whose result onActivityResult applies as the default ringtone.
	 */
	private static final int RINGTONE_PICKER_RESULT = 999;
	private static final boolean DEBUG = true;

	/**
	 * Static, so every instance of this fragment and its subclasses plays through one player;
	 * starting a sound in one list stops the sound loaded by any other.
	 */
	private static MediaPlayer mp = new MediaPlayer();
	protected int mCurrentRingtoneDuration;
	/**
	 * Raw resource id of the sound loaded in the player, or -1 when none; row clicks compare
	 * against it to choose between starting a new sound and pausing or resuming.
	 */
	private int mCurrentTrackId = -1;
	private int FONT_SIZE = 20;
	private static ImageButton currentPlayButton;
	protected CursorAdapter mAdapter;
	protected CursorAdapter mFavoritesAdapter;
	private String mCurFilter;
	/**
	 * Counts saves made through saveSound; every third one also shows an interstitial.
	 */
	private int mSaveCounter = 0;
	/**
	 * Seek bar of the row now playing; it is hidden and cleared whenever playback stops, completes
	 * or fails, so at most one row shows progress.
	 */
	private SmoothSeekBar mCurrentSeekBar;
	private static View currentPlayingView;
	
	/**
	 * Reads the pending save request from MainActivity, registers the file, and on success makes
	 * it the system default for the chosen type. Returns false and shows the failure toast when
	 * addRingtone returns null.
	 */
	protected boolean addAndSetRingtone() {
		int soundId = ((MainActivity) getActivity()).mCurrentSoundId;
		int rawResourceId = ((MainActivity) getActivity()).mCurrentRawResourceId;
		String title = ((MainActivity) getActivity()).mCurrentTitle;
		int type = ((MainActivity) getActivity()).mCurrentType;
		Uri newUri = addRingtone(soundId, rawResourceId, title, type);
		boolean success = false;
		if (newUri != null) {
			RingtoneManager.setActualDefaultRingtoneUri(getActivity(), type, newUri);
			success = true;
			notifyUser(true);
		} else {
			notifyUser(false);
		}
		return success;
	}

	/**
	 * Copies the raw resource to its file on first use, then finds or creates the matching
	 * MediaStore row and returns its content URI. An existing file is reused as is, so a second
	 * save skips the copy. The sound is also marked saved in the app's provider once a URI is
	 * produced.
	 */
	protected Uri addRingtone(int soundId, int rawResId, String title, int type) {
		File sdfile = getRingtoneFile(soundId, title);
		if (!sdfile.exists()) {
			InputStream byteTone;
			int size;
			byteTone = getResources().openRawResource(rawResId);
			byte[] temp_store;
			try {
				// available() is taken as the full length of the raw resource, and one read()
				// fills the buffer.
				size = byteTone.available();
				temp_store = new byte[size];
				byteTone.read(temp_store);
				byteTone.close();
			} catch (IOException e) {
				return null;
			}
			// Creates the ringtone directory on first save.
			if(!sdfile.getParentFile().exists()) sdfile.getParentFile().mkdirs();
			FileOutputStream mFout = null;
			try {
				mFout = new FileOutputStream(sdfile.getAbsolutePath());
				mFout.write(temp_store);
				mFout.flush();
				mFout.close();
			} catch (FileNotFoundException e) {
				return null;
			} catch (IOException e) {
				// A failed write closes the stream and drops the partial file, so a later save
				// copies the sound again instead of registering a cut-off file.
				try {
					mFout.close();
				} catch (IOException closeError) {
				}
				sdfile.delete();
				return null;
			}
		}

		ContentValues values = new ContentValues();
		long filesize = sdfile.length();

		ContentValues updatevalues = new ContentValues();

		Uri contentUri, newUri;
		boolean isRingtone = false, isNotification = false, isAlarm = false;

		// Picks the internal or external audio table from the file's path.
		contentUri = MediaStore.Audio.Media.getContentUriForPath(sdfile.getAbsolutePath());

		// Only one of the three flags is set; a type outside these three leaves all of them false.
		if (type == RingtoneManager.TYPE_RINGTONE) {
			isRingtone = true;
		} else if (type == RingtoneManager.TYPE_NOTIFICATION) {
			isNotification = true;
		} else if (type == RingtoneManager.TYPE_ALARM) {
			isAlarm = true;
		}

		values.put(MediaStore.MediaColumns.DATA, sdfile.getAbsolutePath());
		values.put(MediaStore.MediaColumns.TITLE, title.toString());
		values.put(MediaStore.MediaColumns.SIZE, filesize);
		values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
		values.put(MediaStore.Audio.Media.ARTIST, getActivity().getString(R.string.app_name));
		values.put(MediaStore.Audio.Media.IS_RINGTONE, isRingtone);
		values.put(MediaStore.Audio.Media.IS_NOTIFICATION, isNotification);
		values.put(MediaStore.Audio.Media.IS_ALARM, isAlarm);
		values.put(MediaStore.Audio.Media.IS_MUSIC, false);

		// For a row that already exists, only the flag of the chosen type is written, so saving
		// one sound as alarm and later as notification keeps both flags true.
		if (isRingtone)
			updatevalues.put(MediaStore.Audio.Media.IS_RINGTONE, isRingtone);
		if (isNotification)
			updatevalues.put(MediaStore.Audio.Media.IS_NOTIFICATION, isNotification);
		if (isAlarm)
			updatevalues.put(MediaStore.Audio.Media.IS_ALARM, isAlarm);

		String[] projection = new String[] { MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media._ID, };
		String selection = MediaStore.Audio.Media.DATA + "=?";
		String[] selectionArgs = new String[] { sdfile.getAbsolutePath() };
		Cursor c = getActivity().getContentResolver().query(contentUri, projection, selection, selectionArgs, null);
		// The file path is the lookup key: a row with this DATA path is updated in place and its
		// URI built from its _id, for example id 42 gives the table URI plus "/42"; otherwise a
		// new row is inserted.
		if (c.getCount() > 0) {
			c.moveToFirst();
			int idCol = c.getColumnIndex(MediaStore.Audio.Media._ID);
			int ringtoneId = c.getInt(idCol);
			getActivity().getContentResolver().update(contentUri,updatevalues,selection,selectionArgs);
			newUri = Uri.withAppendedPath(contentUri, ringtoneId + "");
		} else {
			newUri = getActivity().getContentResolver().insert(contentUri, values);
		}
		c.close();
		markSaved(soundId);
		return newUri;

	}

	/**
	 * Stores the sound on MainActivity with type fixed to ringtone and this fragment as the
	 * callback target, then asks MainActivity for contact access.
	 */
	protected void chooseContactForRingtone(int id, int rawResId, String title) {
		((MainActivity)getActivity()).mCurrentFragment = this;
		((MainActivity) getActivity()).mCurrentSoundId = id;
		((MainActivity) getActivity()).mCurrentRawResourceId = rawResId;
		((MainActivity) getActivity()).mCurrentTitle = title;
		((MainActivity) getActivity()).mCurrentType = RingtoneManager.TYPE_RINGTONE;
		((MainActivity) getActivity()).contactPermissionAccess();
	}
	
	/**
	 * Reads back the fields chooseContactForRingtone stored, saves the file as a ringtone, and
	 * opens ChooseContactActivity with an edit intent on its MediaStore URI and the title as
	 * "ringtoneName". A failed save shows a toast instead; errors while opening the window are
	 * only logged.
	 */
	public void afterContactPermission(){
		int soundId = ((MainActivity) getActivity()).mCurrentSoundId;
		int rawResourceId = ((MainActivity) getActivity()).mCurrentRawResourceId;
		String title = ((MainActivity) getActivity()).mCurrentTitle;
		int type = ((MainActivity) getActivity()).mCurrentType;
		Uri newUri = addRingtone(soundId, rawResourceId, title, RingtoneManager.TYPE_RINGTONE);
		Intent intent;
				
		try {
			if (newUri != null) {
				intent = new Intent(Intent.ACTION_EDIT, newUri, getActivity(), ChooseContactActivity.class);
				intent.putExtra("ringtoneName", title);
				startActivityForResult(intent, REQUEST_CODE_CHOOSE_CONTACT);
			} else {
				Toast.makeText(getActivity(), getText(R.string.error_assign_contact), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			if (DEBUG) {
				Log.e(TAG, "Couldn't open Choose Contact window");
			}
		}		
	}
	/**
	 * Stores the sound on MainActivity and asks it for delete access;
	 * afterRingtoneDeletePermission does the removal.
	 */
	protected void deleteRingtone(int soundId, String title) {
		((MainActivity)getActivity()).mCurrentFragment = this;		
		((MainActivity) getActivity()).mCurrentSoundId = soundId;
		((MainActivity) getActivity()).mCurrentTitle = title;
		((MainActivity) getActivity()).ringtoneDeletePermissionAccess();
	}
	
	/**
	 * Deletes the file if present, then deletes any MediaStore row with that path even when the
	 * file was already gone, and clears is_saved so the list no longer shows the sound as saved.
	 */
	public void afterRingtoneDeletePermission() {
		int soundId = ((MainActivity) getActivity()).mCurrentSoundId;
		String title = ((MainActivity) getActivity()).mCurrentTitle;
		File file = getRingtoneFile(soundId, title);
		if (file.exists()) {
			file.delete();
		}
		Uri contentUri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
		String deleteString = MediaStore.MediaColumns.DATA + "=?";
		String[] deleteArgs = new String[] { file.getAbsolutePath() };
		int code = getActivity().getContentResolver().delete(contentUri, deleteString, deleteArgs);
		if (DEBUG) {
			Log.w(TAG, "MediaStore delete code: " + code);
		}
		markDeleted(soundId);
		CharSequence toastMsg = MessageFormat.format(getText(R.string.ringtone_deleted).toString(), title);
		Toast.makeText(getActivity(), toastMsg, Toast.LENGTH_SHORT).show();
		
	}

	/**
	 * Reads the duration of a raw resource in milliseconds and formats whole seconds as mm:ss, or
	 * h:mm:ss from one hour up. For example 185000 ms gives 185 s, 0 hours, 3 minutes and 5
	 * seconds, so "03:05"; 3725 s gives "1:02:05".
	 */
	public String getLength(int rId) {
		MediaMetadataRetriever metaRetriever;
		metaRetriever = new MediaMetadataRetriever();
		AssetFileDescriptor afd = getResources().openRawResourceFd(rId);
		// The raw resource sits inside the APK, so the retriever needs the descriptor's offset and
		// length, not only the descriptor.
		metaRetriever.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
		try {
			afd.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		long time = Long.parseLong(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
		try {
			metaRetriever.release();
		} catch (IOException e) {
			e.printStackTrace();
		}
		long hours = time / 3600;
		long minutes = (time - hours * 3600) / 60;
		long seconds = time - (hours * 3600 + minutes * 60);

		String totalTime;
		if (hours == 0) {
			totalTime = String.format("%02d:%02d", minutes, seconds);
		} else {
			totalTime = String.format("%1d:%02d:%02d", hours, minutes, seconds);
		}
		return totalTime;
	}

	/**
	 * Builds the file path from the title followed by the row id, with spaces turned into
	 * underscores after the id is appended. Title "Big Bell" with row 7 gives "Big_Bell7.mp3" in
	 * the ringtones directory; the id keeps equal titles apart.
	 */
	protected final File getRingtoneFile(int row, String name) {
		StringBuilder sbPath = new StringBuilder(SdCardUtils.getRingtonesDirectory(false));
		StringBuilder sbFileName = new StringBuilder(name);
		sbFileName.append(row);
		sbFileName.append(".mp3");
		sbPath.append('/').append(sbFileName.toString().replaceAll(" ", "_"));
		File file = new File(sbPath.toString());
		return file;
	}

	protected TextView initTextView(TextView txt, int fontSize, String fontPath) {
		txt.setTextSize(fontSize);
		txt.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), fontPath));
		return txt;
	}

	/**
	 * Reads the favorite flag from the second column of FAVORITE_PROJECTION for this row; a
	 * missing row is logged and the activity finished.
	 */
	protected boolean isFavorite(int id) {
		Uri ringtoneUri = ContentUris.withAppendedId(RingtoneTableMetaData.CONTENT_URI, id);
		Cursor cursor = getActivity().managedQuery(ringtoneUri, RingtoneTableMetaData.FAVORITE_PROJECTION, null, null, null);
		if (!cursor.moveToFirst()) {
			if (DEBUG) {
				Log.w(TAG, "Ringtone URI doesn't exist in the database.");
			}
			getActivity().finish();
		}
		return cursor.getInt(1) == 1;
	}

	/**
	 * Clears is_saved for the row, leaving every other column untouched.
	 */
	protected void markDeleted(int id) {
		ContentValues values = new ContentValues(1);

		values.put("is_saved", 0);

		Uri ringtoneUri = ContentUris.withAppendedId(RingtoneTableMetaData.CONTENT_URI, id);
		getActivity().getContentResolver().update(ringtoneUri, values, null, null);
	}

	/**
	 * Sets is_saved for the row after its file has been registered.
	 */
	protected void markSaved(int id) {
		ContentValues values = new ContentValues(1);

		values.put("is_saved", 1);

		Uri ringtoneUri = ContentUris.withAppendedId(RingtoneTableMetaData.CONTENT_URI, id);
		getActivity().getContentResolver().update(ringtoneUri, values, null, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Uri uri;
		switch (requestCode) {
		
		// The picker returns the chosen sound as an extra; a null URI (the picker's silent choice)
		// leaves the default unchanged.
		case RINGTONE_PICKER_RESULT:
			if (resultCode == Activity.RESULT_OK) {
				uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
				if (uri != null) {
					RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_RINGTONE, uri);
				}
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
		
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		Uri baseUri;
		if (mCurFilter != null) {
			baseUri = Uri.withAppendedPath(RingtoneTableMetaData.CONTENT_FILTER_URI, Uri.encode(mCurFilter));
		} else {
			baseUri = RingtoneTableMetaData.CONTENT_URI;
		}
		return new CursorLoader(getActivity(), baseUri, RingtoneTableMetaData.PROJECTION, null, null, "_id DESC");
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
						
		// Adds a search item whose action view is a compat SearchView when the platform gives one;
		// otherwise the item has no search box.
		MenuItem item = menu.add("Search");
		item.setIcon(R.drawable.ic_action_search);
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		
		View searchView = SearchViewCompat.newSearchView(getActivity());
		if (searchView != null) {
			SearchViewCompat.setOnQueryTextListener(searchView, new SearchViewCompat.OnQueryTextListenerCompat() {
				@Override
				public boolean onQueryTextChange(String newText) {
					// Called when the action bar search text has changed.
					// Update the search filter, and restart the loader to do a
					// new query with this filter.
					mCurFilter = !TextUtils.isEmpty(newText) ? newText : null;
					// Restarting loader 0 throws away the old query so the list reloads with the
					// new filter; an empty box resets the filter to null and shows every row.
					getLoaderManager().restartLoader(0, null, BaseListFragment.this);

					return true;
				}
			});
			item.setActionView(searchView);
		}
		
		MenuItem volume = menu.add("Volume");
		volume.setIcon(R.drawable.ic_action_volume);
		volume.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		volume.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			
			// Asks MainActivity to show or hide its volume control.
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				((MainActivity)getActivity()).toggleVolumeControl();
				return true;
			}
		});
		
		MenuItem settings = menu.add("Settings");
		settings.setIcon(R.drawable.ic_action_settings);
		settings.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		settings.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// Opens the preferences screen.
				getActivity().startActivity(new Intent(getActivity(), RingtonePreferences.class));
				return true;
			}
		});
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Log.i("LoaderCustom", "Item clicked: " + id);
		super.onListItemClick(l, v, position, id);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		try {
			// Drops the adapter's reference to the old cursor once the loader releases it.
			mAdapter.swapCursor(null);
		} catch (Error e) {

		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		try {
			mAdapter.swapCursor(data);
		} catch (Error e) {

		}

		// The list should now be shown.
		if (isResumed()) {
			setListShown(true);
		} else {
			setListShownNoAnimation(true);
		}
	}

	/**
	 * Any failure while loading or starting a sound resets the player and hides the active seek
	 * bar, so the row does not keep showing progress.
	 */
	protected void onPlayerException(Throwable e) {
		releasePlayer();
		if (mCurrentSeekBar != null) {
			mCurrentSeekBar.setVisibility(View.GONE);
			mCurrentSeekBar = null;
		}
	}

	@Override
	public void onStart() {
		// Playback is stopped both when the fragment becomes visible and when it leaves the
		// screen, so no sound carries across.
		super.onStart();
		stopMp();
	}

	@Override
	public void onStop() {
		super.onStop();
		stopMp();
	}

	/**
	 * Loads and starts a new sound, marks its row playing in the provider, and moves the progress
	 * display to this row's seek bar. The duration is read after playSound because the player is
	 * prepared only then; the previous row's seek bar is hidden before the new one is shown.
	 */
	public synchronized void playAudioResource(int id, int resId, SmoothSeekBar _seekBar, ImageButton playButton) {
		mCurrentTrackId = resId;
		currentPlayButton = playButton;
		setPlaying(id);
		playSound(resId, new MediaPlayer.OnCompletionListener() {

			// On natural end, clears the playing flag, forgets the track and hides the seek bar so
			// the next tap starts the sound again.
			@Override
			public void onCompletion(MediaPlayer mp) {
				unsetPlaying();
				mCurrentTrackId = -1;
				if (mCurrentSeekBar != null) {
					mCurrentSeekBar.setVisibility(View.GONE);
					mCurrentSeekBar = null;
				}
			}
		});

		mCurrentRingtoneDuration = mp.getDuration();

		if (mCurrentSeekBar != null) {
			mCurrentSeekBar.setVisibility(View.GONE);
		}
		mCurrentSeekBar = _seekBar;

		_seekBar.setVisibility(View.VISIBLE);
		_seekBar.setProgress(0);

		_seekBar.setEndTime(mCurrentRingtoneDuration);
		_seekBar.beginAnimating();
	}

	/**
	 * Pauses when isPlaying is true, otherwise resumes the loaded sound. On resume the seek bar
	 * picks up from the player's position as a percentage: 1500 ms into 6000 ms gives 25.
	 */
	protected synchronized void playPauseAudio(int id, boolean isPlaying) {

		float progress = 0;
		int fullDuration;
		int currentDuration;

		if (isPlaying) {
			if (mp != null) {
				mp.pause();
			}
			unsetPlaying();

			if (mCurrentSeekBar != null) {
				mCurrentSeekBar.pauseAnimating();
				mCurrentSeekBar.setVisibility(View.GONE);
			}

		} else {
			if (mp != null) {
				mp.start();
			}
			setPlaying(id);

			fullDuration = mp.getDuration();
			currentDuration = mp.getCurrentPosition();

			// At position 0 or with an unknown duration the seek bar stays as it is.
			if (currentDuration > 0 && fullDuration > 0) {
				progress = currentDuration * 100f / fullDuration;

				if (mCurrentSeekBar != null) {
					mCurrentSeekBar.setVisibility(View.VISIBLE);
					mCurrentSeekBar.setProgress((int) progress);

					mCurrentSeekBar.setEndTime(fullDuration);
					mCurrentSeekBar.beginAnimating();
				}
			}

		}

	}

	/**
	 * Plays on the shared static player.
	 */
	protected void playSound(int rid, MediaPlayer.OnCompletionListener listener) {
		playSound(mp, rid, listener);
	}

	/**
	 * Reset puts the player back in its idle state, which setDataSource requires, so the same
	 * player can load one sound after another. The completion listener is attached only once start
	 * succeeds.
	 */
	protected void playSound(MediaPlayer mPlayer, int rId, MediaPlayer.OnCompletionListener listener) {
		AssetFileDescriptor afd = getResources().openRawResourceFd(rId);

		try {
			mPlayer.reset();
			mPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			afd.close();
			mPlayer.prepare();
			mPlayer.start();
			mPlayer.setOnCompletionListener(listener);
		} catch (IllegalArgumentException e) {
			onPlayerException(e);
		} catch (IllegalStateException e) {
			onPlayerException(e);
		} catch (IOException e) {
			onPlayerException(e);
		}
	}

	/**
	 * Stops only a playing player, then resets it to idle so playSound can load it again.
	 */
	protected synchronized void releasePlayer() {
		mCurrentTrackId = -1;
		unsetPlaying();
		if (mp != null) {
			if (mp.isPlaying()) {
				mp.stop();
			}
			mp.reset();
		}
	}

	/**
	 * Every third call also asks MainActivity for an interstitial, for example the 3rd and 6th
	 * saves. The request is stored on MainActivity before asking for storage access;
	 * afterRingtonePermission finishes it.
	 */
	protected void saveSound(int soundId, int rawResourceId, String title, int type) {
		mSaveCounter++;
		if(mSaveCounter%3 == 0) 
			{((MainActivity)getActivity()).showInterstitial();}
		
		((MainActivity)getActivity()).mCurrentFragment = this;
		((MainActivity) getActivity()).mCurrentSoundId = soundId; 
		((MainActivity) getActivity()).mCurrentRawResourceId = rawResourceId; 
		((MainActivity) getActivity()).mCurrentTitle = title;
		((MainActivity) getActivity()).mCurrentType = type;
		((MainActivity) getActivity()).ringtonePermissionAccess();
	}
	
	public void afterRingtonePermission() {	
		addAndSetRingtone();		
	}

	/**
	 * Picks the message by the type stored on MainActivity and passes the title as the first
	 * format argument.
	 */
	protected void notifyUser(boolean success) {
		CharSequence toastMsg = "";
		String title = ((MainActivity) getActivity()).mCurrentTitle;
		int type = ((MainActivity) getActivity()).mCurrentType;
		
		if (success) {
			switch (type) {
			case RingtoneManager.TYPE_RINGTONE:
				toastMsg = MessageFormat.format(getText(R.string.ringtone_set_text).toString(), title);
				break;
			case RingtoneManager.TYPE_NOTIFICATION:
				toastMsg = MessageFormat.format(getText(R.string.notification_set_text).toString(), title);
				break;
			case RingtoneManager.TYPE_ALARM:
				toastMsg = MessageFormat.format(getText(R.string.alarm_set_text).toString(), title);
				break;
			default:
				toastMsg = MessageFormat.format(getText(R.string.illegal_media_type_error).toString(), title);
			}
		} else {
			toastMsg = MessageFormat.format(getText(R.string.problem_setting_tone).toString(), title);
		}
		
		Toast.makeText(getActivity(), toastMsg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Flips the favorite flag in the provider and returns the new state, so true means the sound
	 * is now a favorite.
	 */
	protected boolean setFavorite(int id) {
		Uri ringtoneUri = ContentUris.withAppendedId(RingtoneTableMetaData.CONTENT_URI, id);
		boolean isFav = isFavorite(id);

		ContentValues favoriteValues = new ContentValues();
		favoriteValues.put("is_favorite", (isFav) ? 0 : 1);

		ContentResolver cr = getActivity().getContentResolver();
		cr.update(ringtoneUri, favoriteValues, null, null);
		return !isFav;
	}

	/**
	 * Clears the flag on every row that has it and then sets it on this row, so at most one row
	 * reads as playing. The same ContentValues is reused, with its value replaced by 1 for the
	 * second update.
	 */
	protected void setPlaying(int id) {

		ContentValues playerValues = new ContentValues();
		playerValues.put("is_playing", 0);

		ContentResolver cr = getActivity().getContentResolver();
		cr.update(RingtoneTableMetaData.CONTENT_URI, playerValues, "is_playing=1", null);

		Uri ringtoneUri = ContentUris.withAppendedId(RingtoneTableMetaData.CONTENT_URI, id);
		playerValues.put("is_playing", 1);
		cr.update(ringtoneUri, playerValues, null, null);
	}

	/**
	 * Hides the seek bar and stops the shared player without resetting it; playSound resets before
	 * the next load.
	 */
	public void stopMp() {
		if (mCurrentSeekBar != null) {
			mCurrentSeekBar.setVisibility(View.GONE);
			mCurrentSeekBar = null;
		}
		if (mp != null) {
			mCurrentTrackId = -1;
			unsetPlaying();
			mp.stop();
		}
	}

	/**
	 * Clears is_playing on every row; provider errors are only logged.
	 */
	protected void unsetPlaying() {
		try {
			ContentValues playerValues = new ContentValues();
			playerValues.put("is_playing", 0);

			ContentResolver cr = getActivity().getContentResolver();
			cr.update(RingtoneTableMetaData.CONTENT_URI, playerValues, "is_playing=1", null);
		} catch (Exception e) {
			if (DEBUG) {
				Log.i(TAG, "Cannot unset the playing indicator" + e.getMessage());
			}
		}
	}

	/**
	 * Clears is_playing on one row only.
	 */
	protected void unsetPlaying(int id) {
		try {
			ContentValues playerValues = new ContentValues();

			ContentResolver cr = getActivity().getContentResolver();

			Uri ringtoneUri = ContentUris.withAppendedId(RingtoneTableMetaData.CONTENT_URI, id);
			playerValues.put("is_playing", 0);
			cr.update(ringtoneUri, playerValues, null, null);
		} catch (Exception e) {
			if (DEBUG) {
				Log.i(TAG, "Cannot unset the playing indicator" + e.getMessage());
			}
		}
	}

	protected void updateFavoriteButton(ImageView favoriteImage, boolean isFavorite) {
		if (isFavorite) {
			favoriteImage.setImageResource(R.drawable.favorite_glow);
		} else {
			favoriteImage.setImageResource(R.drawable.favorite);
		}
	}

	protected void updatePlayPauseButton(ImageButton playPauseButton, boolean isPlaying) {
		if (!isPlaying) {
			playPauseButton.setImageResource(R.drawable.play);
		} else {
			playPauseButton.setImageResource(R.drawable.pause);
		}
	}

	/**
	 * View holder kept in each row's tag: it caches the row's child views and the values of the
	 * bound record, and wires the row's click handlers on each bind.
	 */
	protected class RingtoneEntryHolder {
		private ImageView _soundImage = null;
		private TextView _title = null;
		private TextView _duration = null;
		private ImageButton _playButton = null;
		private ImageView _favoriteImage = null;
		private ImageView _newImage = null;
		private ImageButton _menuButton = null;
		/**
		 * Popup made anew on each menu tap; dismissMenu closes it.
		 */
		private QuickActionWindow qa;
		private ArcMenu _arcMenu = null;
		private View row = null;

		private int id, rawId, imageId;
		private String name;
		private boolean isSaved, isFavorite, isPlaying, isNew;
		private SmoothSeekBar _seekBar;

		/**
		 * Looks up the child views once per inflated row so binding does not search the tree
		 * again.
		 */
		RingtoneEntryHolder(View row) {
			this.row = row;
			_soundImage = (ImageView) row.findViewById(R.id.ringtone_icon);
			_title = (TextView) row.findViewById(R.id.ringtone_name);
			_duration = (TextView) row.findViewById(R.id.ringtone_duration);
			_playButton = (ImageButton) row.findViewById(R.id.play_icon);
			_favoriteImage = (ImageView) row.findViewById(R.id.favorite);
			_menuButton = (ImageButton) row.findViewById(R.id.menu);
			_seekBar = (SmoothSeekBar) row.findViewById(R.id.seekbar);

			_newImage = (ImageView) row.findViewById(R.id.isnew);

			initTextView(_title, FONT_SIZE, App.FONT);
		}

		/**
		 * Hides the active seek bar at once; the popup itself closes after the delay below.
		 */
		protected void dismissMenu() {
			if (mCurrentSeekBar != null) {
				mCurrentSeekBar.setVisibility(View.GONE);
				mCurrentSeekBar = null;
			}

			// The popup is dismissed 200 ms after a menu tap. The Timer runs on its own thread, so
			// the dismiss is posted back to the UI thread, and the Timer is cancelled after its task.
			final Timer dismissMenuTimer = new Timer();
			TimerTask dismissMenuTask = new TimerTask() {

				@Override
				public void run() {
					dismissMenuTimer.cancel();
					getActivity().runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							qa.dismiss();							
						}
					});					
				}
			};
			dismissMenuTimer.schedule(dismissMenuTask, 200);			
		}

		/**
		 * Fills the popup's arc menu in this order: favorite, delete, alarm, notification, contact
		 * ringtone, ringtone. Each tap runs its action and then closes the popup.
		 */
		protected void initArcMenu(final int id, final int rawId, final int image, final String title, final boolean isSaved, boolean isFavorite,
				final boolean isPlaying) {

			final ImageView favoriteButton = new ImageView(getActivity());
			favoriteButton.setImageResource(R.drawable.favorite);
			updateFavoriteButton(favoriteButton, isFavorite);

			_arcMenu.addItem(favoriteButton, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The toggle's result drives both the menu icon and the heart on the row,
					// without waiting for a reload.
					boolean fav = setFavorite(id);
					updateFavoriteButton(favoriteButton, fav);
					if (fav) {
						_favoriteImage.setVisibility(View.VISIBLE);
					} else {
						_favoriteImage.setVisibility(View.GONE);
					}
					dismissMenu();
				}
			});

			ImageView deleteButton = new ImageView(getActivity());
			deleteButton.setImageResource(R.drawable.remove);
			_arcMenu.addItem(deleteButton, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					deleteRingtone(id, title);
					dismissMenu();
				}
			});

			ImageView alarmButton = new ImageView(getActivity());
			alarmButton.setImageResource(R.drawable.alarm);
			_arcMenu.addItem(alarmButton, new View.OnClickListener() {

				@Override
				public void onClick(View v) {					
					saveSound(id, rawId, title, RingtoneManager.TYPE_ALARM);
					dismissMenu();
				}
			});

			ImageView notificationButton = new ImageView(getActivity());
			notificationButton.setImageResource(R.drawable.notification);
			_arcMenu.addItem(notificationButton, new View.OnClickListener() {

				@Override
				public void onClick(View v) {				
					saveSound(id, rawId, title, RingtoneManager.TYPE_NOTIFICATION);
					dismissMenu();
				}
			});

			ImageView customRingtoneButton = new ImageView(getActivity());
			customRingtoneButton.setImageResource(R.drawable.customringtone);
			_arcMenu.addItem(customRingtoneButton, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					chooseContactForRingtone(id, rawId, title);
					dismissMenu();
				}
			});

			ImageView ringtoneButton = new ImageView(getActivity());
			ringtoneButton.setImageResource(R.drawable.ringtone);
			_arcMenu.addItem(ringtoneButton, new View.OnClickListener() {

				@Override
				public void onClick(View v) {					
					saveSound(id, rawId, title, RingtoneManager.TYPE_RINGTONE);
					dismissMenu();
				}
			});
		}

		/**
		 * The cursor's columns follow RingtoneTableMetaData.PROJECTION.
		 */
		void populateFrom(Context context, Cursor c) {
			id = c.getInt(RingtoneTableMetaData.ID_COLUMN_INDEX);
			rawId = c.getInt(RingtoneTableMetaData.RAW_ID_COLUMN_INDEX);
			imageId = c.getInt(RingtoneTableMetaData.IMAGE_ID_COLUMN_INDEX);
			name = c.getString(RingtoneTableMetaData.NAME_COLUMN_INDEX);
			isSaved = c.getInt(RingtoneTableMetaData.IS_SAVED_COLUMN_INDEX) == 1;
			isFavorite = c.getInt(RingtoneTableMetaData.IS_FAVORITE_COLUMN_INDEX) == 1;
			isPlaying = c.getInt(RingtoneTableMetaData.IS_PLAYING_COLUMN_INDEX) == 1;
			isNew = c.getInt(RingtoneTableMetaData.IS_NEW_COLUMN_INDEX) == 1;
			// Reads the duration from the raw resource on each bind.
			String duration = getLength(rawId);

			_soundImage.setImageResource(imageId);
			_title.setText(name);
			_duration.setText(duration);

			if (isPlaying) {
				_playButton.setImageResource(R.drawable.pause);
			} else {
				_playButton.setImageResource(R.drawable.play);
			}

			View.OnClickListener ocl = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A tap on another sound always starts that sound; a tap on the loaded one
					// pauses it if playing and resumes it otherwise.
					if (mp.isPlaying()) {
						if (rawId != mCurrentTrackId) { // play the new sound
														// effect
							playAudioResource(id, rawId, _seekBar, _playButton);
						} else { // pause
							playPauseAudio(id, true);
						}
					} else {
						if (rawId != mCurrentTrackId) { // play the new sound
														// effect
							playAudioResource(id, rawId, _seekBar, _playButton);
						} else { // resume
							playPauseAudio(id, false);
						}

					}
				}
			};

			// Title, play button, icon and duration all share the play handler.
			_title.setOnClickListener(ocl);
			_playButton.setOnClickListener(ocl);
			_soundImage.setOnClickListener(ocl);
			_duration.setOnClickListener(ocl);

			if (isFavorite) {
				_favoriteImage.setVisibility(View.VISIBLE);
			} else {
				_favoriteImage.setVisibility(View.GONE);
			}

			// The "new" badge needs both the row's flag and AppRater.isFirstWeek to hold.
			if (isNew && AppRater.isFirstWeek(getActivity())) {
				_newImage.setVisibility(View.VISIBLE);
			} else {
				_newImage.setVisibility(View.GONE);
			}

			_menuButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// A short 30 ms vibration confirms the tap, and playback stops before the
					// popup opens.
					Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
					vibrator.vibrate(30);
					
					stopMp();

					int[] location = new int[2];
					v.getLocationInWindow(location);

					// The popup is placed by the button's bounds in window coordinates: at (40,
					// 300) with size 48x48 this gives Rect(40, 300, 88, 348).
					Rect rect = new Rect(location[0], location[1], location[0] + v.getWidth(), location[1] + v.getHeight());
					
					// A new window is built on each tap and kept in qa so dismissMenu can close
					// it.
					qa = new QuickActionWindow(getActivity(), v,rect);
					
					qa.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// A tap on the popup outside its items closes it.
							qa.dismiss();
						}
					});
					
					_arcMenu =  qa.getArcMenu();
					// Arc items are added only after the new window's menu is fetched, so each
					// popup has only its own six items.
					initArcMenu(id, rawId, imageId, name, isSaved, isFavorite, isPlaying);					
					qa.show(_menuButton);					
				}
			});
		}
	}

	/**
	 * Cursor adapter for the list rows: newView inflates a row and attaches its holder, and
	 * bindView reuses that holder for each record.
	 */
	protected class RingtonesAdapter extends CursorAdapter {
		RingtonesAdapter(Context ctxt, Cursor cursor) {
			super(ctxt, cursor);
		}

		@Override
		public void bindView(View row, Context context, Cursor c) {
			// The holder must be in the row's tag, which holds for rows built by newView.
			RingtoneEntryHolder holder = (RingtoneEntryHolder) row.getTag();

			holder.populateFrom(context, c);			
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			// Inflated with the parent only for layout parameters; the list attaches the row
			// itself.
			View row = getActivity().getLayoutInflater().inflate(R.layout.row_ringtone, parent, false);
			RingtoneEntryHolder holder = new RingtoneEntryHolder(row);
			row.setTag(holder);
			return row;
		}
	}
}
