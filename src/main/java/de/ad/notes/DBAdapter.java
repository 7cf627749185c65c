/*
 * Wraps the app's SQLite notes database as one shared instance. getInstance creates the adapter on
 * first use and opens a writable database. If that open created the table, it inserts a welcome
 * note. The other methods insert, update, delete, count and query rows of the single NOTES table,
 * and other classes read the result columns by index. close releases the helper and clears the
 * shared instance, so the next getInstance builds and opens a fresh one.
 */
package de.ad.notes;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

public class DBAdapter {

	private final static String DB_NAME = "AD_NOTES";
	private final static String DB_TABLE = "NOTES";
	private final static int DB_VERSION = 1;
	
	/**
	 * The column order fixes the indexes that callers use: 0 _id, 1 title, 2 description, 3
	 * creation_date, 4 modified_date, because queries with null columns return every column in
	 * table order.
	 */
	private final static String DB_CREATE_QUERY = 
		"CREATE TABLE " +
		DB_TABLE +
		" ( _id INTEGER PRIMARY KEY, " +
		"title TEXT NOT NULL, " +
		"description TEXT, " +
		"creation_date INTEGER NOT NULL, " +
		"modified_date INTEGER NOT NULL);";
	
	private final static String DB_COUNT_QUERY =
		"SELECT COUNT(*) FROM " + DB_TABLE + ";"; 
	
	/**
	 *  singleton pattern implementation
	 */
	
	private static DBAdapter instance = null;
	
	private DBAdapter() {
	
	}
	
	private DBAdapter(Context context) {
		
		this.context = context;
		dbHelper = new DBHelper(context);
	}
	
	public static DBAdapter getInstance(Context context) {
	
		if (instance == null) {
		
			instance = new DBAdapter(context);	
			// open must run before the isBlankDB check: getWritableDatabase is what calls
			// DBHelper.onCreate on a new database file, and onCreate is what sets the flag.
			instance.open();
					
			if (instance.isBlankDB) {
				
				// A welcome note is added only on the run that created the table, not on each new
				// instance.
				instance.insertNote("欢迎使用糖果笔记 : )", 
						"糖果笔记是一款操作便捷功能实用的记事软件.\n"
						+ "通过本程序您可以非常轻松方便地管理您的记事笔记.\n\n"
						+ "祝您使用愉快. 8 )\n\n"
						+ "示例团队 示例汉化\n"
						+ "更多精彩, 尽在示例论坛:\nhttp://forum.example");
			}
		
		}
	
		return instance;
	}
	
	private boolean isBlankDB = false;
	
	private Context context = null;
	private DBHelper dbHelper = null;
	
	private SQLiteDatabase db = null;
	
	public void open() throws SQLException {
	
		// Opening again reuses the handle already held, so repeated calls are harmless.
		if (db == null) 
		{
			db = dbHelper.getWritableDatabase();
		}
		
	}
	
	public void close() {
	
		dbHelper.close();
		// Clearing the static field makes the next getInstance create a new adapter and open the
		// database again.
		instance = null;
	}
	
	public long insertNote(String title, String description) {
	
		long now = System.currentTimeMillis();
		
		ContentValues noteValues = new ContentValues();
		
		noteValues.put("title", title);
		noteValues.put("description", description);
		// Both dates get the same timestamp, so a new note starts out with equal creation and
		// modified times.
		noteValues.put("creation_date", now);
		noteValues.put("modified_date", now);
		
		// SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
		return db.insert(DB_TABLE, null, noteValues);
	}
	
	public long updateNote(int id, String title, String description) {
	
		long now = System.currentTimeMillis();
		ContentValues noteValues = new ContentValues();

		noteValues.put("title", title);
		noteValues.put("description", description);
		noteValues.put("modified_date", now);
		
		// Returns the number of rows changed, and creation_date is left untouched.
		return db.update(DB_TABLE, noteValues, "_id = " + id, null);
		
	}
	
	public boolean deleteNote(int id) {
	
		// True only when a row with that id existed and was removed.
		return db.delete(DB_TABLE, "_id = " + id, null) > 0;
	}
	
	public long getNoteCount() {
	
		SQLiteStatement statement = db.compileStatement(DB_COUNT_QUERY);
		long count = statement.simpleQueryForLong();
		statement.close();
		return count;
	}
	
	public Cursor getNotes() {
	
		// Newest-created notes come first.
		return db.query(DB_TABLE, null, null, null, null, null, "creation_date DESC");
	}
	
	public Cursor getNote(int id) {
	
		Cursor cursor = db.query(DB_TABLE, null, "_id = " + id, null, null, null, null);
		// Callers read columns right away, so the id must exist; with no match the cursor is empty
		// and moveToFirst returns false.
		if (cursor != null)
			cursor.moveToFirst();
		
		return cursor;
	} 
		
	private class DBHelper extends SQLiteOpenHelper {
	
		public DBHelper(Context context) {
		
			super(context, DB_NAME, null, DB_VERSION);
		}
		
		@Override
		public void onCreate(SQLiteDatabase db) {
		
			db.execSQL(DB_CREATE_QUERY);
			// The inner helper sets the flag on its enclosing adapter, and getInstance checks that
			// flag after open.
			isBlankDB = true;
		}
		
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
			// Upgrading discards every stored note and rebuilds an empty table.
			db.execSQL("DROP TABLE IF EXISTS " + DB_TABLE + ";");
			onCreate(db);
		}
	
	}

}
