/*
 * Serves a content provider under the contacts authority, built from a static list that set fills
 * and that is announced to contact observers. Contact queries return every entry with a phone
 * flag. Any other URI is answered as a phone query, filtered by contact id when one is given.
 * Writes are refused.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

import java.util.ArrayList;
import java.util.List;

/** The phone's address book, given on the host's side: contacts with one number each. */
public class AddressBook extends ContentProvider {

    /**
     * Each entry is id, name and number. Ids are 1-based positions, so set("Bob", n1, "Dave", n2)
     * gives ids "1" and "2". The list is static and so is shared by every instance.
     */
    static final List<String[]> entries = new ArrayList<>();

    /** Replaces the address book with name, number pairs and tells the observers. */
    public void set(String... nameAndNumber) {
        entries.clear();
        // Arguments must come in pairs. An odd count throws when the last name has no number.
        for (int i = 0; i < nameAndNumber.length; i += 2) {
            entries.add(new String[] {String.valueOf(i / 2 + 1), nameAndNumber[i], nameAndNumber[i + 1]});
        }
        getContext().getContentResolver().notifyChange(Contacts.CONTENT_URI, null);
    }

    @Override
    public boolean onCreate() {
        // A new provider is made for each test, so clearing here stops entries from passing
        // between tests through the static list.
        entries.clear();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // Projection, selection and order are ignored, and every contact reports a phone number.
        if (uri.equals(Contacts.CONTENT_URI)) {
            MatrixCursor cursor = new MatrixCursor(new String[] {Contacts._ID, Contacts.DISPLAY_NAME, Contacts.HAS_PHONE_NUMBER});
            for (String[] e : entries) {
                cursor.addRow(new Object[] {e[0], e[1], "1"});
            }
            return cursor;
        }
        MatrixCursor cursor = new MatrixCursor(new String[] {Phone.CONTACT_ID, Phone.NUMBER});
        for (String[] e : entries) {
            // A query without arguments returns every number. Otherwise the first argument is
            // compared with the contact id.
            if (args == null || e[0].equals(args[0])) {
                cursor.addRow(new Object[] {e[0], e[2]});
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        throw new UnsupportedOperationException();
    }
}
