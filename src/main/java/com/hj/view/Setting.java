/*
 * Edits lyric display and playback preferences in a dialog and persists them in the "Settings"
 * SharedPreferences store. The constructor loads the stored font, alignment, text size, line
 * spacing and play mode. initView must run before show, and hasInited tells whether it has. Each
 * show reloads the stored values into the controls. Clicks and seek-bar moves change only the
 * in-memory fields and radio highlights. Save writes all five values and calls back into the lyric
 * list. Cancel drops the edits. The getters return the in-memory values, so they can include
 * unsaved edits while the dialog is open.
 */
package com.hj.view;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.hj.nce.R;
import com.hj.utils.ButtonSelector;
import com.hj.utils.Data;
import com.hj.utils.ImgUtil;

public class Setting implements OnClickListener, OnSeekBarChangeListener
{
	private static final String STORE_NAME = "Settings";

	/**
	 * Play mode values are also indexes into playbutton and playText, so they must stay 0 to 2.
	 */
	public static final int PLAYMODE_SELECT = 0;

	public static final int PLAYMODE_SEQUENCE = 1;

	public static final int PLAYMODE_ONE = 2;

	private Dialog dialog;

	private View view;

	private Button sure, defaultsetting, cancel;

	private Button[] alignbutton = new Button[3];

	private Button[] fontbutton = new Button[3];

	private Button[] playbutton = new Button[3];

	private TextView[] playText = new TextView[3];

	private TextView[] fontText = new TextView[3];

	private TextView[] alignText = new TextView[3];

	private TextView fonttv, aligntv, sizetv, lineSpacingtv;

	private SharedPreferences settings;

	private SharedPreferences.Editor editor;

	private Typeface font;

	/**
	 * Stored font and alignment ids index these arrays, so a stored id outside 0 to 2 throws when
	 * it is looked up.
	 */
	private Typeface[] fonts = new Typeface[3];

	private int[] aligns = new int[3];

	/**
	 * The previous_* fields hold the index of the radio button currently highlighted in each
	 * group, so the next selection can clear it.
	 */
	private int playMode, fontId, textSize, lineSpacing, alignId, align, previous_play, previous_font, previous_align;

	private LyricList lyric;

	private SeekBar textSizesb, lineSpacingsb;

	public Setting(Context context, LyricList lyricList)
	{
		lyric = lyricList;
		initParameter(context);
	}

	/**
	 * Defaults when nothing is stored: font 1 (SERIF), size 15, spacing 0, left alignment,
	 * PLAYMODE_SELECT.
	 */
	public void initParameter(Context context)
	{
		settings = context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);

		editor = settings.edit();
		playMode = settings.getInt("playMode", PLAYMODE_SELECT);
		fontId = settings.getInt("font", 1);
		textSize = settings.getInt("textSize", 15);
		lineSpacing = settings.getInt("lineSpacing", 0);
		alignId = settings.getInt("align", 0);

		fonts[0] = Typeface.SANS_SERIF;
		fonts[1] = Typeface.SERIF;
		fonts[2] = Typeface.MONOSPACE;

		aligns[0] = Gravity.LEFT;
		aligns[1] = Gravity.CENTER;
		aligns[2] = Gravity.RIGHT;

