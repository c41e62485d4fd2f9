// Stand-in for Android's media provider (authority "media"), which Robolectric lacks: rows
// inserted are kept in memory and each item's bytes in a file under the cache dir.
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.robolectric.Robolectric;

public class MediaStoreStandIn extends ContentProvider {
    private final Map<String, ContentValues> rows = new ConcurrentHashMap<>();
    private final AtomicLong lastId = new AtomicLong();

    /** Registers a fresh instance for authority "media"; call it in each test (Robolectric resets providers). */
    public static void register() {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = lastId.incrementAndGet();
        Uri item = ContentUris.withAppendedId(uri, id);
        ContentValues row = values == null ? new ContentValues() : new ContentValues(values);
        row.put(MediaStore.MediaColumns._ID, id);
        rows.put(item.toString(), row);
        return item;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (!rows.containsKey(uri.toString())) throw new FileNotFoundException("no media item " + uri);
        return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
    }

    /** Rows of the item uri, or of every item under a collection uri; selections are not supported. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        // Any non-null selection throws here, while the Android media provider filters rows by a
        // SQL selection.
        if (selection != null) throw new UnsupportedOperationException("selection: " + selection);
        List<String> keys = new ArrayList<>();
        for (String key : rows.keySet()) {
            if (key.equals(uri.toString()) || key.startsWith(uri + "/")) keys.add(key);
        }
        // sortOrder is ignored and rows always come back in _id (insertion) order, while the
        // Android media provider sorts by sortOrder.
        keys.sort((a, b) -> Long.compare(rows.get(a).getAsLong("_id"), rows.get(b).getAsLong("_id")));
        String[] columns = projection;
        if (columns == null) {
            List<String> all = new ArrayList<>(List.of(MediaStore.MediaColumns.SIZE));
            for (String key : keys) {
                for (String c : rows.get(key).keySet()) if (!all.contains(c)) all.add(c);
            }
            columns = all.toArray(new String[0]);
        }
        MatrixCursor cursor = new MatrixCursor(columns);
        for (String key : keys) {
            ContentValues row = rows.get(key);
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = MediaStore.MediaColumns.SIZE.equals(columns[i]) && !row.containsKey(columns[i])
                        ? file(Uri.parse(key)).length() : row.get(columns[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Selection is ignored and only an exact item uri matches, so a collection uri updates
        // nothing, unlike the Android media provider, which updates every row a selection picks.
        ContentValues row = rows.get(uri.toString());
        if (row == null) return 0;
        if (values != null) row.putAll(values);
        return 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (rows.remove(uri.toString()) == null) return 0;
        file(uri).delete();
        return 1;
    }

    @Override
    public String getType(Uri uri) {
        ContentValues row = rows.get(uri.toString());
        return row == null ? null : row.getAsString(MediaStore.MediaColumns.MIME_TYPE);
    }

    private File file(Uri uri) {
        File dir = new File(getContext().getCacheDir(), "media-standin");
        dir.mkdirs();
        return new File(dir, uri.getPath().replace('/', '_'));
    }
}
