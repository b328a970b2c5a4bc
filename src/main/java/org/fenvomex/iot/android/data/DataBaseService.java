/*
 * Wraps SQLite insert, update, delete, row-count and query calls around one stored context. Each
 * call opens its own SqliteHelper and database and closes both before returning. query turns each
 * cursor row into a new instance of a given class: bindInstances loops over the rows, and
 * bindInstance copies the named columns into declared fields, reading each one by field type
 * through getValue. getInstance keeps a single instance built from the context passed on the first
 * call, and ignores contexts passed later.
 */
package org.fenvomex.iot.android.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DataBaseService {
	private static DataBaseService instance;
	private Context context;
	public static synchronized DataBaseService getInstance(Context context){
		if(instance == null){
			instance = new DataBaseService(context);
		}
		return instance; 
	}
	protected DataBaseService(Context context) {
		this.context = context;
	}
	/**
	 * 新增数据
	 * */
	public long add(String table,ContentValues values){
		SqliteHelper helper = new SqliteHelper(context);
		SQLiteDatabase db = helper.getWritableDatabase();
		// SQLiteDatabase.insert returns the new row id, or -1 if the insert fails.
		long r = db.insert(table, null, values);
		db.close();
		helper.close();
		return r;
	}
	/**
	 * 更新数据
	 * */
	public int update(String table,ContentValues values,String whereClause, String[] whereArgs){
		SqliteHelper helper = new SqliteHelper(context);
		SQLiteDatabase db = helper.getWritableDatabase();
		// The result is the number of rows the update changed.
		int r = db.update(table, values, whereClause, whereArgs);
		db.close();
		helper.close();
		return r;
	}
	@SuppressWarnings("unchecked")
	public <T> List<T> query(String table, String[] columns, String selection,
			  String[] selectionArgs, String groupBy, String having,
			  String orderBy,String[][] fields,Class<T> clazz) {
		SqliteHelper helper = new SqliteHelper(context);
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
		List<T> results = null;
		try {
			// Any binding failure is printed and leaves results null, so the caller gets null
			// rather than a partial list. Causes include a missing field, a class with no no-arg
			// constructor, or null assigned to a primitive.
			results = (List<T>)bindInstances(clazz, fields, cursor);
		} catch (Exception e) {
			e.printStackTrace(System.out);
		}
		// The cursor is read through before it is closed, and the database and helper are closed
		// after it.
		cursor.close();
		db.close();
		helper.close();
		return results; 
	}
	protected Object bindInstances(Class<?> clazz,String[][] fields,Cursor cursor) throws Exception{
		List<Object> results = new ArrayList<Object>();
		// A fresh cursor sits before its first row, so moveToNext visits every row. An empty
		// result gives an empty list.
		while(cursor.moveToNext()){
			results.add(bindInstance(clazz, fields, cursor));
		}
		return results;
	}
	/**
	 * Each fields entry is a pair: index 0 is a field declared directly on clazz, and index 1 is
	 * the cursor column. getDeclaredField does not find inherited fields. For example,
	 * {"id","_id"} reads column _id into field id.
	 */
	protected Object bindInstance(Class<?> clazz,String[][] fields,Cursor cursor) throws Exception{
		Object object = clazz.newInstance();
		for(String[] field : fields ){
			Field f = clazz.getDeclaredField(field[0]);
			// This lets private fields be written.
			f.setAccessible(true);
			f.set(object, getValue(cursor, field[1],f.getType()));
		}
		return object;
	}
	@SuppressWarnings("deprecation")
	private Object getValue(Cursor cursor,String columnName,Class<?> type){
		// Primitive types are matched by name and boxed types by class, so int and Integer fields
		// are both read with getInt.
		if(type == Integer.class || type.getName().equals("int")){
			return cursor.getInt(cursor.getColumnIndex(columnName));
		}else if(type == Long.class || type.getName().equals("long")){
			return cursor.getLong(cursor.getColumnIndex(columnName));
		}else if(type == Short.class || type.getName().equals("short")){
			return cursor.getShort(cursor.getColumnIndex(columnName));
		}else if(type == Float.class || type.getName().equals("float")){
			return cursor.getFloat(cursor.getColumnIndex(columnName));
		}else if(type == Double.class || type.getName().equals("double")){
			return cursor.getDouble(cursor.getColumnIndex(columnName));
		}else if(type == String.class){
			return cursor.getString(cursor.getColumnIndex(columnName));
		}else if(type == Boolean.class || type.getName().equals("boolean")){
			// Booleans are stored as integers: 0 becomes false and any other value becomes true.
			int b = cursor.getInt(cursor.getColumnIndex(columnName));
			return b != 0;
		}else if(type == Date.class){
			try{
				String dateStr = cursor.getString(cursor.getColumnIndex(columnName));
				// Dates are stored as text in this pattern. If parsing fails, the error is printed
				// and the method falls through to return null.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				return sdf.parse(dateStr);
			}catch(Exception e){
				e.printStackTrace(System.out);
			}
		}
		// Unlisted types and failed date parses give null. If that null is set on a primitive
		// field, f.set throws, and query turns this into a null result.
		return null;
	}
	public int queryCount(String table, String[] columns, String selection,
			  String[] selectionArgs, String groupBy, String having,
			  String orderBy) {
		SqliteHelper helper = new SqliteHelper(context);
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
		// Counts by running the full query. With groupBy set, it counts groups rather than rows.
		int count = cursor.getCount();
		cursor.close();
		db.close();
		helper.close();
		return count; 
	}
	public int delete(String table,String whereClause, String[] whereArgs) {
		SqliteHelper helper = new SqliteHelper(context);
		SQLiteDatabase db = helper.getReadableDatabase();
		// Returns the number of rows deleted. A null whereClause deletes every row in the table.
		int i = db.delete(table, whereClause, whereArgs);
		db.close();
		helper.close();
		return i;
	}
}
