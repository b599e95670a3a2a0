/*
 * Keeps one SQLite table of translation pairs, each with both language tags and a favorite flag
 * held as text. open() must run before setFavorite, which writes through the writable handle that
 * open() stores: it updates matching rows first and inserts only when none matched.
 */
package welrario.kannada.english;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Stores translated pairs with their language tags and favorite flag.
 */
public class DbHelper extends SQLiteOpenHelper {

    static final String DATABASE_NAME = "translations.db";
    static final String TABLE = "translations";

    private SQLiteDatabase db;

    public DbHelper(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (input TEXT, output TEXT, lang1 TEXT, lang2 TEXT, fav TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void open() {
        db = getWritableDatabase();
    }

    /**
     * Sets fav on the row with this pair and these tags, and inserts the row when there is none.
     */
    public void setFavorite(String input, String output, String lang1Tag, String lang2Tag, String fav) {
        ContentValues values = new ContentValues();
        values.put("fav", fav);
        // The update changes every row whose four columns all match. For example, a pair saved
        // with fav "1" and then passed again with "0" has that row changed, and no row is added.
        int updated = db.update(TABLE, values, "input = ? AND output = ? AND lang1 = ? AND lang2 = ?",
                new String[]{input, output, lang1Tag, lang2Tag});
        if (updated == 0) {
            values.put("input", input);
            values.put("output", output);
            values.put("lang1", lang1Tag);
            values.put("lang2", lang2Tag);
            db.insert(TABLE, null, values);
        }
    }
}
