/*
 * Holds one multiple-choice question whose options, correct index and explanation are filled in by
 * Article after parsing, and then checked against the user's choice.
 */
package com.hj.structure;

public class Exercise {//习题

	String title;//标题
	
	/**
	 * Stays -1 until setAnswer, so check returns false for any valid index before then.
	 */
	int correct=-1;
	
	private int optionNum=4;
	
	String[] option;
	
	String explain;
		
	public Exercise(String title){
		// The array is sized from the default of 4. setOptionNum changes only the reported count,
		// not the array.
		option=new String[optionNum];
		this.title = title;
	}
	
	public void setOptionNum(int number){
		optionNum=number;
	}
	
	public int getOptionNum(){
		return optionNum;
	}
	
	public String getTitle(){
		return title;
	}
	
	public String getOption(int num){
		return option[num];
	}
	
	public boolean check(int choose){
		
		return correct==choose;
	}
	
	public String getExplain(){
		return explain;
	}
	
	public void setExplain(String explain){
		this.explain=explain;
	}
	
	public void setOption(String option,int num){
		this.option[num]=option;
	}
	
	public void setAnswer(int correct){
		this.correct=correct;
	}
	
	public int getAnswer(){
		return correct;
	}
}
