// Host helper (see README), for the tests and the start only: registers the stand-ins and media lengths.
package stubs;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.util.TypedValue;

import com.mpatric.mp3agic.Mp3File;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;

/**
 * Host helper (for tests and the start only): registers the phone's media and contacts
 * stand-ins, and tells Robolectric's media player and metadata retriever, which know only what
 * they are told, the length of each raw sound as its file holds it.
 */
public final class HostMedia {

	private HostMedia() {
	}

	public static void register(Context context) throws Exception {
		Robolectric.setupContentProvider(MediaStoreStub.class, "media");
		Robolectric.setupContentProvider(ContactsStub.class, "com.android.contacts");
		// Raw resources share the apk's descriptor, so each one is known by its offset in it
		DataSource.setFileDescriptorTransform((fd, offset) -> "raw@" + offset);
		for (Field field : Class.forName(context.getPackageName() + ".R$raw").getFields()) {
			int id = field.getInt(null);
			TypedValue path = new TypedValue();
			context.getResources().getValue(id, path, true);
			int length = (int) new Mp3File("src/main/" + path.string).getLengthInMilliseconds();
			AssetFileDescriptor afd = context.getResources().openRawResourceFd(id);
			DataSource source = DataSource.toDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			afd.close();
			ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION,
					String.valueOf(length));
			ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(length, 0));
		}
	}
}
