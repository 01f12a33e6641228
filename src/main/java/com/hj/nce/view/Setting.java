/*
 * Shows a settings dialog for lyric display and play mode and keeps the choices in a private
 * SharedPreferences store. Font, alignment and play mode are picked from three-button groups, and
 * text size and line spacing from seek bars. Choices change only the in-memory fields until the
 * confirm button or the back key writes all five values and calls lyric.reSetting(). The
 * constructor loads the stored values, initView must run before show (hasInited tells callers
 * whether it has), and show reloads from storage through reSet. That reload means edits left
 * unsaved in one session are dropped when the dialog next opens.
 */
package com.hj.nce.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.hj.nce.R;
import com.hj.nce.module.RuntimeData;
import com.hj.nce.utils.ImgUtil;

public class Setting implements View.OnClickListener ,SeekBar.OnSeekBarChangeListener
{
	/**
	 * Stored under "playMode" and also used directly as an index into playbutton, so they must
	 * stay within 0..2.
	 */
	public static final int PLAYMODE_SELECT = 0;
	public static final int PLAYMODE_SEQUENCE = 1;
	public static final int PLAYMODE_ONE = 2;
	
	/**
	 * 存储数据的文件
	 */
	private static final String STORE_NAME = "Settings";
	
	/**
	 * 默认的一些参数值。
	 */
	private int DEFAULT_SIZE;
	/**
	 * Given their values of 18 and 4 in initParameter rather than here.
	 */
	private int DEFAULT_LINESPACING;
	private final  int DEFAULT_FONT = 0;
	
	/**
	 *保存引用
	 */
	private LyricList lyric ;
	private Context context;
	
	/**
	 * 对话框的视图
	 */
	private View view;
	
	/**
	 * 文字大小，行间距的进度条。
	 */
	private SeekBar textSizesb,lineSpacingsb;
	
	/**
	 * Each group holds three entries; index i matches fonts[i], aligns[i] or play mode i.
	 */
	private Button[] alignbutton = new Button[3];
	private Button[] fontbutton = new Button[3];
	private Button[] playbutton = new Button[3];
	private TextView[] playText = new TextView[3];
	private TextView[] fontText = new TextView[3];
	private TextView[] alignText = new TextView[3];
	
	private TextView fonttv,aligntv,sizetv,lineSpacingtv;
	
	/**
	 * 设置字体对话框
	 */
	private Dialog dialog;
	
	/**
	 * 以下变量保存当前的选择，
	 * 只有点击确定保存修改之后，其才会作用于其他地方
	 * 
	 * playMode 的选择有：
	 * 0：选择播放（默认），1：顺序播放，2：单曲循环
	 *  font 有3种：0(sans),1 (serif),2(mono) 
	 *  textSize ：行字体大小。 
	 *  align：三种对齐方式
	 */
	private int playMode;
	/**
	 * Holds a Gravity constant taken from aligns, while alignId holds the 0..2 index that is
	 * persisted.
	 */
	private int align;
	/**
	 * sp存储以及编辑器。
	 */

	private SharedPreferences settings;
    private SharedPreferences.Editor editor;
    /**
     * 字体、对齐方式的id，以及字号和行间距
     */
    private int fontId;
    /**
     * fontId and alignId are used as indexes into fonts and aligns, so stored values must lie in
     * 0..2.
     */
    private int alignId;
    private int textSize;
    private int lineSpacing;
	
	/**
	 * 记录上一次的选择
	 */
	private int previous_font;
	/**
	 * Remember which button in each group shows the selected drawable, so a new choice resets only
	 * that one button.
	 */
	private int previous_play;
	private int previous_align;
	
	/**
	 *该确定，取消，默认按钮
	 */
	private Button sure, defaultsetting, cancel;
	
	/**
	 * 当前字体和3种字体
	 */
	private Typeface font;
	private Typeface[] fonts = new Typeface[3];
	private int[] aligns = new int[3];
	
	
	public Setting(Context context, LyricList lyric) 
	{
		super();
		this.lyric = lyric;
		// Reads stored values only; the dialog view is not built until initView is called.
		initParameter(context);
	}
	