		font = fonts[fontId];
		align = aligns[alignId];
	}

	public void initView(Context context)
	{
		view = View.inflate(context, R.layout.setting, null);
		// The background is a resource bitmap scaled from Data.height * 0.7 and Data.width * 0.95.
		view.setLayoutParams(new ViewGroup.LayoutParams(320, 360));

		dialog = new Dialog(context, R.style.dialog);

		view.setBackgroundDrawable(new BitmapDrawable(ImgUtil.zoomBitmap(BitmapFactory.decodeResource(context
				.getResources(), R.drawable.setting_back), (int)(Data.height * 0.7), (int)(Data.width * 0.95))));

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

		sure.setBackgroundDrawable(ButtonSelector.getDrawable(context, R.drawable.button_save, R.drawable.button_save2));
		defaultsetting.setBackgroundDrawable(ButtonSelector.getDrawable(context, R.drawable.button_default,
				R.drawable.button_default2));
		cancel.setBackgroundDrawable(ButtonSelector.getDrawable(context, R.drawable.dialog_cancel,
				R.drawable.dialog_cancel2));
		textSizesb.setOnSeekBarChangeListener(this);
		lineSpacingsb.setOnSeekBarChangeListener(this);
		// Each radio button and its text label share one listener, so tapping either selects the
		// option.
		for (int i = 0; i < 3; i++)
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

		dialog.setContentView(view);
	}

	/**
	 * initView is the only method that assigns view, so this tells whether the dialog and its
	 * controls exist yet.
	 */
	public boolean hasInited()
	{
		return view != null;
	}

	public void show()
	{
		// reSet reads stored values into the controls, so reopening after a cancel shows the saved
		// settings and not the discarded edits.
		reSet();
		dialog.show();
	}

	@Override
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
		// Restores the defaults in memory and in the controls only; nothing is written until Save.
		case R.id.setting_default:
			font = Typeface.SERIF;
			textSize = 15;
			lineSpacing = 0;
			align = Gravity.LEFT;
			for (int i = 0; i < 3; i++)
			{
				fontbutton[i].setBackgroundResource(R.drawable.radio2);
				alignbutton[i].setBackgroundResource(R.drawable.radio2);
				playbutton[i].setBackgroundResource(R.drawable.radio2);
			}
			fontbutton[1].setBackgroundResource(R.drawable.radio1);
			alignbutton[0].setBackgroundResource(R.drawable.radio1);
			playbutton[0].setBackgroundResource(R.drawable.radio1);
			playMode = PLAYMODE_SELECT;
			fontId = 1;
			alignId = 0;
			previous_font = 1;
			previous_align = 0;

			previous_play = 0;
			lineSpacingsb.setProgress(0);
			// With textSize 15 this sets progress 50, the same position reSet computes as (15 -
			// 10) * 10.
			textSizesb.setProgress(textSize * 10 - 100);
			break;
		case R.id.setting_sure:
			// clear() removes every key in the store before the five values are written, and
			// commit writes them before the lyric list re-reads them.
			editor.clear();
			editor.putInt("font", fontId);
			editor.putInt("textSize", textSize);
			editor.putInt("align", alignId);
			editor.putInt("lineSpacing", lineSpacing);
			editor.putInt("playMode", playMode);
			editor.commit();
			lyric.reSetting();
			dialog.dismiss();
			break;
		case R.id.setting_cancel:
			// Clears all highlights because reSet only highlights the stored choices and never
			// clears the others.
			dialog.cancel();
			for (int i = 0; i < 3; i++)
			{
				fontbutton[i].setBackgroundResource(R.drawable.radio2);
				alignbutton[i].setBackgroundResource(R.drawable.radio2);
				playbutton[i].setBackgroundResource(R.drawable.radio2);
			}
			break;
		}
	}

	/**
	 * Unhighlights the old choice, highlights the new one and records it. This depends on
	 * previous_play already matching the highlighted button, as reSet ensures.
	 */
	private void setPlay(int i)
	{
		playbutton[previous_play].setBackgroundResource(R.drawable.radio2);
		previous_play = i;
		playbutton[previous_play].setBackgroundResource(R.drawable.radio1);
		playMode = i;
	}

	/**
	 * Besides the id, this previews the chosen typeface on the font label.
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
	 * Reloads from the store instead of the fields, so edits that were never saved are discarded.
	 */
	public void reSet()
	{
		fontId = settings.getInt("font", 1);
		textSize = settings.getInt("textSize", 15);
		lineSpacing = settings.getInt("lineSpacing", 0);
		playMode = settings.getInt("playMode", PLAYMODE_SELECT);
		alignId = settings.getInt("align", 0);
		font = fonts[fontId];
		// Only the stored choices are highlighted here; the other buttons keep whatever background
		// they had.
		fontbutton[fontId].setBackgroundResource(R.drawable.radio1);
		previous_font = fontId;
		previous_align = alignId;
		align = aligns[alignId];
		alignbutton[alignId].setBackgroundResource(R.drawable.radio1);
		playbutton[playMode].setBackgroundResource(R.drawable.radio1);
		previous_play = playMode;
		// The maximums are set before the progress so that the values below fall within range. 100
		// gives sizes 10 to 20 and 80 gives spacing 0 to 8.
		textSizesb.setMax(100);
		lineSpacingsb.setMax(80);
		// For example, a stored size 18 gives progress 80 and a stored spacing 3 gives progress
		// 30, which onProgressChanged maps back to 18 and 3.
		textSizesb.setProgress((textSize - 10) * 10);
		lineSpacingsb.setProgress(lineSpacing * 10);
		fonttv.setText("字体");
		aligntv.setGravity(Gravity.CENTER);
		aligntv.setText("对齐");
		sizetv.setTextSize(textSize);
		sizetv.setText("大小: " + textSize);
		sizetv.setHeight(30);
		lineSpacingtv.setText("行间距: " + lineSpacing);
	}

	/**
	 * The getters return the current in-memory values, which can differ from the stored ones while
	 * edits are unsaved.
	 */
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

	public int getAlign()
	{
		return align;
	}

	public int getLineSpacing()
	{
		return lineSpacing;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		if (seekBar == textSizesb)
		{
			// Integer division gives steps of 10 per point: progress 57 gives 5 + 10 = 15, and 100
			// gives 20.
			textSize = progress / 10 + 10;
			sizetv.setText("大小: " + textSize);
			sizetv.setTextSize(textSize);
			sizetv.invalidate();
		}
		else if (seekBar == lineSpacingsb)
		{
			// Progress 35 gives spacing 3; the maximum of 80 gives 8.
			lineSpacing = progress / 10;
			lineSpacingtv.setText("行间距: " + lineSpacing);
			lineSpacingtv.invalidate();
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{
	}

}
