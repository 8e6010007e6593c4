/*
 * Opens the main screen over the 118 seeded sounds and checks the rows, the new badge, search,
 * preview playback, favourites, the volume control, the settings screen and the length text. Row 0
 * is Piano with id 118 and row 1 is id 117, which the flag checks use.
 */
package com.fendanor.ringtones.ariamiddle;

import static com.fendanor.ringtones.ariamiddle.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.SeekBar;

import com.privelor.ringtones.ui.SmoothSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class RingtoneListTest {

	private static int image(View row, int id) {
		// Compares icons by the drawable resource they were made from, not by pixels.
		return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void browseShowsTheSeededRingtonesNewestFirst() throws Exception {
		MainActivity main = main();
		// All 118 sounds are listed, newest first, so Piano with the highest id comes first with
		// its two-second length.
		assertEquals(118, list(main).getAdapter().getCount());
		View first = row(main, 0);
		assertEquals("Piano", text(first, R.id.ringtone_name));
		assertEquals("00:02", text(first, R.id.ringtone_duration));
		assertEquals(R.drawable.a6, image(first, R.id.ringtone_icon));
		assertEquals(R.drawable.play, image(first, R.id.play_icon));
		assertEquals(View.VISIBLE, first.findViewById(R.id.isnew).getVisibility());
		assertEquals(View.GONE, first.findViewById(R.id.favorite).getVisibility());
	}

	@Test
	public void newBadgeShowsOnlyDuringTheFirstWeek() throws Exception {
		// A stored launch count of 3 puts the app past its first week before the screen opens, as
		// PromotionTest's third launch shows.
		RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0).edit().putLong("launch_count", 3).commit();
		assertEquals(View.GONE, row(main(), 0).findViewById(R.id.isnew).getVisibility());
	}

	@Test
	public void searchNarrowsToNamesStartingWithTheText() throws Exception {
		MainActivity main = main();
		ListView list = list(main);
		((SearchView) menuItem(main, "Search").getActionView()).setQuery("rom", false);
		// The filtered result comes later, so the test waits for the count to drop before reading
		// it.
		until(() -> list.getAdapter().getCount() < 118);
		assertEquals(7, list.getAdapter().getCount());
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Column 4 is the name; all 7 matches start with Rom though the query is rom, so the
			// match is at the start and ignores case.
			assertTrue(((Cursor) list.getAdapter().getItem(i)).getString(4).startsWith("Rom"));
		}
	}

	@Test
	public void previewPlaysPausesResumesAndEnds() throws Exception {
		MainActivity main = main();
		// The host's clock moves only as the test lets it, as a phone's moves on its own
		ShadowChoreographer.setPaused(true);
		View second = row(main, 1);
		SmoothSeekBar bar = (SmoothSeekBar) second.findViewById(R.id.seekbar);
		row(main, 0).findViewById(R.id.play_icon).performClick();
		second.findViewById(R.id.play_icon).performClick();
		until(() -> image(second, R.id.play_icon) == R.drawable.pause);
		// Starting row 1 stopped row 0, so only one preview plays at a time.
		assertEquals(0, flag(118, "is_playing"));
		assertEquals(1, flag(117, "is_playing"));
		assertEquals(View.VISIBLE, bar.getVisibility());
		idle(500);
		int progress = bar.getProgress();
		// The bar runs from 0 to 100 over the track's length, so more than 10 after 500 ms means
		// this sound is shorter than 5000 ms.
		assertTrue(progress > 10);

		second.findViewById(R.id.play_icon).performClick();
		assertEquals(0, flag(117, "is_playing"));
		// Pause hides the bar, and hiding it cancels its animation, so the idle below leaves the
		// progress where it was.
		assertEquals(View.GONE, bar.getVisibility());
		idle(500);

		second.findViewById(R.id.play_icon).performClick();
		assertEquals(1, flag(117, "is_playing"));
		assertEquals(View.VISIBLE, bar.getVisibility());
		// Resume goes on from the kept progress instead of from 0.
		assertTrue(bar.getProgress() >= progress);

		// Opening the row's menu stops the sound; its play button then starts it again
		second.findViewById(R.id.menu).performClick();
		assertEquals(0, flag(117, "is_playing"));
		second.findViewById(R.id.play_icon).performClick();
		assertEquals(1, flag(117, "is_playing"));
		assertEquals(View.VISIBLE, bar.getVisibility());
		idle(3000);
		// Within 3000 ms the sound plays to its end, which clears the flag and hides the bar.
		assertEquals(0, flag(117, "is_playing"));
		assertEquals(View.GONE, bar.getVisibility());
	}

	@Test
	public void favouriteTogglesTheFlagAndTheStar() throws Exception {
		MainActivity main = main();
		// The favourite item toggles: once sets the flag and shows the star, again clears both.
		arc(row(main, 0), FAVORITE);
		assertEquals(1, flag(118, "is_favorite"));
		assertEquals(View.VISIBLE, row(main, 0).findViewById(R.id.favorite).getVisibility());
		arc(row(main, 0), FAVORITE);
		assertEquals(0, flag(118, "is_favorite"));
		assertEquals(View.GONE, row(main, 0).findViewById(R.id.favorite).getVisibility());
	}

	@Test
	public void volumeShowsAControlThatSetsTheMusicStream() throws Exception {
		MainActivity main = main();
		SeekBar volume = (SeekBar) main.findViewById(R.id.volume);
		assertEquals(View.GONE, volume.getVisibility());
		menuItem(main, "Volume").invoke();
		assertEquals(View.VISIBLE, volume.getVisibility());
		// The bar's change listener sets the music stream to the same value, 3 here.
		volume.setProgress(3);
		assertEquals(3, ((AudioManager) main.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));
		menuItem(main, "Volume").invoke();
		assertEquals(View.GONE, volume.getVisibility());
	}

	@Test
	public void settingsChoiceBecomesTheDefaultOfItsType() throws Exception {
		MainActivity main = main();
		menuItem(main, "Settings").invoke();
		RingtonePreferences prefs = Robolectric.buildActivity(RingtonePreferences.class, started(RingtonePreferences.class)).setup().get();
		ContentValues sound = new ContentValues();
		sound.put(MediaStore.MediaColumns.DATA, "/sdcard/tone.mp3");
		sound.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
		Uri uri = main.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, sound);

		ListView screen = (ListView) prefs.findViewById(android.R.id.list);
		idle(0);
		// Item 1 is the notification sound; its click opens the system ringtone picker.
		screen.performItemClick(screen.getChildAt(1), 1, 1); // notification sound
		Intent picker = shadowOf(prefs).peekNextStartedActivityForResult().intent;
		assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
		shadowOf(prefs).receiveResult(picker, Activity.RESULT_OK,
				new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, uri));
		// The picked URI reaches onPreferenceChange, which makes it the notification default.
		assertEquals(uri, RingtoneManager.getActualDefaultRingtoneUri(main, RingtoneManager.TYPE_NOTIFICATION));
	}

	@Test
	public void lengthIsMinutesAndSecondsOrHoursMinutesAndSeconds() throws Exception {
		MainActivity main = main();
		BaseListFragment list = (BaseListFragment) main.getSupportFragmentManager().findFragmentById(R.id.list_container);
		AssetFileDescriptor afd = main.getResources().openRawResourceFd(R.raw.a1);
		DataSource source = DataSource.toDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
		// Metadata is keyed by the raw file's descriptor, offset and length, so getLength on
		// R.raw.a1 reads this duration.
		ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "65999");
		// 65999 ms is 65 whole seconds, the 999 ms dropped, which gives 01:05.
		assertEquals("01:05", list.getLength(R.raw.a1));
		ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "3725000");
		// 3725000 ms is 3725 s, that is 1 hour, 2 minutes and 5 seconds; the hour has no leading
		// zero.
		assertEquals("1:02:05", list.getLength(R.raw.a1));
	}
}
