/*
 * Holds static state for the open book, shared across the app. init must run first: it loads the
 * book's encrypted title list into title and records nce, from and to. After that, getName,
 * getTitle and getClassCount turn the externally set position into a name, a title and a count.
 * WRATE and the directory paths are read by other classes such as AdUtil.
 */
package com.hj.nce.utils;

import android.os.Environment;

import com.hj.nce.structure.BookInfo;
import com.hj.nce.structure.NCE;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class ConstantData {
	public static final float BOOKPROPORTION = 1.38f;
	public static final float BOOKWRATE = 0.32f;
	
	public static String password = "PLACEHOLDER_DES_KEY";
	public static float WRATE;
	public static float HRATE;
	public static LinkedList<String> title = new LinkedList<String>();
	public static int position;
	public static NCE nce;
	public static int from;
	public static int to;
	private static File rootFile = Environment.getExternalStorageDirectory();
	public static String resourceRoot = Environment.getExternalStorageDirectory().getPath() + "/HJApp/HJNCE";
	public static String oldResourceRoot = Environment.getExternalStorageDirectory().getPath() + "/HJNCE"; 
	public static String EN_RESOURCE_DIR = Environment.getExternalStorageDirectory().getPath() + "/HJApp/HJNCE/res";
	public static String AM_RESOURCE_DIR = Environment.getExternalStorageDirectory().getPath() + "/HJApp/HJNCE/amres";
	public static String OLD_RESOURCE_DIR = Environment.getExternalStorageDirectory().getPath() + "/HJNCE/res";
	public static String temp = "";
	
	public static int width;
	public static int height;

	
	public static void init(BookInfo bookinfo){
		// The list is cleared first because readTitle only appends to it.
		ConstantData.title.clear();
		String path = ConstantData.EN_RESOURCE_DIR + "/"
				+ bookinfo.getNCE().name() + "/";

		path += bookinfo.getNCE().name() + "list.bat";
		
		String oldBat = ConstantData.OLD_RESOURCE_DIR + "/"
				+ bookinfo.getNCE().name() + "/"
				+ bookinfo.getNCE().name() + "list.bat";
		
		UpdatePathUtil.copyFile(path, oldBat);

		readTitle(new File(path));
		nce = bookinfo.getNCE();
		from = bookinfo.getFrom();
		to = bookinfo.getTo();
	}
	
	public static String getName(){
		if(nce == NCE.NCE1){
			// With from 1, position 0 gives (0+1+1)/2 = 1, so NCE1001, and position 1 gives
			// NCE1002.
			return nce.name() + getNum((position*2 + from + 1) /2);
		}else {
			return nce.name() + getNum(from + position);
		}
	}
	
	public static String getTitle(){
		if(nce == NCE.NCE1){
			// With from 1, position 1 gives (2+1)/2 = 1, the second title; the other books use
			// position + from - 1.
			return title.get((position*2 + from) /2);
		}else {
			return title.get(position + from-1);
		}
	}
	
	private static String getNum(int num){
		// The number is padded to three digits: 7 gives 007, 42 gives 042, and 123 stays 123.
		if(num > 99){
			return String.valueOf(num);
		}else if(num > 9){
			return "0" + String.valueOf(num);
		}else{
			return "00" + String.valueOf(num);
		}
	}
	
	public static int getClassCount(){
		if(nce == NCE.NCE1){
			// NCE1 halves the span with integer division, so from 1 to 144 gives 72.
			return (to - from + 1) /2;
		}else{
			return to - from + 1;
		}
	}
	
	public static void readTitle(File file){
		// A null or missing file returns without touching title, so the list is empty after init.
		if(file == null || !file.exists())
			return;
		BufferedReader br;
		try {
			br = new BufferedReader(new UnicodeReader(new FileInputStream(file), "UTF-8"),
					8192);
		
			String s;
			try {
				while ((s = br.readLine()) != null) {
						// Each line is decrypted separately with the shared password.
						s = DESCoder.decode(s, password);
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
	
	public static List<String> getList(){
		return title;
	}
}
