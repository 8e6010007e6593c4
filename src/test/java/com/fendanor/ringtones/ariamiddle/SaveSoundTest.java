/*
 * Saves the first row's sound, Piano with id 118, through its row menu and checks the copied file,
 * its single media-store row, the default sound, the saved flag and the toasts; then the
 * interstitial on the third save, the file name, delete, a contact's ringtone and the permission
 * and write-settings steps.
 */
package com.fendanor.ringtones.ariamiddle;

import static android.Manifest.permission.READ_CONTACTS;
import static android.Manifest.permission.WRITE_CONTACTS;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static com.fendanor.ringtones.ariamiddle.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SaveSoundTest {

	private static final Uri CONTACTS = Uri.parse("content://com.android.contacts/contacts");

	/**
	 * Grants after the screen opens but before any menu action, which is when MainActivity checks
	 * the permissions.
	 */
	private static MainActivity granted(String... permissions) throws Exception {
		MainActivity main = main();
		shadowOf(main.getApplication()).grantPermissions(permissions);
		return main;
	}

	private static File piano() {
		// Title plus id gives Piano118.mp3; false keeps the folder from being made just to name
		// the file.
		return new File(SdCardUtils.getRingtonesDirectory(false), "Piano118.mp3");
	}

	/** The media store's URI for the file, as the phone names it. */
	private static Uri media(File file) {
		// getContentUriForPath picks the external or internal audio table from the path.
		return MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
	}

	/** The media store's id of the file, or -1 when it has no row. */
	private static long mediaId(Context context, File file) {
		Cursor c = context.getContentResolver().query(media(file), new String[] { "_id" }, "_data=?",
				new String[] { file.getAbsolutePath() }, null);
		// An empty cursor means no row has this path, which yields -1.
		long id = c.moveToFirst() ? c.getLong(0) : -1;
		c.close();
		return id;
	}

	private static void writeSettings(Context context, int mode) {
		// Settings.System.canWrite follows this app-op in the host: MODE_ERRORED makes it false
		// and MODE_ALLOWED true.
		shadowOf((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE)).setMode(
				AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), context.getPackageName(), mode);
	}

	@Test
	public void setAsRingtoneCopiesRegistersAndSetsTheDefault() throws Exception {
		MainActivity main = granted(WRITE_EXTERNAL_STORAGE);
		arc(row(main, 0), RINGTONE);
		assertTrue(piano().exists());
		long id = mediaId(main, piano());
		// The default is the media table's URI with the new row's id appended.
		assertEquals(ContentUris.withAppendedId(media(piano()), id), RingtoneManager.getActualDefaultRingtoneUri(main, RingtoneManager.TYPE_RINGTONE));
		assertEquals(1, flag(118, "is_saved"));
		assertEquals("Piano is now your ringtone", ShadowToast.getTextOfLatestToast());
		// Saved again, the same file keeps its one row
		arc(row(main, 0), RINGTONE);
		assertEquals(id, mediaId(main, piano()));
	}

	@Test
	public void everyThirdSaveShowsTheInterstitialFirst() throws Exception {
		MainActivity main = granted(WRITE_EXTERNAL_STORAGE);
		// Without this call showInterstitial has no intent and starts nothing; the listener is not
		// used.
		MainActivity.loadInterstitial(main, null);
		arc(row(main, 0), ALARM);
		arc(row(main, 0), NOTIFICATION);
		assertNull(started(HouseAdActivity.class));
		arc(row(main, 0), RINGTONE);
		// Two saves start no house ad; the third starts it.
		assertNotNull(started(HouseAdActivity.class));
	}

	@Test
	public void fileNameIsTheTitleAndIdWithUnderscores() throws Exception {
		BaseListFragment list = (BaseListFragment) main().getSupportFragmentManager().findFragmentById(R.id.list_container);
		// The space in My Tone becomes an underscore and the id 7 follows the title.
		assertEquals(new File(SdCardUtils.getRingtonesDirectory(false), "My_Tone7.mp3"), list.getRingtoneFile(7, "My Tone"));
	}

	@Test
	public void deleteRemovesTheFileAndItsRow() throws Exception {
		MainActivity main = granted(WRITE_EXTERNAL_STORAGE);
		arc(row(main, 0), RINGTONE);
		arc(row(main, 0), DELETE);
		assertFalse(piano().exists());
		// Delete removes the media row too, so the lookup returns -1.
		assertEquals(-1, mediaId(main, piano()));
		assertEquals(0, flag(118, "is_saved"));
		assertEquals("Piano was deleted", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void contactGetsTheRingtone() throws Exception {
		MainActivity main = granted(READ_CONTACTS, WRITE_CONTACTS);
		ContentValues contact = new ContentValues();
		contact.put("display_name", "Carl");
		Uri carl = main.getContentResolver().insert(CONTACTS, contact);
		arc(row(main, 0), CONTACT);
		Intent choose = shadowOf(main).getNextStartedActivityForResult().intent;
		ChooseContactActivity chooser = Robolectric.buildActivity(ChooseContactActivity.class, choose).setup().get();
		idle(0);
		// Carl is the only contact, so row 0 of the chooser is Carl.
		chooser.getListView().getChildAt(0).performClick();
		Cursor c = main.getContentResolver().query(carl, new String[] { "custom_ringtone" }, null, null, null);
		c.moveToFirst();
		// The contact gets the media URI of the saved Piano file, so this path also copies and
		// registers the file.
		assertEquals(ContentUris.withAppendedId(media(piano()), mediaId(main, piano())).toString(), c.getString(0));
		assertEquals("Piano is now the ringtone of Carl", ShadowToast.getTextOfLatestToast());
		assertTrue(chooser.isFinishing());
	}

	@Test
	public void permissionStepsGoOnOnlyWhenGranted() throws Exception {
		MainActivity main = main();
		arc(row(main, 0), RINGTONE);
		ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
		assertArrayEquals(new String[] { WRITE_EXTERNAL_STORAGE }, request.requestedPermissions);
		// Without the grant the ringtone item asks for storage; a denied result stops the save.
		main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] { PackageManager.PERMISSION_DENIED });
		assertFalse(piano().exists());

		// Granted, but without the system's write-settings grant its screen comes first
		writeSettings(main, AppOpsManager.MODE_ERRORED);
		main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] { PackageManager.PERMISSION_GRANTED });
		// The granted result moves on to the write-settings step, which opens the system screen
		// because canWrite is false.
		Intent settings = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());
		// onActivityResult ignores the result code and checks canWrite: while it is false nothing
		// is saved, and once allowed even a cancelled result saves the file.
		shadowOf(main).receiveResult(settings, Activity.RESULT_CANCELED, null);
		assertFalse(piano().exists());
		writeSettings(main, AppOpsManager.MODE_ALLOWED);
		shadowOf(main).receiveResult(settings, Activity.RESULT_CANCELED, null);
		assertTrue(piano().exists());
	}
}
