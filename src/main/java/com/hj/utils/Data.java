/*
 * Global static holder for the lesson range chosen by the user. init loads that book's decoded
 * title list and records its book, from and to. getName, getTitle and getClassCount then use these
 * together with position, so init has to run before them. In NCE1 each class spans two lesson
 * numbers.
 */
package com.hj.utils;

import android.os.Environment;

import com.hj.structure.BookInfo;
import com.hj.structure.NCE;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

/**
 
 数据控制器，用于管理用户当前选择的课文数据
 *
 */
public class Data {
	
	/**
	 * Zero-based index of the current class within the from..to range, used by getName and
	 * getTitle.
	 */
	public static int position;
	public static int from;
	public static int to;
	public static NCE nce;
	public static LinkedList< String > title = new LinkedList< String >();
	public static String password = "PLACEHOLDER_PASSWORD";
	public static float HRATE;
	public static float WRATE;
	public static final float BOOKHRATE = 0.3F;
	public static final float BOOKWRATE = 0.2125F;
	public static boolean hasLogin = false;
	public static int width;
	public static int height;
	private static File  rootFile= Environment.getExternalStorageDirectory();
	
	public final static String VERIFY_ACCOUNT_URL = "http://m.nce-app.example/api/UserHandler.ashx?action=user.id";
	
	/**
	 * 选择课本
	 * @param bookinfo
	 */
	public static void init ( BookInfo bookinfo ) {
		// The list is cleared first so that titles from a previous book are not kept. If the list
		// file is missing, title stays empty and getTitle throws when it indexes it.
		title.clear();
		String path = rootFile + "/HJNCE/res/" + bookinfo.getNCE().name() +"/";
		readTitle(new File ( path + bookinfo.getNCE().name() + "list.bat"));
		nce = bookinfo.getNCE();
		from = bookinfo.getFrom();
		to = bookinfo.getTo();
	}
	
	public static String getName() {
		// NCE1 with from=25: position 0 gives (25+0+1)/2=13, so "NCE1013", and position 1 gives
		// 14. NCE2 with from=17 and position 2 gives 19, so "NCE2019".
		return nce == NCE.NCE1 ? nce.name() + getNum((from+position*2+1)/2) : nce.name() + getNum(from+position);
	}
	
	public static String getTitle() {
		// NCE1 with from=25 and position 0 reads index (0+25)/2=12. NCE2 with from=17 and position
		// 2 reads index 18.
		return nce == NCE.NCE1 ? title.get((position*2+from)/2) : title.get(position + from-1);
	}
	
	private static String getNum( int num ) {
		// Pads to three digits: 7 becomes "007", 42 becomes "042" and 120 stays "120".
		return num>99 ? String.valueOf(num) : (num>9? "0"+String.valueOf(num) : "00"+String.valueOf(num));
	}
	
	public static int getClassCount() {
		// NCE1 range 1..24 holds 12 classes, and NCE2 range 1..16 holds 16.
		return nce == NCE.NCE1 ? (to - from + 1)/2 : to - from + 1;
	}
	
	
	/**
	 * 读取字符串列表，存放到 title中
	 * @param file
	 */
	public static void readTitle( File file ) {
		if ( file == null || !file.exists() ) 
			return;
		// 读取文件内容
		BufferedReader br;
		try {
			br = new BufferedReader ( new UnicodeReader ( new FileInputStream ( file ) , "UTF-8"));
			String s="";
			try {
				// Each line is decoded with password and appended in file order, so line i becomes
				// title index i. On an IOException the lines already read are kept.
				while ( ( s = br.readLine()) != null ) {
					s = DESCoder.decode(s,password);
					title.add(s);
				}
				br.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the shared list itself, so changes made through it affect title.
	 */
	public static List< String > getList() {
		return title;
	}
	
}
