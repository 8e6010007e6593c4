// Host stand-in (see README), for the tests and the start only: the phone's media store.
package stubs;

import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Host stand-in (for tests and the start only) for the phone's media store, registered under the
 * "media" authority: the audio rows that the app queries, inserts, updates and deletes, each
 * opened as the file that its _data names.
 */
public class MediaStoreStub extends TableStub {

	public MediaStoreStub() {
		super("audio", "_data TEXT, title TEXT, _size INTEGER, mime_type TEXT, artist TEXT, is_ringtone INTEGER,"
				+ " is_notification INTEGER, is_alarm INTEGER, is_music INTEGER");
	}

	private String column(Uri uri, String column) {
		Cursor c = query(uri, new String[] { column }, null, null, null);
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	/**
	 * A table URI gets the first row's type here; MediaStore gives a directory type.
	 */
	@Override
	public String getType(Uri uri) {
		return column(uri, "mime_type");
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		String data = column(uri, "_data");
		if (data == null) {
			throw new FileNotFoundException(uri.toString());
		}
		return ParcelFileDescriptor.open(new File(data), ParcelFileDescriptor.parseMode(mode));
	}
}
