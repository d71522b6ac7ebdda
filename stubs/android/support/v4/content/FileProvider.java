/*
 * Stand-in for the support library's FileProvider (support-v4 r7, the one served, lacks it): gives
 * content:// URIs for files under the roots named in the provider's FILE_PROVIDER_PATHS meta-data,
 * and serves those files to the apps that are granted them.
 */
package android.support.v4.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.webkit.MimeTypeMap;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

public class FileProvider extends ContentProvider {
	private static final String META_DATA_FILE_PROVIDER_PATHS = "android.support.FILE_PROVIDER_PATHS";

	public static Uri getUriForFile(Context context, String authority, File file) {
		try {
			String path = file.getCanonicalPath();
			String name = null;
			String rootPath = "";
			for (Map.Entry<String, File> root : getRoots(context, authority).entrySet()) {
				String candidate = root.getValue().getCanonicalPath();
				if (path.startsWith(candidate + "/") && candidate.length() > rootPath.length()) {
					name = root.getKey();
					rootPath = candidate;
				}
			}
			if (name != null) {
				return new Uri.Builder().scheme("content").authority(authority).appendPath(name)
						.appendEncodedPath(Uri.encode(path.substring(rootPath.length() + 1), "/")).build();
			}
		} catch (Exception e) {
			throw new IllegalArgumentException("Failed to read the paths of " + authority, e);
		}
		throw new IllegalArgumentException("Failed to find configured root that contains " + file);
	}

	private static Map<String, File> getRoots(Context context, String authority) throws Exception {
		PackageManager pm = context.getPackageManager();
		XmlResourceParser xml = pm.resolveContentProvider(authority, PackageManager.GET_META_DATA)
				.loadXmlMetaData(pm, META_DATA_FILE_PROVIDER_PATHS);
		Map<String, File> roots = new HashMap<String, File>();
		while (xml.next() != XmlPullParser.END_DOCUMENT) {
			if (xml.getEventType() == XmlPullParser.START_TAG) {
				String tag = xml.getName();
				// Only files-path and external-files-path become roots, unlike the support
				// library, which also accepts cache-path and external-path.
				File base = "files-path".equals(tag) ? context.getFilesDir()
						: "external-files-path".equals(tag) ? context.getExternalFilesDir(null) : null;
				if (base != null) {
					roots.put(xml.getAttributeValue(null, "name"), new File(base, xml.getAttributeValue(null, "path")));
				}
			}
		}
		return roots;
	}

	private File getFileForUri(Uri uri) throws FileNotFoundException {
		try {
			String name = uri.getPathSegments().get(0);
			return new File(getRoots(getContext(), uri.getAuthority()).get(name), uri.getPath().substring(name.length() + 2));
		} catch (Exception e) {
			throw new FileNotFoundException("No file for " + uri);
		}
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// Ignores mode and always opens read-only; the support library also opens files for
		// writing with modes such as "w" or "rw".
		return ParcelFileDescriptor.open(getFileForUri(uri), ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public String getType(Uri uri) {
		String path = uri.getPath();
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(path.substring(path.lastIndexOf('.') + 1));
		return type != null ? type : "application/octet-stream";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Gives no cursor, unlike the support library, which returns display name and size.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("No external inserts");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Throws, unlike the support library, which deletes the file and returns 1 or 0.
		throw new UnsupportedOperationException("No external deletes");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("No external updates");
	}
}
