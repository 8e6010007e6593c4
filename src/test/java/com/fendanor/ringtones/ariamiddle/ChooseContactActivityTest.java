/*
 * Seeds five contacts, opens the contact chooser for one sound, then checks the chooser's title,
 * the order of its rows, each row's ringtone mark and the search filter.
 */
package com.fendanor.ringtones.ariamiddle;

import static com.fendanor.ringtones.ariamiddle.Screens.idle;
import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.HostMedia;

@RunWith(RobolectricTestRunner.class)
public class ChooseContactActivityTest {

	/**
	 * A null ringtone leaves the contact without a custom ringtone, and that decides whether its
	 * row shows the mark.
	 */
	private static void contact(String name, int starred, int timesContacted, int lastContacted, String ringtone) {
		ContentValues values = new ContentValues();
		values.put("display_name", name);
		values.put("starred", starred);
		values.put("times_contacted", timesContacted);
		values.put("last_time_contacted", lastContacted);
		values.put("custom_ringtone", ringtone);
		RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse("content://com.android.contacts/contacts"), values);
	}

	private static String names(ListAdapter adapter) {
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Column 2 of the chooser's cursor is the name, as the expected lists show; trim drops
			// the space after the last name.
			names.append(((Cursor) adapter.getItem(i)).getString(2)).append(' ');
		}
		return names.toString().trim();
	}

	@Test
	public void listsStarredThenMostContactedThenRecentThenByNameAndFilters() throws Exception {
		HostMedia.register(RuntimeEnvironment.getApplication());
		// Expected order, traced: Bob is starred; Carl leads the rest with 9 contacts; Dora, Abe
		// and Ann tie at 1, and Dora's last contact 9 beats 5; Abe and Ann tie again and go by
		// name.
		contact("Ann", 0, 1, 5, "content://media/external/audio/media/3");
		contact("Bob", 1, 0, 0, null);
		contact("Carl", 0, 9, 0, null);
		contact("Dora", 0, 1, 9, null);
		contact("Abe", 0, 1, 5, null);
		ChooseContactActivity chooser = Robolectric.buildActivity(ChooseContactActivity.class,
				new Intent(Intent.ACTION_EDIT, Uri.parse("content://media/external/audio/media/1")).putExtra("ringtoneName", "Piano"))
				.setup().get();
		idle(0);
		assertEquals("Choose a contact for Piano", chooser.getTitle().toString());
		assertEquals("Bob Carl Dora Abe Ann", names(chooser.getListAdapter()));
		// Row 4 is Ann, the only contact with a custom ringtone; row 3 is Abe, who has none.
		assertEquals(View.VISIBLE, chooser.getListView().getChildAt(4).findViewById(R.id.ringtone).getVisibility());
		assertEquals(View.GONE, chooser.getListView().getChildAt(3).findViewById(R.id.ringtone).getVisibility());

		EditText filter = (EditText) chooser.findViewById(R.id.search_filter);
		filter.setText("A");
		// Carl and Dora hold a lowercase a, so the filter matches anywhere in the name and ignores
		// case; Bob has no a and drops out, and the order stays.
		assertEquals("Carl Dora Abe Ann", names(chooser.getListAdapter()));
		filter.setText("");
		assertEquals("Bob Carl Dora Abe Ann", names(chooser.getListAdapter()));
	}
}
