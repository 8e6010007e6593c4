/*
 * Lists the device contacts so the user can give one of them the ringtone passed in the starting
 * intent. onCreate reads the ringtone URI from the intent data and its name from the RINGTONE_NAME
 * extra, then fills the list through ContactsAdapter from a cursor built by createCursor. Typing
 * in the search field replaces that cursor with a filtered one. Tapping a row writes the ringtone
 * URI into that contact's custom_ringtone column, shows a confirmation and closes the activity.
 */
package com.fendanor.ringtones.ariamiddle;

import android.app.ListActivity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Contacts;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.MessageFormat;

/* Choose contact to assign ringtone */
public class ChooseContactActivity extends ListActivity implements TextWatcher {

	private static final String TAG = "ChooseContactActivity";
	/* Ringtone Name */
	public static final String RINGTONE_NAME = "ringtoneName";
	/**
	 * Set from the intent data; assignRingtoneToContact calls toString on it, so the starting
	 * intent must carry a URI.
	 */
	private Uri mRingtoneUri;
	private String ringtoneName;
	private ContactsAdapter mAdapter;
	/**
	 * May be null if the layout has no search_filter view, in which case no filtering is wired up.
	 */
	private TextView mFilter;

	private int FONT_SIZE = 20;

	/**
	 * Refilters the contact list after the filter text changed.
	 * 
	 * @param s
	 *            the edited text
	 */
	public void afterTextChanged(Editable s) {
		String filterStr = mFilter.getText().toString();
		// changeCursor swaps in the new result and closes the previous cursor; the filter text is
		// read from the view rather than from s.
		mAdapter.changeCursor(createCursor(filterStr));
	}

	/**
	 * AssignRingtoneToContact. Assign Ringtone to Given contact.
	 */
	private void assignRingtoneToContact(int position) {
		Cursor c = mAdapter.getCursor();
		// The position comes from the row's holder and indexes the cursor currently held by the
		// adapter.
		c.moveToPosition(position);
		final int idIndex = c.getColumnIndexOrThrow("_id");
		String contactId = c.getString(idIndex);
		final int displayNameIndex = c.getColumnIndexOrThrow("display_name");
		String displayName = c.getString(displayNameIndex);

		// The contact id is appended to the same contacts URI used for the query, so the update
		// targets that single contact.
		Uri uri = Uri.withAppendedPath(getContactContentUri(), contactId);
		ContentValues values = new ContentValues();
		values.put("custom_ringtone", mRingtoneUri.toString());
		getContentResolver().update(uri, values, null, null);
		// The success string's first placeholder receives the ringtone name and its second the
		// contact's display name.
		String message = MessageFormat.format(getString(R.string.success_contact_ringtone), ringtoneName, displayName);
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
		finish();
	}

	/**
	 * Unused TextWatcher callback.
	 */
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	/**
	 * CreateCursor. Create Cursor Contact list from contact data base.
	 * 
	 * @param filter
	 *            text the display name has to contain, or empty for all
	 */
	private Cursor createCursor(String filter) {

		String selection = null;
		String[] selectionArgs = null;
		// A null or empty filter leaves selection null, so every contact is returned.
		if (filter != null && filter.length() > 0) {
			selection = "(DISPLAY_NAME LIKE ?)";
			// The text is bound as an argument rather than pasted into the SQL. Wrapped in % it
			// matches anywhere in the name, so "an" matches "Dana". Any % or _ the user types
			// still acts as a LIKE wildcard.
			selectionArgs = new String[] { "%" + filter + "%" };
		}
		String[] projection = new String[] { "_id", "custom_ringtone", "display_name", "last_time_contacted",
				"starred", "times_contacted" };

		// Starred contacts come first, then the most contacted, then the most recently contacted,
		// then by name.
		String sortOrder = "STARRED DESC, TIMES_CONTACTED DESC, LAST_TIME_CONTACTED DESC, DISPLAY_NAME ASC";
		// managedQuery ties the cursor to this activity's lifecycle.
		Cursor cursor = managedQuery(getContactContentUri(), projection, selection, selectionArgs, sortOrder);
		Log.i(TAG, cursor.getCount() + " contacts");
		return cursor;
	}