	/**
	 * 初始化部分参数。
	 * @param context
	 */
	public void initParameter(Context context) 
	{
		this.context = context;
		// The editor is created once here and reused by every saveSetting call.
		settings = context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
		editor = settings.edit();
		DEFAULT_SIZE = 18;
		DEFAULT_LINESPACING = 4;
		playMode = settings.getInt("playMode", PLAYMODE_SELECT);
		fontId = settings.getInt("font", DEFAULT_FONT);
		textSize = settings.getInt("textSize", DEFAULT_SIZE);
		lineSpacing = settings.getInt("lineSpacing", DEFAULT_LINESPACING);
		alignId = settings.getInt("align", 0);
		
		
		fonts[0] = Typeface.SANS_SERIF;
		fonts[1] = Typeface.SERIF;
		fonts[2] = Typeface.MONOSPACE;
		
		aligns[0] = Gravity.LEFT;
		aligns[1] = Gravity.CENTER;
		aligns[2] = Gravity.RIGHT;
		
		// Must come after the arrays are filled, because the stored indexes are mapped through
		// them.
		font = fonts[fontId];
		align = aligns[alignId];
	}
	
	public void initView(Context context)
	{
		this.view = View.inflate(context, R.layout.setting, null);
		// Fixed width of 320 and a height of 382 scaled by the height rate; for example, a rate of
		// 1.5 gives 573.
		this.view.setLayoutParams(new ViewGroup.LayoutParams(320,(int)(RuntimeData.getInstance().getHeightRate()*382.0F)));
		this.dialog = new Dialog(context, R.style.dialog);
		dialog.setCanceledOnTouchOutside(true);
		
		// The background is scaled using 70% of the screen height and 95% of the width; a height
		// of 800 gives 560.
		view.setBackgroundDrawable(
				new BitmapDrawable(
						ImgUtil.zoomBitmap(
								BitmapFactory.decodeResource(context.getResources(), R.drawable.setting_back), (int)(RuntimeData.getInstance().getHeight()*0.7),(int)(RuntimeData.getInstance().getWidth()*0.95))));
		
		textSizesb = (SeekBar)view.findViewById(R.id.textsize_seekbar);
		lineSpacingsb = (SeekBar)view.findViewById(R.id.linespacing_seekbar);
		fonttv = (TextView)view.findViewById(R.id.font);
	    aligntv = (TextView)view.findViewById(R.id.align);
	    sizetv = (TextView)view.findViewById(R.id.textsize);
	    lineSpacingtv = (TextView)view.findViewById(R.id.linespacing);
	    
	    fontbutton[0] = (Button)view.findViewById(R.id.radio0);
	    fontbutton[1] = (Button)view.findViewById(R.id.radio1);
	    fontbutton[2] = (Button)view.findViewById(R.id.radio2);
	    fontText[0] = (TextView)view.findViewById(R.id.radio0_text);
	    fontText[1] = (TextView)view.findViewById(R.id.radio1_text);
	    fontText[2] = (TextView)view.findViewById(R.id.radio2_text);
	    
	    alignbutton[0] = (Button)view.findViewById(R.id.radio3);
	    alignbutton[1] = (Button)view.findViewById(R.id.radio4);
	    alignbutton[2] = (Button)view.findViewById(R.id.radio5);
	    alignText[0] = (TextView)view.findViewById(R.id.radio3_text);
	    alignText[1] = (TextView)view.findViewById(R.id.radio4_text);
	    alignText[2] = (TextView)view.findViewById(R.id.radio5_text);
 
	    playbutton[0] = (Button)view.findViewById(R.id.radio6);
	    playbutton[1] = (Button)view.findViewById(R.id.radio7);
	    playbutton[2] = (Button)view.findViewById(R.id.radio8);
	    playText[0] = (TextView)view.findViewById(R.id.radio6_text);
	    playText[1] = (TextView)view.findViewById(R.id.radio7_text);
	    playText[2] = (TextView)view.findViewById(R.id.radio8_text);
	    
	    sure = (Button)view.findViewById(R.id.setting_sure);
	    defaultsetting = (Button)view.findViewById(R.id.setting_default);
	    cancel = (Button)view.findViewById(R.id.setting_cancel);
	
	   
	    textSizesb.setOnSeekBarChangeListener(this);
	    lineSpacingsb.setOnSeekBarChangeListener(this);
	    
	    // A radio button and its label share one listener, so clicking either makes the same
	    // selection in onClick.
	    for(int i = 0; i < 3; i ++)
	    {
	    	fontbutton[i].setOnClickListener(this);   
	        fontText[i].setOnClickListener(this); 
	        alignbutton[i].setOnClickListener(this);
	        alignText[i].setOnClickListener(this);
	        playbutton[i].setOnClickListener(this);
	        playText[i].setOnClickListener(this);
	    }
	    sure.setOnClickListener(this);
	    defaultsetting.setOnClickListener(this);
	    cancel.setOnClickListener(this);
	    
	    this.dialog.setContentView(view);
	    // The back key saves the current choices, unlike the cancel button. It then clears every
	    // radio drawable so the next reSet marks only the stored selections. Returning false
	    // leaves the key event unconsumed.
	    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() 
		 {
			public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) 
			{
				if (keyCode == KeyEvent.KEYCODE_BACK)
				{
					saveSetting();
					Setting.this.dialog.cancel();
					for(int i = 0; i < 3; i ++)
					 {
						 fontbutton[i].setBackgroundResource(R.drawable.radio2);
						 alignbutton[i].setBackgroundResource(R.drawable.radio2);
						 playbutton[i].setBackgroundResource(R.drawable.radio2);
					 }
				}
	    		return false;
	    	}
		 });
	}
	
	
	/**
	 * Callers use this to decide whether initView must run before show.
	 */
	public boolean hasInited()
	{
		return this.view != null ;
	}
	
	
	public void show()
	{
		// Reloads the stored values and redraws the selections before the dialog appears.
		reSet();
		dialog.show();
	}
	
	public void onClick(View v) 
	{
		switch (v.getId()) 
		 {
			case R.id.radio0:
			case R.id.radio0_text:
				setFont(0);
				break;
			case R.id.radio1:
			case R.id.radio1_text:
				setFont(1);
				break;
			case R.id.radio2:
			case R.id.radio2_text:
				setFont(2);
				break;
			case R.id.radio3:
			case R.id.radio3_text:
				setAlign(0);
				break;
			case R.id.radio4:
			case R.id.radio4_text:
				setAlign(1);
				break;
			case R.id.radio5:
			case R.id.radio5_text:
				setAlign(2);
				break;
			case R.id.radio6:
			case R.id.radio6_text:
				setPlay(0);
				break;
			case R.id.radio7:
			case R.id.radio7_text:
				setPlay(1);
				break;
			case R.id.radio8:
			case R.id.radio8_text:
				setPlay(2);
				break;
				
			// Defaults take effect in the fields and widgets at once but are written to storage
			// only by confirm or back.
			case R.id.setting_default://默认,是立即执行的
				font = Typeface.SANS_SERIF;
				textSize = DEFAULT_SIZE;
				lineSpacing = DEFAULT_LINESPACING;
				align = Gravity.LEFT;
				for(int i = 0; i < 3; i ++ )
				{
					fontbutton[i].setBackgroundResource(R.drawable.radio2);
		        	alignbutton[i].setBackgroundResource(R.drawable.radio2);
		        	playbutton[i].setBackgroundResource(R.drawable.radio2);
				}
				fontbutton[0].setBackgroundResource(R.drawable.radio1);
	        	alignbutton[0].setBackgroundResource(R.drawable.radio1);
	        	playbutton[0].setBackgroundResource(R.drawable.radio1);
				
	        	playMode = PLAYMODE_SELECT;
	            fontId = 0;
	            alignId = 0;
				
	        	previous_font = 0;
				previous_align = 0;
				previous_play = 0;
				
				 textSizesb.setMax(120);
		         lineSpacingsb.setMax(180);
		          
		        // Inverse of the mapping in onProgressChanged: size 18 gives progress (18-10)*10 =
		        // 80, and spacing 4 gives 40.
		        textSizesb.setProgress((textSize - 10) * 10);
		    	lineSpacingsb.setProgress( lineSpacing * 10 );
		    	
		    	sizetv.setText( context.getResources().getString(R.string.size) + textSize);
				lineSpacingtv.setText(context.getResources().getString(R.string.lineSpacing) + lineSpacing);
				break;
			case R.id.setting_sure:
				saveSetting();
				break;
			case R.id.setting_cancel:
				// Drops the dialog and clears the drawables. The edited fields stay in memory
				// until reSet reloads them.
				dialog.cancel();
				for(int i = 0; i < 3; i ++)
				 {
					 fontbutton[i].setBackgroundResource(R.drawable.radio2);
					 alignbutton[i].setBackgroundResource(R.drawable.radio2);
					 playbutton[i].setBackgroundResource(R.drawable.radio2);
				 }
				break;
			default:break;
		 }
	}
	
	private void saveSetting()
	{
		// Clearing first removes every key in the store, then exactly the five current values are
		// written. commit writes synchronously before the lyric view is told to reload.
		editor.clear();
		//playMode, font, textSize, align, lineSpacing 
		editor.putInt("font", fontId);
	    editor.putInt("textSize", textSize);
	    editor.putInt("align", alignId);
	    editor.putInt("lineSpacing", lineSpacing);
		editor.putInt("playMode", playMode);
		editor.commit();
		lyric.reSetting();
		dialog.dismiss();
	}
	
	/**
	 * Resets the previously marked button, marks button i and records i as the play mode.
	 */
	private void setPlay(int i)
	{
		playbutton[previous_play].setBackgroundResource(R.drawable.radio2);
		previous_play = i;
        playbutton[previous_play].setBackgroundResource(R.drawable.radio1);
        playMode = i;
	}
	
	/**
	 * Besides recording the choice, applies the typeface to the font label as a live preview.
	 */
	public void setFont(int i)
	{
		fontbutton[previous_font].setBackgroundResource(R.drawable.radio2);
		previous_font = i;
		fontbutton[previous_font].setBackgroundResource(R.drawable.radio1);
		fontId = i;
		font = fonts[i];
		fonttv.setTypeface(font);
		fonttv.invalidate();
	}
	
	public void setAlign(int i)
	{
		alignbutton[previous_align].setBackgroundResource(R.drawable.radio2);
		previous_align = i;
		alignbutton[previous_align].setBackgroundResource(R.drawable.radio1);
		alignId = i;
		align = aligns[i];
	}
	
	/**
	 * Sets only the selected drawable in each group. It relies on cancel, back or default having
	 * reset the other buttons to radio2.
	 */
	public void reSet() //每次show之前调用一次。
	{
		fontId = settings.getInt("font", DEFAULT_FONT); 
		textSize = settings.getInt("textSize", DEFAULT_SIZE);
		lineSpacing = settings.getInt("lineSpacing", DEFAULT_LINESPACING);
		playMode = settings.getInt("playMode", PLAYMODE_SELECT);
		alignId = settings.getInt("align", 0);
		
		font = fonts[fontId];
		
		fontbutton[fontId].setBackgroundResource(R.drawable.radio1);
		previous_font = fontId;
		previous_align = alignId;
		align = aligns[alignId];
		alignbutton[alignId].setBackgroundResource(R.drawable.radio1);
		playbutton[playMode].setBackgroundResource(R.drawable.radio1);
		previous_play = playMode;
		
		 // A max of 120 gives sizes 10..22, and a max of 180 gives spacing 0..18.
		 textSizesb.setMax(120);
		 lineSpacingsb.setMax(180);
		
		textSizesb.setProgress((textSize - 10) * 10);
		lineSpacingsb.setProgress( lineSpacing * 10 );
		
		fonttv.setText(R.string.font);
		aligntv.setGravity(Gravity.CENTER);
		aligntv.setText(R.string.alignMode);
		sizetv.setText(context.getResources().getString(R.string.size) + textSize);
		lineSpacingtv.setText(context.getResources().getString(R.string.lineSpacing) + lineSpacing);
	}

	public Typeface getFont()
	{
		return font;
	}

	public int getPlayMode() 
	{
		return playMode;
	}

	public int getTextSize()
	{
		return textSize;
	}

	/**
	 * Returns the Gravity constant, not the stored index.
	 */
	public int getAlign()
	{
		return align;
	}

	public int getLineSpacing() {
		return lineSpacing;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) 
	{
		// setProgress calls made in code also fire this callback; the fromUser check stops them
		// from rewriting the fields.
		if(fromUser)
		{
			if(seekBar == textSizesb)
			{
				// Integer division makes one size step per 10 progress units: progress 85 gives
				// 85/10 + 10 = 18.
				textSize = progress / 10 + 10;
				sizetv.setText(context.getResources().getString(R.string.size) + textSize);
				sizetv.invalidate();
			}
			else if(seekBar == lineSpacingsb)
			{
				// Progress 47 gives a spacing of 4, and the maximum of 180 gives 18.
				lineSpacing = progress / 10;
				lineSpacingtv.setText(context.getResources().getString(R.string.lineSpacing) + lineSpacing);
				lineSpacingtv.invalidate();
			}
				
		}
	}

	/**
	 * Left empty; only progress changes matter, and the interface requires this method.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}
     
}
