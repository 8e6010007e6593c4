/*
 * Tests the app's ringtone content provider through the application's content resolver. It covers
 * the table, single-row and filter URIs for query, insert, update, delete and getType, and how the
 * row form combines with a caller's selection. Each test expects the provider's seeded 118 rows at
 * its start, with row 1 named "Arabic Bass". Unknown URIs are expected to throw
 * IllegalArgumentException.
 */
package com.fendanor.ringtones.ariamiddle.dao;

import static org.junit.Assert.*;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import com.fendanor.ringtones.ariamiddle.dao.RingtoneProviderMetaData.RingtoneTableMetaData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RingtoneProviderTest {

	private static final Uri TABLE = RingtoneTableMetaData.CONTENT_URI;
	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	private static Uri row(long id) {
		return ContentUris.withAppendedId(TABLE, id);
	}

	/**
	 * Appends the search text as one path segment under CONTENT_FILTER_URI. The bare filter URI,
	 * without any text, counts as unknown.
	 */
	private static Uri filter(String text) {
		return Uri.withAppendedPath(RingtoneTableMetaData.CONTENT_FILTER_URI, text);
	}

	private int count(Uri uri) {
		Cursor c = resolver.query(uri, RingtoneTableMetaData.PROJECTION, null, null, null);
		int count = c.getCount();
		c.close();
		return count;
	}

	private String name(long id) {
		Cursor c = resolver.query(row(id), RingtoneTableMetaData.PROJECTION, null, null, null);
		// Returns null when no row has that id, which the delete and insert checks use to prove
		// that a row is absent or unchanged.
		String name = c.moveToFirst() ? c.getString(RingtoneTableMetaData.NAME_COLUMN_INDEX) : null;
		c.close();
		return name;
	}

	/**
	 * Takes alternating column names and values, so it needs an even count. Each value is stored
	 * as its toString, so 200 becomes "200".
	 */
	private static ContentValues values(Object... pairs) {
		ContentValues values = new ContentValues();
		for (int i = 0; i < pairs.length; i += 2) {
			values.put((String) pairs[i], pairs[i + 1].toString());
		}
		return values;
	}

	@Test
	public void servesTheTableOneRowAndTheFilter() {
		// 118 seeded rows, of which 7 have names starting with "Rom".
		assertEquals(118, count(TABLE));
		assertEquals("Arabic Bass", name(1));
		assertEquals(7, count(filter("Rom")));

		// The returned URI is the row form built from the _id that was given, 200.
		assertEquals(row(200), resolver.insert(TABLE, values("_id", 200, "name", "Added")));
		assertEquals("Added", name(200));
		assertEquals(1, resolver.update(row(200), values("name", "Renamed"), null, null));
		assertEquals("Renamed", name(200));
		assertEquals(1, resolver.delete(row(200), null, null));
		assertNull(name(200));

		assertEquals(RingtoneTableMetaData.CONTENT_TYPE, resolver.getType(TABLE));
		assertEquals(RingtoneTableMetaData.CONTENT_ITEM_TYPE, resolver.getType(row(1)));
		assertEquals(RingtoneTableMetaData.CONTENT_TYPE, resolver.getType(filter("a")));
	}

	@Test
	public void filterIsACaseInsensitivePrefixTakenLiterally() {
		assertEquals(count(filter("Rom")), count(filter("rOM")));
		// "omantic" appears inside "Romantic"-like names but not at their start, so zero shows the
		// filter is a prefix match. The quote in the next line is matched as text and gives zero
		// rows instead of a query error.
		assertEquals(0, count(filter("omantic")));
		assertEquals(0, count(filter("Rom'an")));
	}

	@Test
	public void idFormAndsTheCallersWhere() {
		// Row 5 starts with is_saved 0, so "is_saved = 1" leaves no row to update while "is_saved
		// = 0" updates it. The deletes then succeed only under is_favorite 1, which that update
		// set, leaving 117 rows.
		assertEquals(0, resolver.update(row(5), values("is_favorite", 1), "is_saved = 1", null));
		assertEquals(1, resolver.update(row(5), values("is_favorite", 1), "is_saved = 0", null));
		assertEquals(0, resolver.delete(row(5), "is_favorite = 0", null));
		assertEquals(1, resolver.delete(row(5), "is_favorite = ?", new String[] { "1" }));
		assertEquals(117, count(TABLE));
	}

	@Test
	public void insertNeedsANewIdOnTheTable() {
		// A missing _id and a duplicate _id 1 both raise SQLException. An insert on a row URI
		// raises IllegalArgumentException instead. Row 1 is unchanged after all three.
		try {
			resolver.insert(TABLE, values("name", "No id"));
			fail();
		} catch (SQLException expected) {
		}
		try {
			resolver.insert(TABLE, values("_id", 1, "name", "Twice"));
			fail();
		} catch (SQLException expected) {
		}
		try {
			resolver.insert(row(300), values("_id", 300));
			fail();
		} catch (IllegalArgumentException expected) {
		}
		assertEquals("Arabic Bass", name(1));
	}

	@Test
	public void unknownUrisThrow() {
		// Both the filter URI without text and a path the provider does not serve must throw on
		// every operation, getType included.
		Uri[] unknown = { RingtoneTableMetaData.CONTENT_FILTER_URI, Uri.parse("content://" + RingtoneProviderMetaData.AUTHORITY + "/other") };
		for (Uri uri : unknown) {
			try {
				resolver.query(uri, null, null, null, null);
				fail();
			} catch (IllegalArgumentException expected) {
			}
			try {
				resolver.update(uri, values("name", "x"), null, null);
				fail();
			} catch (IllegalArgumentException expected) {
			}
			try {
				resolver.delete(uri, null, null);
				fail();
			} catch (IllegalArgumentException expected) {
			}
			try {
				resolver.getType(uri);
				fail();
			} catch (IllegalArgumentException expected) {
			}
		}
	}
}
