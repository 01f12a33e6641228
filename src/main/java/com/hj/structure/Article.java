/*
 * Loads one lesson from its .dat file under the book's resource folder and keeps the lyric
 * timings, new words, explanation text and exercises for display. The constructor reads the whole
 * file in order, and every line after the lyric section is decoded with DESCoder and Data.password
 * before use. A line "*" ends the word section and the explanation section, and the exercises run
 * to the end of the file. The remaining methods return what the constructor built or paths derived
 * from the lesson name.
 */
package com.hj.structure;

import android.os.Environment;

import com.hj.utils.DESCoder;
import com.hj.utils.Data;
import com.hj.utils.LRCUtils;
import com.hj.utils.UnicodeReader;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedList;
import java.util.Vector;

public class Article {//课文

	private String sdRoot =Environment.getExternalStorageDirectory().getPath();
	
	private StringBuilder new_words;
	
	private StringBuilder detail;
	
	private String mp3url,lrcurl,name;
	
	private LinkedList<Exercise> exercises;

	private LRCUtils lrc;
	
	public Vector<timelrc> lrclist;
	
	public Article(String name) throws FileNotFoundException, IOException{
		this.name=name;
		mp3url = sdRoot+"/HJNCE/res/"+Data.nce.name()+"/"+name+".mp3";
		lrcurl = sdRoot+"/HJNCE/res/"+Data.nce.name()+"/"+name+".lrc";
		new_words= new StringBuilder("");
		detail = new StringBuilder("");
		lrc=new LRCUtils();
		exercises = new LinkedList<Exercise>();
		BufferedReader br= new BufferedReader(new UnicodeReader(new FileInputStream(sdRoot+"/HJNCE/res/"+Data.nce.name()+"/"+name+".dat"), "UTF-8"));
		// ReadLRC reads from the same reader first, so the word section starts wherever the lyric
		// section stops.
		lrc.ReadLRC(br);
		this.lrclist = lrc.lrclist;
		String temp;
		int count=1;//新词
		boolean add=true;	
		while ((temp=br.readLine())!=null){
			temp = DESCoder.decode(temp, Data.password);
			if (temp.equals("*")) break;
			// Blank lines are skipped without flipping add, so the lines keep alternating between
			// numbered word titles and their explanations: "1. word", then its explanation, then
			// "2. …".
			if (!temp.trim().equals("")){
				if (add) //新词标题
				{
					new_words.append("\n"+count+". "+temp+"\n");
					count++;
				}
				else //新词解释
					new_words.append("\n"+temp+"\n");
				
				if (add==true) add=false;
				else add=true;
			}
		}
		while ((temp=br.readLine())!=null){//课文讲解
			temp = DESCoder.decode(temp, Data.password);
			if (temp.equals("*")) break;
			detail.append("\n"+temp+"\n");

		}
		while ((temp=br.readLine())!=null){//练习题
			temp = DESCoder.decode(temp, Data.password);//题号
			// An exercise is a line starting "@" and longer than five characters, followed by
			// three lines: options joined by '|', the 1-based answer, then the explanation. Other
			// lines are ignored.
			if (temp.length()>5&&temp.startsWith("@"))
			{
				Exercise e = new Exercise(temp.substring(1));
				String[] options = DESCoder.decode(br.readLine(), Data.password).split("\\|");//选项列表
				int answer=Integer.parseInt(DESCoder.decode(br.readLine(), Data.password));//正确答案
				
				int optionNum=options.length;
				// The correct option is moved to a random slot, and the other options fill the
				// remaining slots in order. For example, with options A,B,C,D, answer 2 and
				// correct 0, the result is B,A,C,D, because j skips index 1 (B).
				int correct = (int)(Math.random()*optionNum);
				e.setOptionNum(optionNum);
				e.setOption(options[answer-1],correct);
				int j=0;
				for (int i=0; i<optionNum; i++){
					if (i!=correct){
						if (j==answer-1) j++;
						e.setOption(options[j],i);
						j++;
					}
				}
				e.setAnswer(correct);
				e.setExplain(DESCoder.decode(br.readLine(), Data.password));
				
				exercises.add(e);
			}
		}
		br.close();	
	}
		
	/**
	 * Lives in a shared cache folder with no book subfolder, named only by the lesson.
	 */
	public String getMP3CacheUrl(){//mp3缓存路径
		return sdRoot+"/HJNCE/cache/"+name+".mp3";
	}
	
	public String getMP3Url(){//mp3路径
		return mp3url;
	}
	
	public String getWords(){//新词
		return new_words.toString();
	}
	
	public String getDetail(){//课文讲解
		return detail.toString();
	}
	
	public String getLrcUrl(){//lrc路径
		return lrcurl;
	}
	
	public LinkedList<Exercise> getExercise(){//练习题
		return exercises;
	}
	
	/**
	 * Replaces the timings read from the file.
	 */
	public void setLrc(Vector<timelrc> lrclist){
		this.lrclist = lrclist;
	}
	public String getName(){
		return name;
	}
}
