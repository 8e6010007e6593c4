// Host stand-in (see README), for the tests and the start only: the phone's contacts.
package stubs;

/**
 * Host stand-in (for tests and the start only) for the phone's contacts, registered under the
 * "com.android.contacts" authority: the contacts that the test or the start inserts, with the
 * columns that the app reads and the custom ringtone that it sets.
 */
public class ContactsStub extends TableStub {

	public ContactsStub() {
		super("contacts", "display_name TEXT, custom_ringtone TEXT, last_time_contacted INTEGER DEFAULT 0,"
				+ " starred INTEGER DEFAULT 0, times_contacted INTEGER DEFAULT 0");
	}
}
