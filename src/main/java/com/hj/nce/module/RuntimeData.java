/*
 * Holds app-wide runtime values in one static instance: screen size in pixels, scale factors
 * against a 320x480 baseline, a distribution channel, and the book lists from BookDB. newInstance
 * must run before getInstance, which throws until then, and each newInstance call replaces the
 * shared instance. The Builder reads the display once, so the size fields stay fixed for that
 * instance, while initBooks fills the book lists separately and may run again.
 */
package com.hj.nce.module;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.hj.nce.structure.BookInfo;
import com.hj.nce.utils.BookDB;

import java.util.LinkedList;

public class RuntimeData {
	
	public final static String DEFAULT_CHANNEL = "quavivik";
	
	private final int width;
	private final int height;
	private final float widthRate;
	private final float heightRate;
	private final String channel;
	
	private RuntimeData(Builder builder){
		this.width = builder.width;
		this.height = builder.height;
		this.widthRate = builder.widthRate;
		this.heightRate = builder.heightRate;
		this.channel = builder.channel;
	}
	
	public int getWidth(){
		return width;
	}
	
	public int getHeight(){
		return height;
	}
	
	public float getWidthRate(){
		return widthRate;
	}
	
	public float getHeightRate(){
		return heightRate;
	}
	
	public String getChannel(){
		return channel;
	}
	
	/**
	 * Null until initBooks runs; getBookInfos returns whatever this holds at that moment.
	 */
	private LinkedList<BookInfo>[] bookInfos;
	
	public LinkedList<BookInfo>[] getBookInfos(){
		return bookInfos;
	}
	
	public void initBooks(Context context){
		BookDB db = new BookDB(context);
		bookInfos = db.read();
		// An empty first list is taken as an empty database, so default data is written and its
		// result used instead.
		if(bookInfos != null && bookInfos[0].size() == 0){
			bookInfos = db.putData(); 
		}
	}

	/// <summary>
	/// 存放当前应用中需要全局使用的数据，不会被轻易销毁，各Activity直接和RuntimeData进行数据交互
	/// </summary>
	private static RuntimeData instance;
	
	public static RuntimeData newInstance(WindowManager manager, String channel){
		instance = new Builder(manager).setChannel(channel).build();
		return instance;
	}
	
	public static RuntimeData getInstance() throws NullPointerException {
		if(instance == null) throw new NullPointerException("Can't init Runtime data.");
		return instance;
	}
	
	/**
	 * RuntimeData生成器
	 */
	public static class Builder {
		private int width;
		private int height;
		private float widthRate;
		private float heightRate;
		private String channel = DEFAULT_CHANNEL;
		
		public Builder(WindowManager manager) {
			DisplayMetrics dm = new DisplayMetrics();         
			manager.getDefaultDisplay().getMetrics(dm);
			width = dm.widthPixels;
			height = dm.heightPixels;
			// Example: a 720x1280 display gives widthRate 720/320 = 2.25 and heightRate 1280/480 ≈
			// 2.67.
			widthRate = width / 320f;
			heightRate = height / 480f;
		}
		
		public Builder setChannel(String channel){
			// Null or empty input keeps the default, so a built instance never has an empty
			// channel.
			this.channel = TextUtils.isEmpty(channel) ? DEFAULT_CHANNEL: channel;
			return this;
		}
		
		public RuntimeData build(){
			return new RuntimeData(this);
		}
	}
	
}