	private Uri getContactContentUri() {
		// API level 5 and later use the newer contacts provider URI, while older devices use the
		// legacy People table.
		return App.IS_ECLAIR_OR_LATER ? Uri.parse("content://com.android.contacts/contacts") : Contacts.People.CONTENT_URI;
	}

	private TextView initTextView(TextView tv, int fontSize, String font) {
		tv.setTextSize(fontSize);
		tv.setTypeface(Typeface.createFromAsset(getAssets(), font));
		return tv;
	}

	/**
	 * Create Activity.
	 * 
	 * @param icicle
	 *            saved state of the activity
	 */
	@Override
	public void onCreate(Bundle icicle) {

		super.onCreate(icicle);
		final Intent intent = getIntent();
		mRingtoneUri = intent.getData();
		ringtoneName = intent.getStringExtra(ChooseContactActivity.RINGTONE_NAME);

		setTitle(MessageFormat.format(getString(R.string.title_choose_contact), ringtoneName));
		setContentView(R.layout.choose_contact);

		// An empty filter loads every contact.
		Cursor cursor = createCursor("");
		mAdapter = new ContactsAdapter(this, cursor);
		setListAdapter(mAdapter);
		mFilter = (TextView) findViewById(R.id.search_filter);
		if (mFilter != null) {
			mFilter.addTextChangedListener(this);
		}
	}

	/**
	 * Returning false blocks the search UI on this screen.
	 */
	@Override
	public boolean onSearchRequested() {
		return false;
	}

	/**
	 * Unused TextWatcher callback.
	 */
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * Contains the contact data.
	 */
	class ContactEntryHolder {
		/**
		 * One holder is created per inflated row and kept in the row's tag, so view lookups and
		 * font setup are not repeated on each bind.
		 */
		private ImageView _ringtone = null;
		private ImageView _customringtone = null;
		private TextView _displayname = null;
		private View row = null;

		private int position;
		private String displayname;
		private String customringtone;
		private String starred;

		ContactEntryHolder(View view) {
			row = view;
			_ringtone = (ImageView) row.findViewById(R.id.ringtone);
			_customringtone = (ImageView) row.findViewById(R.id.customringtone);
			_displayname = (TextView) row.findViewById(R.id.displayname);

			initTextView(_displayname, FONT_SIZE, App.FONT);
		}

		void populateFrom(Context context, Cursor c) {
			final int displaynameIndex = c.getColumnIndexOrThrow("display_name");
			final int customringtoneIndex = c.getColumnIndexOrThrow("custom_ringtone");
			final int starredIndex = c.getColumnIndexOrThrow("starred");
			// Stored so the click listener knows which cursor row this view shows; it is refreshed
			// on every bind because rows are recycled.
			position = c.getPosition();
			displayname = c.getString(displaynameIndex);
			customringtone = c.getString(customringtoneIndex);
			starred = c.getString(starredIndex);
			_displayname.setText(displayname);

			// The ringtone icon is shown only for contacts that already have a non-empty custom
			// ringtone.
			if (customringtone != null && customringtone.length() > 0) {
				_ringtone.setVisibility(View.VISIBLE);
			} else {
				_ringtone.setVisibility(View.GONE);
			}

			// A new listener is set on each bind, replacing the previous one on the recycled row.
			row.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					assignRingtoneToContact(position);
				}
			});
		}
	}

	/**
	 * Contacts Adapter.
	 */
	class ContactsAdapter extends CursorAdapter {

		ContactsAdapter(Context ctx, Cursor c) {
			super(ctx, c);
		}

		@Override
		public void bindView(View row, Context context, final Cursor cursor) {
			ContactEntryHolder holder = (ContactEntryHolder) row.getTag();
			holder.populateFrom(context, cursor);
		}

		@Override
		public View newView(Context context, final Cursor cursor, ViewGroup parent) {
			// newView builds the holder and stores it as the tag, and bindView relies on that tag
			// being present.
			View row = getLayoutInflater().inflate(R.layout.contact_row, parent, false);
			ContactEntryHolder holder = new ContactEntryHolder(row);
			row.setTag(holder);
			return row;
		}
	}
}
