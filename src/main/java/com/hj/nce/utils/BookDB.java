/*
 * Stores one row per downloadable lesson range of each book: the book name, a download state, the
 * first and last lesson numbers and a download url. putData seeds six ranges per book through
 * insert and then calls read(), which builds one list per NCE constant in declaration order, each
 * sorted by its last lesson number. update changes only the state of the row matched by book name
 * and first lesson. Each insert, read and update opens its own database handle and closes it
 * before returning.
 */
package com.hj.nce.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.hj.nce.structure.BookInfo;
import com.hj.nce.structure.NCE;

import java.util.LinkedList;

/**
 * 用于存储HJNCE课本的信息
 * 
 *
 */
public class BookDB extends SQLiteOpenHelper {
	
	/**
	 * Column names for the table. It has no primary key, so update identifies a row by book name
	 * together with the from column.
	 */
	private static final String TABLE_NAME = "books";
	private static final String NCE_NAME = "nce";
	private static final String STATE = "stat";
	private static final String FROM = "fro";
	private static final String TO = "t";
	private static final String URL = "url";
	private static final String DATABASE_NAME = "HJNCE.db";
	private static final int DATABASE_VERSION = 1;
	
	public BookDB(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS makes the statement harmless when the table is already there. A failure is
		// only printed and is not rethrown to the caller.
		String CREATETABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
				+ " (" + NCE_NAME 	+ " text not null , "
				+ STATE + " integer ,"
				+ FROM + " integer, "
				+ TO + " integer,"
				+ URL + " text not null );";
		try {
			db.execSQL(CREATETABLE);
		} catch (SQLException e) {
			System.out.println("create table failed");

		}
	}

	/**
	 * With DATABASE_VERSION at 1 and an empty body, raising the version would leave the existing
	 * table and its rows unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	/**
	 * 插入一个条BookInfo的数据
	 * @param nce 课文
	 * @param state 下载的状态
	 * @param url 下载的地址
	 */
	public void insert ( String nce , int state ,int from , int to , String url ) {
		// Values are bound through placeholders, with the ints passed as strings. With no unique
		// constraint, inserting the same range twice adds a second row.
		String insert = "insert into " + TABLE_NAME + " ( " + NCE_NAME + " , " 
				+ STATE+ " , " + FROM + " , " + TO + " , " + URL + " ) values(?,?,?,?,?) ";
		SQLiteDatabase db = getWritableDatabase();
		try {
			// Any exception here is caught and dropped, so the caller cannot tell whether the row
			// was written.
			db.execSQL(insert , new String[]{ nce , String.valueOf(state) , String.valueOf( from ) , String.valueOf( to ) , url});
		} catch (Exception e) {
		}
		db.close();
	}
	
	
	/**
	 * 读取四册课本的信息，下标为册数减一
	 */
	@SuppressWarnings("unchecked")
	public LinkedList<BookInfo>[] read() {
		// Index i of the result belongs to NCE.values()[i], so it follows the order in which the
		// constants are declared.
		NCE[] all = NCE.values();
		LinkedList<BookInfo>[] books = new LinkedList[all.length];
		for (int i = 0; i < all.length; i++) {
			books[i] = read(all[i].name());
		}
		return books;
	}

	/**
	 * 读取某条课本的信息
	 */
	public LinkedList<BookInfo> read ( String nce ) {
		// A name without the "NCE" prefix gives null rather than an empty list. A prefixed name
		// that is not a constant reaches NCE.valueOf only once a row has been found.
		if ( !nce.startsWith("NCE")) 
			return null;
		LinkedList< BookInfo > books = new LinkedList<BookInfo>();
		SQLiteDatabase db = getReadableDatabase();
		String[] col = {STATE, FROM, TO , URL};
		// Rows are sorted by the integer "t" column, so the ranges come back in numeric order of
		// their last lesson.
		Cursor cur = db.query( TABLE_NAME, col, " nce = ?", new String[] { nce },
				null, null, TO, null);
		// On an empty result isAfterLast is already true, so the loop is skipped and an empty list
		// is returned.
		cur.moveToFirst();
		while ( !cur.isAfterLast() ) {
			int state = cur.getColumnIndex( STATE );
			int from = cur.getColumnIndex( FROM );
			int to = cur.getColumnIndex( TO );
			int url = cur.getColumnIndex( URL );
			NCE n = NCE.valueOf(nce);
			BookInfo bookinfo = new BookInfo( n , cur.getInt( state ) , cur.getInt( from ) ,cur.getInt( to ) , cur.getString( url ) );
			books.add( bookinfo );
			cur.moveToNext();
		}
		cur.close();
		db.close();
		return books;
	}
	
	public void update ( BookInfo bookinfo ) {
		SQLiteDatabase db = getWritableDatabase();
		// Only the state is written. Since putData gives each range of a book a distinct from,
		// this matches one row unless duplicates were inserted.
		db.execSQL( "update " + TABLE_NAME + " set " + STATE  + " = ? where "+ NCE_NAME + " = ? and " + FROM +" =?",
				new String[]{ String.valueOf( bookinfo.getState() ) , bookinfo.getNCE().name() , String.valueOf(bookinfo.getFrom())});
		db.close();
	}
	
	public LinkedList<BookInfo>[] putData() {
			// Each pass adds one range per book, 24 rows in all. For NCE1 with i=0 this is 1..24
			// and with i=5 it is 121..144; for i=5 NCE2 gives 81..96, NCE3 51..60 and NCE4 41..48.
			for ( int i = 0 ; i < 6 ; i ++ ){
				insert ( "NCE1" , 0 , i*24+1 , (i+1)*24 , "http://m.nce-app.example/android/nce/NCE1_" + (i*24+1) + "_" + (i*24+24) + ".hj" );
				insert ( "NCE2" , 0 , i*16+1 , (i+1)*16 , "http://m.nce-app.example/android/nce/NCE2_" + (i*16+1) + "_" + (i*16+16) + ".hj" );
				insert ( "NCE3" , 0 , i*10+1 , (i+1)*10 , "http://m.nce-app.example/android/nce/NCE3_" + (i*10+1) + "_" + (i*10+10) + ".hj" );
				insert ( "NCE4" , 0 , i*8+1 , (i+1)*8 , "http://m.nce-app.example/android/nce/NCE4_" + (i*8+1) + "_" + (i*8+8) + ".hj" );
			}
			return read();
	}
}
