/*
 * A lesson screen built as one vertical LinearLayout: a title bar, a row of tabs, a WorkSpace
 * whose pages show the original lines, the bilingual text, word notes, details and optional
 * exercises, and a playback bar at the bottom. The constructor builds the title, tabs and
 * controller, reads display settings from Setting, builds the pages and reads the article file
 * through loadData; setData then fills every page and creates a new Player. Changing article goes
 * alterArticle, then the close fade, then MyAnimListener shows a progress dialog, stops the music
 * and runs GetArticle, which loads off the UI thread, calls setData and fades back in. The lesson
 * range is shared static state in Data.position, Data.from and Data.to, and isPlaying, index and
 * currentView are shared between the click handlers and setLrc.
 */
package com.hj.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.hj.nce.Library;
import com.hj.nce.R;
import com.hj.structure.Article;
import com.hj.structure.Exercise;
import com.hj.structure.timelrc;
import com.hj.utils.AnimationLoader;
import com.hj.utils.ButtonSelector;
import com.hj.utils.Check;
import com.hj.utils.Data;
import com.hj.utils.Player;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * 歌词列表
 */
public class LyricList extends LinearLayout {
	/**
	 * These tab ids double as WorkSpace screen indices and as positions in buttonlist. Pages are
	 * added in the same order (lyrics, bilingual, words, details, exercises), so flipperMove and
	 * setButtonBack can use one number for both.
	 */
	private static final int ORIGINAL = 0;
	private static final int TRANSLATION = 1;
	private static final int WORD = 2;
	private static final int SPECIAL = 3;
	private static final int EXERCISE = 4;
	/**
	 * Replaced with a new Player on every setData and null until the first one, which is why the
	 * play button checks it before use.
	 */
	public Player player;

	private Library context;
	private WorkSpace workspace;

	/***************** 上部 标题 ************************/
	private RelativeLayout titleRL;
	private Button main, setting;
	private TextView title;

	/***************** 歌词列表  *****************/
	private ListView lyricList;
	private LyricAdapter lrcAdapter;
	private TextView trans;
	/**
	 * Bilingual text built by loadData and shown in trans by setData.
	 */
	private StringBuilder data;
	/**
	 * Stays null when the first load fails, which LessonList checks before showing this view.
	 */
	Article article;
	/**
	 * Display settings cached from the Setting dialog; reSetting reloads them, and setTextProperty
	 * and the adapter read them.
	 */
	private int textSize;
	private int align;
	private int lineSpacing;
	private int playMode;
	private Typeface font;

	/*****************单词讲解**************************/
	private LinearLayout wordsLL, detailLL;
	private TextView words, details;

	/********************** 习题 ***********************/
	private ExerciseView[] exerciseViews;
	private ImageView[] lines;
	private MyFlipper exerciseFlipper;
	private LinearLayout lyricLinearLayout;
	private int exerciseNum;
	private LinkedList<Exercise> exercises;

	/********************** 选择栏 **************************/
	private TextView origin, translated, special, word, exercise;
	private LinkedList<TextView> buttonlist;
	private LinearLayout selectionLL; // 选择

	/**************** 底下 控制器*************************/
	private RelativeLayout buttonRL;
	private LinearLayout seekbarLL;
	private Button start, next, previous, cancel;
	private SeekBar seekBar;
	private TextView currentTime, totalTime;

	/*************** 动画 *******************/
	private Animation open, close;

	private boolean isPlaying = false;
	/**
	 * True when the loaded article has at least one exercise; decides whether the exercise page
	 * and tab exist.
	 */
	private boolean ownExercise = true;
	/**
	 * Set by setLrc to the lyric whose time interval holds the playback position, and by a row
	 * click while playing.
	 */
	private int index = 1; // 播放时当前的歌词索引
	/**
	 * Screen shown in the WorkSpace; setLrc updates the time label and highlight only while this
	 * is 0 (the lyric list).
	 */
	private int currentView = 0;
	private Setting settingdialog;
	private String filename;
	private ProgressDialog progressDialog;

	/**
	 * Settings are read before initView because initTranslate and setTextProperty use textSize,
	 * lineSpacing and font. The title, tab and controller views must also exist first, since
	 * initView only adds them.
	 */
	public LyricList(Library context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		settingdialog = new Setting(context, this);

		initTitle();
		initSelection();
		initController();

		setBackgroundResource(R.drawable.about_back);
		setOrientation(VERTICAL);
		textSize = settingdialog.getTextSize();
		align = settingdialog.getAlign();
		lineSpacing = settingdialog.getLineSpacing();
		playMode = settingdialog.getPlayMode();
		font = settingdialog.getFont();
		if (lyricLinearLayout != null)
			lyricLinearLayout.removeAllViews();

		initView(); // 画界面
		loadData(); // 读取文件
		initAnimation(); // 初始化动画
	}

	/**
	 * Sizes scale with Data.width and Data.height, so the back and settings buttons are square,
	 * one eighth of the screen width. The settings dialog builds its own view lazily on the first
	 * click.
	 */
	public void initTitle() {
		titleRL = new RelativeLayout(context);
		titleRL.setBackgroundResource(R.drawable.lyriclist_header);

		setting = new Button(context);
		setting.setBackgroundDrawable(ButtonSelector.getDrawable(context,
				R.drawable.setting, R.drawable.setting2));

		setting.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!settingdialog.hasInited())
					settingdialog.initView(context);
				settingdialog.show();
			}
		});
		main = new Button(context);
		main.setBackgroundDrawable(ButtonSelector.getDrawable(context,
				R.drawable.go_back, R.drawable.go_back2));

		main.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				goBack();
			}
		});

		title = new TextView(context);
		title.setTextColor(Color.WHITE);
		title.setWidth(Data.width * 3 / 4);
		title.setGravity(Gravity.CENTER);

		RelativeLayout.LayoutParams mainlp = new RelativeLayout.LayoutParams(
				Data.width / 8, Data.width / 8);
		RelativeLayout.LayoutParams settinglp = new RelativeLayout.LayoutParams(
				Data.width / 8, Data.width / 8);
		RelativeLayout.LayoutParams titlelp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		mainlp.leftMargin = Data.width / 80;
		mainlp.topMargin = Data.height * 2 / 133;
		settinglp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		settinglp.rightMargin = Data.width / 50;
		settinglp.topMargin = Data.height * 2 / 133;
		titlelp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

		titleRL.addView(main, mainlp);
		titleRL.addView(title, titlelp);
		titleRL.addView(setting, settinglp);

	}

	/**
	 * Five equally weighted tabs separated by four divider images. Each tab's id equals its
	 * constant and its index in buttonlist. lines[3] and exercise are added last so setData can
	 * take them off the end of the row and put them back.
	 */
	public void initSelection() {

		selectionLL = new LinearLayout(context);
		selectionLL.setOrientation(LinearLayout.HORIZONTAL);
		selectionLL.setBackgroundResource(R.drawable.lyriclist_button_unselect);
		origin = new TextView(context);
		translated = new TextView(context);
		special = new TextView(context);
		word = new TextView(context);
		exercise = new TextView(context);
		lines = new ImageView[4];

		for (int i = 0; i < 4; i++) {
			lines[i] = new ImageView(context);
			lines[i].setBackgroundResource(R.drawable.line3);
		}
		buttonlist = new LinkedList<TextView>();
		LayoutParams translatedlp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		translatedlp.weight = 1;
		LayoutParams linelp = new LayoutParams(Data.width / 160, dip2px(25));
		linelp.gravity = Gravity.CENTER_VERTICAL;
		// The original-text tab starts highlighted, matching the WorkSpace starting on screen 0.
		origin.setBackgroundResource(R.drawable.lyriclist_button_back);
		origin.setId(ORIGINAL);
		origin.setText("原文");
		origin.setGravity(Gravity.CENTER);
		origin.setTextSize(16);
		origin.setTextColor(Color.BLACK);
		origin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				flipperMove(ORIGINAL);
			}
		});
		buttonlist.add(origin);
		translated.setBackgroundResource(R.drawable.lyriclist_button_unselect);
		translated.setId(TRANSLATION);
		translated.setText("双语");
		translated.setTextSize(16);
		translated.setGravity(Gravity.CENTER);
		translated.setTextColor(Color.WHITE);
		translated.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				flipperMove(TRANSLATION);
			}
		});
		buttonlist.add(translated);
		word.setBackgroundResource(R.drawable.lyriclist_button_unselect);
		word.setId(WORD);
		word.setText("单词");
		word.setTextSize(16);
		word.setGravity(Gravity.CENTER);
		word.setTextColor(Color.WHITE);
		word.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				flipperMove(WORD);
			}
		});
		buttonlist.add(word);
		special.setBackgroundResource(R.drawable.lyriclist_button_unselect);
		special.setId(SPECIAL);
		special.setText("详解");
		special.setTextSize(16);
		special.setGravity(Gravity.CENTER);
		special.setTextColor(Color.WHITE);
		special.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				flipperMove(SPECIAL);
			}
		});
		buttonlist.add(special);
		exercise.setBackgroundResource(R.drawable.lyriclist_button_unselect);
		exercise.setId(EXERCISE);
		exercise.setText("习题");
		exercise.setTextSize(16);
		exercise.setGravity(Gravity.CENTER);
		exercise.setTextColor(Color.WHITE);
		exercise.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				flipperMove(EXERCISE);
			}
		});
		buttonlist.add(exercise);
		selectionLL.addView(origin, translatedlp);
		selectionLL.addView(lines[0], linelp);
		selectionLL.addView(translated, translatedlp);
		selectionLL.addView(lines[1], linelp);
		selectionLL.addView(word, translatedlp);
		selectionLL.addView(lines[2], linelp);
		selectionLL.addView(special, translatedlp);
		selectionLL.addView(lines[3], linelp);
		selectionLL.addView(exercise, translatedlp);
	}

	/**
	 * Rebuilds the WorkSpace and adds pages 0 to 3. initExercise later appends the exercise page
	 * as screen 4. The heights add up: title 50, tabs 35 and controller 40 give 125 units of
	 * Data.HRATE, and the WorkSpace gets the rest, Data.height minus HRATE*125.
	 */
	public void initView() {

		removeAllViews();
		workspace = new WorkSpace(context, null);
		workspace.setLyric(this);
		initLyricList();
		initTranslate();
		initWords();
		initSpecial();

		workspace.setToScreen(currentView);
		LayoutParams titlelp = new LayoutParams(Data.width,
				(int)(Data.HRATE * 50));
		LayoutParams selectionlp = new LayoutParams(Data.width,
				(int)(Data.HRATE * 35));
		LayoutParams buttonlp = new LayoutParams(Data.width,
				(int)(Data.HRATE * 40));
		LayoutParams lyriclp = new LayoutParams(Data.width,
				(int) (Data.height - Data.HRATE * 125));

		addView(titleRL, titlelp);
		addView(selectionLL, selectionlp);
		addView(workspace, lyriclp);
		addView(buttonRL, buttonlp);
	}

	/**
	 * Page 0: the list of original lines, filled by LyricAdapter once setData sets the adapter.
	 */
	public void initLyricList() {
		lyricList = new ListView(context);
		lyricList.setDivider(new ColorDrawable(Color.TRANSPARENT)); // 消除lyriclist边上两条虚线
		lyricList.setScrollBarStyle(ListView.SCROLLBARS_OUTSIDE_OVERLAY);
		lyricList.setFadingEdgeLength(0);
		lyricList.setCacheColorHint(Color.TRANSPARENT);

		lyricLinearLayout = new LinearLayout(context);
		lyricLinearLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams lyriclp = new LinearLayout.LayoutParams(
				Data.width * 9 / 10, Data.height * 101 / 133);
		lyriclp.setMargins(Data.width / 20, 0, 0, 0);
		lyricLinearLayout.addView(lyricList, lyriclp);
		workspace.addView(lyricLinearLayout);
		lyricList.setLongClickable(true);
	}

	/**
	 * Page 1: the bilingual text, with font, size and spacing taken from the cached settings.
	 */
	public void initTranslate() {
		ScrollView scrollView = new ScrollView(context);
		LinearLayout translateLL = new LinearLayout(context);
		translateLL.setOrientation(LinearLayout.VERTICAL);
		LayoutParams textlp = new LinearLayout.LayoutParams(Data.width * 9 / 10,
				LayoutParams.WRAP_CONTENT);
		textlp.setMargins(Data.width / 20, 0, Data.width / 20, 0);
		trans = new TextView(context);
		trans.setTextColor(context.getResources().getColor(R.color.textcolor));
		trans.setLineSpacing(lineSpacing, 1);
		trans.setTextSize(textSize);
		trans.setTypeface(font);
		translateLL.addView(trans, textlp);
		scrollView.addView(translateLL);
		workspace.addView(scrollView);
	}

	/**
	 * Page 2: word notes. They use their own asset font, which setTextProperty leaves untouched so
	 * reSetting does not replace it.
	 */
	public void initWords() {
		wordsLL = new LinearLayout(context);
		ScrollView wordScroll = new ScrollView(context);
		words = new TextView(context);
		LayoutParams wordlp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		wordlp.setMargins(Data.width / 20, 0, Data.width / 20, 0);
		setTextProperty(words);
		words.setTypeface(Typeface.createFromAsset(context.getAssets(),
				"font/micross.ttf"));
		words.setTextColor(context.getResources().getColor(R.color.textcolor));
		wordsLL.addView(words, wordlp);
		wordScroll.addView(wordsLL);
		workspace.addView(wordScroll);
	}

	/**
	 * Page 3: details under a clickable image that opens a web page through an ACTION_VIEW intent.
	 */
	public void initSpecial() {
		detailLL = new LinearLayout(context);
		ScrollView detailScroll = new ScrollView(context);
		details = new TextView(context);
		ImageView school = new ImageView(context);

		LayoutParams speciallp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		speciallp.setMargins(Data.width / 20, 0, Data.width / 20, 0);
		LayoutParams adlp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		adlp.setMargins(Data.width / 20, Data.height / 40, Data.width / 20, 0);
		detailLL.setOrientation(LinearLayout.VERTICAL);
		setTextProperty(details);
		details.setTextColor(context.getResources().getColor(R.color.textcolor));
		school.setImageResource(R.drawable.link);
		school.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("http://m.school.example/zt/app/?type=4&sid=");
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				context.startActivity(it);
			}
		});
		detailLL.addView(school, adlp);
		detailLL.addView(details, speciallp);
		detailScroll.addView(detailLL);
		workspace.addView(detailScroll);
	}

	/**
	 * Needs article to be loaded, so it is called from setData. The old exercise page is removed
	 * first, so a rebuild never stacks pages. Because pages 0 to 3 already exist, the new flipper
	 * lands at screen EXERCISE.
	 */
	public void initExercise() {
		if (exerciseFlipper != null)
			workspace.removeView(exerciseFlipper);
		exerciseViews = null;
		exerciseFlipper = null;
		exercises = article.getExercise();
		if (ownExercise) {
			exerciseFlipper = new MyFlipper(context, null);
			exerciseViews = new ExerciseView[exercises.size()];
			// exerciseNum is one counter shared by every page's next and previous handlers. With 3
			// exercises, next moves 0 to 1 to 2 and then does nothing; previous stops at 0.
			exerciseNum = 0;
			for (int i = 0, size = exercises.size(); i < size; i++) {

				exerciseViews[i] = new ExerciseView(context);
				exerciseViews[i].setExercise(exercises.get(i), i,
						exercises.size());
				exerciseFlipper.addView(exerciseViews[i].getView());
				exerciseViews[i].getNext().setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								if (exerciseNum < exercises.size() - 1) {
									exerciseFlipper
											.snapToScreen(++exerciseNum);
								}
							}
						});
				exerciseViews[i].getPrevious().setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								if (exerciseNum > 0) {
									exerciseFlipper
											.snapToScreen(--exerciseNum);
								}
							}
						});
			}
			RelativeLayout.LayoutParams previouslp = new RelativeLayout.LayoutParams(dip2px(40), dip2px(40));
			previouslp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			previouslp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			previouslp.bottomMargin = dip2px(4);
			RelativeLayout.LayoutParams nextlp = new RelativeLayout.LayoutParams(dip2px(40), dip2px(40));
			nextlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			nextlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			nextlp.bottomMargin = dip2px(4);
			RelativeLayout.LayoutParams backlp = new RelativeLayout.LayoutParams(Data.width, dip2px(50));
			backlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			// The flipper starts on the first exercise, matching exerciseNum being reset to 0.
			exerciseFlipper.setToScreen(0);
			workspace.addView(exerciseFlipper);
		}
	}

	/**
	 * buttonRL holds the seek row plus the cancel, previous and next buttons. The three buttons
	 * start GONE, and showButtons swaps them in for the seek row in select mode.
	 */
	public void initController() {
		buttonRL = new RelativeLayout(context);
		buttonRL.setBackgroundResource(R.drawable.lyriclist_button_unselect);
		seekbarLL = new LinearLayout(context);
		seekbarLL.setOrientation(LinearLayout.HORIZONTAL);
		currentTime = new TextView(context);
		totalTime = new TextView(context);
		seekBar = new SeekBar(context);

		start = new Button(context);
		start.setBackgroundDrawable(ButtonSelector.getDrawable(context,
				R.drawable.play, R.drawable.play2));

		start.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles between play and pause, with the icon showing the action the next tap
				// will take.
				if (isPlaying) {
					v.setBackgroundDrawable(ButtonSelector.getDrawable(context,
							R.drawable.play, R.drawable.play2));
					player.pause();
					isPlaying = false;
				} else {
					v.setBackgroundDrawable(ButtonSelector.getDrawable(context,
							R.drawable.pause, R.drawable.pause2));
					if (player == null)
						Toast.makeText(context, R.string.initNotFinished,
								Toast.LENGTH_SHORT).show();
					else {
						player.play();
						isPlaying = true;
					}
				}
			}
		});
		seekBar.setProgressDrawable(context.getResources().getDrawable(
				R.drawable.seekbar_style));
		seekBar.setThumb(context.getResources().getDrawable(
				R.drawable.thumb_normal));
		seekBar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				index = 0;
			}
		});
		// The bar's value is turned into milliseconds as it moves, and the seek happens only when
		// the touch ends. For example, a 120000 ms track at progress 50 of max 100 gives
		// 120000*50/100 = 60000.
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			int progress;

			@Override
			public void onProgressChanged(SeekBar seekBar, int progressValue,
					boolean fromUser) {
				if (player != null && player.mediaplayer != null) {
					progress = player.mediaplayer.getDuration()
							* progressValue / seekBar.getMax();
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				player.mediaplayer.seekTo(progress);

			}
		});
		currentTime.setText("00:00");
		currentTime.setTextColor(context.getResources().getColor(R.color.white));
		currentTime.setTextSize(10);
		currentTime.setBackgroundColor(Color.TRANSPARENT);
		totalTime.setTextSize(10);
		totalTime
				.setTextColor(context.getResources().getColor(R.color.white));
		totalTime.setBackgroundColor(Color.TRANSPARENT);
		LayoutParams buttonlp = new LayoutParams(Data.width / 8,
				Data.width / 8);
		buttonlp.setMargins(Data.width / 80, 0, 0, 0);
		LayoutParams seekBarlp = new LayoutParams(Data.width * 31 / 48,
				Data.height * 3 / 100);
		LayoutParams textlp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		seekBarlp.setMargins(Data.width / 40, Data.height / 40,
				Data.width / 40, 0);

		seekbarLL.addView(start, buttonlp);
		seekbarLL.addView(currentTime);
		seekbarLL.addView(seekBar, seekBarlp);
		seekbarLL.addView(totalTime, textlp);

		previous = new Button(context);
		next = new Button(context);
		cancel = new Button(context);

		cancel.setVisibility(View.GONE);
		cancel.setBackgroundDrawable(ButtonSelector.getDrawable(context,
				R.drawable.button_cancel, R.drawable.button_cancel2));

		previous.setVisibility(GONE);
		previous.setBackgroundDrawable(ButtonSelector.getDrawable(context,
				R.drawable.back, R.drawable.back2));

		next.setVisibility(GONE);
		next.setBackgroundDrawable(ButtonSelector.getDrawable(context,
				R.drawable.next, R.drawable.next2));
		// Gives cancel an id so the RelativeLayout rules below can place previous to its left and
		// next to its right.
		cancel.setId(100);
		// Hides the three buttons, restarts the current article from 0 and brings back the seek
		// row.
		cancel.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						disappear(cancel);
						disappear(previous);
						disappear(next);
						if (player != null) {
							player.mediaplayer.seekTo(0);
							player.play();
							isPlaying = true;
							start.setBackgroundDrawable(ButtonSelector
									.getDrawable(context, R.drawable.pause,
											R.drawable.pause2));
						}
						seekbarLL.setVisibility(VISIBLE);
					}
				});
		previous.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Steps back through the range and wraps to the last article. With from=3 and
				// to=7, position 0 becomes -1, which wraps to 7-3 = 4.
				Data.position--;
				if (Data.position < 0)
					Data.position = Data.to - Data.from;
				alterArticle();
			}
		});
		next.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Steps forward and wraps to the first article. With from=3 and to=7, position 4
				// becomes 5, and 5+3 > 7, so it resets to 0.
				Data.position++;
				if (Data.position + Data.from > Data.to)
					Data.position = 0;
				alterArticle();

			}
		});

		RelativeLayout.LayoutParams cancellp = new RelativeLayout.LayoutParams(dip2px(40),
				RelativeLayout.LayoutParams.FILL_PARENT);
		cancellp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		cancellp.bottomMargin = dip2px(4);
		cancellp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		RelativeLayout.LayoutParams nextlp = new RelativeLayout.LayoutParams(dip2px(40),
				RelativeLayout.LayoutParams.FILL_PARENT);
		nextlp.addRule(RelativeLayout.RIGHT_OF, cancel.getId());
		nextlp.addRule(RelativeLayout.ALIGN_TOP, cancel.getId());
		nextlp.leftMargin = Data.width / 10;
		nextlp.bottomMargin = dip2px(4);
		RelativeLayout.LayoutParams prelp = new RelativeLayout.LayoutParams(dip2px(40),
				RelativeLayout.LayoutParams.FILL_PARENT);
		prelp.addRule(RelativeLayout.LEFT_OF, cancel.getId());
		prelp.addRule(RelativeLayout.ALIGN_TOP, cancel.getId());
		prelp.rightMargin = Data.width / 10;
		prelp.bottomMargin = dip2px(4);

		buttonRL.addView(seekbarLL);
		buttonRL.addView(cancel, cancellp);
		buttonRL.addView(previous, prelp);
		buttonRL.addView(next, nextlp);
	}

	/**
	 * Returns 1 on success and 0 on failure, and only the missing-file case shows a message. It
	 * builds data from a leading blank pair and then, for each kept line, "n. original", a blank
	 * line, the translation and a blank line.
	 */
	public int loadData() {
		filename = Data.getName();
		try {
			article = new Article(filename);
		} catch (FileNotFoundException e) {
			// This runs off the UI thread (GetArticle, or LessonList's task that builds this
			// view), so the Toast is shown through the UI thread.
			context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, "文件被损坏，请重新导入。", Toast.LENGTH_SHORT).show();
				}
			});
			return 0;
		} catch (IOException e) {
			return 0;
		}
		ownExercise = article.getExercise().size() != 0;
		data = new StringBuilder("\n\n");
		Iterator<timelrc> it = article.lrclist.iterator();
		// Numbering counts kept lines only. For lines A (no translation), B and C, the text reads
		// "1. B" then "2. C".
		int lineNumber = 1;
		while (it.hasNext()) {
			timelrc t = it.next();
			// leading lines without a translation are skipped
			if (lineNumber == 1 && t.getTranslation().equals(""))
				continue;
			data.append(lineNumber + ". " + t.getOriginal() + "\n");
			data.append("\n");
			data.append(t.getTranslation() + "\n");
			data.append("\n");
			lineNumber++;
		}
		return 1;
	}

	/**
	 * Runs on the UI thread once loadData has returned 1. A fresh Player is bound to the seek bar
	 * and this view each time. The adapter is created once and afterwards only invalidated, so its
	 * rows reread the new article.
	 */
	public void setData() {

		player = null;
		player = new Player(seekBar);
		player.setLyricList(getLyricList());
		player.setArticle(article.getMP3Url());
			/**歌词标题**/
			title.setText(Data.getTitle());
			/**原文**/
		if (lrcAdapter == null) {
			lrcAdapter = new LyricAdapter();
			lyricList.setAdapter(lrcAdapter);
		} else {
			lrcAdapter.notifyDataSetInvalidated();
		}
		/**双语**/
		trans.setText(data);
		/**单词**/
		setColorWord();

			/**详解**/
		details.setText(article.getDetail());
			/**习题**/
		// initExercise also drops the previous article's exercise screen when this one has none.
		initExercise();
		if (ownExercise) {
			// The tab and its divider come back after an article without exercises removed them.
			if (exercise.getParent() == null) {
				selectionLL.addView(lines[3]);
				selectionLL.addView(exercise);
			}
		} else {
			selectionLL.removeView(exercise);
			selectionLL.removeView(lines[3]);
		}
			// isPlaying survives the switch, so playback continues into the new article.
			if (isPlaying)
				player.play();
		// Closes the dialog that MyAnimListener opened before the load.
		if (progressDialog != null)
			progressDialog.dismiss();
	}

	public void setTotalTime(String s) {
		totalTime.setText(s);
		totalTime.invalidate();
	}

	/**
	 * The position is in milliseconds. For 75000, minutes are "0"+1 = "01" and seconds are 15,
	 * giving "01:15". The loop finds the first time point above the position and selects the line
	 * before it. With points 0, 5000 and 9000 and position 6000, i=2 and index=1. Before the first
	 * point, index is -1 and nothing is highlighted.
	 */
	public void setLrc(int position) {
		if (currentView == 0) {
			String min = "0" + position / 1000 / 60; // 当前时间(分)
			StringBuilder sec = new StringBuilder("");
			if ((position / 1000) % 60 < 10)
				sec.append("0" + (position / 1000) % 60); // 每分钟秒数
			else
				sec.append(position / 1000 % 60);
			currentTime.setText(min + ":" + sec);
			currentTime.invalidate();
			for (int i = 0, size = article.lrclist.size(); i < size; i++) {
				if (position < article.lrclist.get(i).getTimePoint()) {
					if (i == 0 || position >= article.lrclist.get(i - 1).getTimePoint()) { // 在index的歌词区间之内
						index = i - 1;
						if (index != -1) {
							// Adapter rows are offset by one blank row. Scrolling to index-2 (or
							// index-1 for larger text) keeps the current line a little below the
							// top instead of at it.
							if (index > 2) {
								if (textSize <= 15)
									lyricList.setSelection(index - 2);
								else
									lyricList.setSelection(index - 1);
							} else
								lyricList.setSelection(0);
							lrcAdapter.setSelection(index);
							lrcAdapter.notifyDataSetInvalidated();
						}
						break;
					}
				} else if (i == article.lrclist.size() - 1 && position > article.lrclist.get(i).getTimePoint()) {
					index = i;
					lrcAdapter.setSelection(index);
					lrcAdapter.notifyDataSetInvalidated();
					break;
				}

			}

		}
	}

	/**
	 * Both fades last 500 ms. close keeps its end state, so the WorkSpace stays hidden until open
	 * runs after the load. Both share one listener, which acts only on close.
	 */
	public void initAnimation() {
		open = new AlphaAnimation(0, 1);
		open.setDuration(500);
		open.setAnimationListener(new MyAnimListener());
		close = new AlphaAnimation(1, 0);
		close.setDuration(500);
		close.setAnimationListener(new MyAnimListener());
		close.setFillAfter(true);
	}

	/**
	 * Resets the time display, hides the select-mode buttons if shown and starts the close fade;
	 * the actual load starts when that fade ends.
	 */
	public void alterArticle() {
		currentTime.setText("00:00");
		seekBar.setProgress(0);
		if (cancel.getVisibility() == View.VISIBLE) {
			disappear(cancel);
			disappear(previous);
			disappear(next);
			seekbarLL.setVisibility(VISIBLE);
		}
		workspace.startAnimation(close);
	}

	/**
	 * Chooses the end-of-track action by play mode: select shows the three buttons, sequence
	 * advances with the same wrap as next, and one restarts the current article.
	 */
	public void showButtons() {
		switch (playMode) {
		case Setting.PLAYMODE_SELECT:
			seekbarLL.setVisibility(GONE);
			appear(next);
			appear(previous);
			appear(cancel);
			break;
		case Setting.PLAYMODE_SEQUENCE:
			Data.position++;
			if (Data.position + Data.from > Data.to)
				Data.position = 0;
			alterArticle();
			break;
		case Setting.PLAYMODE_ONE:
			if (player != null) {
				player.mediaplayer.seekTo(0);
				player.play();
				isPlaying = true;
				start.setBackgroundDrawable(ButtonSelector.getDrawable(context,
						R.drawable.pause, R.drawable.pause2));
			}
			break;
		}

	}

	/**
	 * Shows first so the shared AnimationLoader in-animation is visible.
	 */
	public void appear(View v) {
		v.setVisibility(VISIBLE);
		v.startAnimation(AnimationLoader.inAnim);
	}

	public void disappear(View v) {
		v.startAnimation(AnimationLoader.outAnim);
		v.setVisibility(GONE);
	}

	/**
	 * doInBackground runs loadData off the UI thread, and onPostExecute runs on it. In the flow
	 * shown, MyAnimListener creates progressDialog before execute, so it is set here.
	 */
	public class GetArticle extends AsyncTask<Void, Void, Integer> {

		@Override
		protected Integer doInBackground(Void... params) {
			return loadData();
		}

		@Override
		protected void onPostExecute(Integer result) {
			// A failed load closes the dialog and leaves the screen; the old article is not
			// filled in or played again.
			if (result == 0) {
				progressDialog.dismiss();
				goBack();
				return;
			}
			setData();
			workspace.startAnimation(open);
			super.onPostExecute(result);
		}
	}

	/**
	 * Adds a blank row before and after the lines. With 10 lines, getCount is 12, rows 0 and 11
	 * are empty, and row p shows lrclist entry p-1.
	 */
	private class LyricAdapter extends BaseAdapter {
		int selection = -1; // 当前选中行

		public LyricAdapter() {
		}

		@Override
		public int getCount() {
			return article.lrclist.size() + 2;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new TextView is made for every row and settings are applied each time, so
			// invalidating the adapter after reSetting shows the new size, alignment and font.
			TextView lyricline = new TextView(context);
			// the first and last rows stay empty as padding
			if (position != 0 && position != article.lrclist.size() + 1) {
				String text = article.lrclist.get(position - 1).getOriginal();
				lyricline.setText(text);
				lyricline.setTextColor(context.getResources().getColor(
						R.color.textcolor));
				lyricline.setFadingEdgeLength(0);
				setTextProperty(lyricline);
				lyricline.setGravity(align);
				lyricline.setWidth(Data.width * 9 / 10);
				lyricline.setPadding(0, 0, 0, dip2px(5));
				lyricline.setTag(position - 1);
				lyricline.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The tag holds the lyric index. A click seeks to that line's time point
						// only while playing.
						int lineIndex = (Integer) v.getTag();
						if (isPlaying) {
							index = lineIndex;
							player.mediaplayer.seekTo(article.lrclist.get(
									lineIndex).getTimePoint());
						}
					}
				});
				// selection is set by setLrc; -1 leaves every row transparent.
				if (position - 1 == selection)
					lyricline.setBackgroundResource(R.color.lyric_lesson_back);
				else
					lyricline.setBackgroundColor(Color.TRANSPARENT);
				lyricline.setTextColor(context.getResources().getColor(
						R.color.textcolor));

			}
			return lyricline;
		}

		public void setSelection(int s) {
			selection = s;
		}
	}

	class MyAnimListener implements Animation.AnimationListener {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		/**
		 * Only the close fade triggers a load. It reuses one progress dialog, stops the current
		 * music, then starts GetArticle.
		 */
		@Override
		public void onAnimationEnd(Animation animation) {
			if (animation == close) {
				if (progressDialog == null) {
					progressDialog = new ProgressDialog(context);
					progressDialog.setMessage(context
							.getText(R.string.loading));
				}
				progressDialog.show();
				player.stopmusic();
				GetArticle getArticle = new GetArticle();
				getArticle.execute();

			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

	}

	/**
	 * Each "[" to "]" span, brackets included, becomes grey at 0.9 size. The text after "]"
	 * becomes grey at 0.7 size up to the position Check.indexOfNextNumber returns, or to the end
	 * when it returns -1. The search then resumes just after the "]".
	 */
	private void setColorWord() {

		String temp = article.getWords();
		int from = 0;
		SpannableString word = new SpannableString(temp);
		while ((from = temp.indexOf("[", from)) != -1) {
			int to = temp.indexOf("]", from + 1);
			word.setSpan(new ForegroundColorSpan(Color.rgb(155, 155, 155)), from, to + 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			word.setSpan(new RelativeSizeSpan(0.9f), from, to + 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			from = to + 1;
			int toC = Check.indexOfNextNumber(temp, from);
			if (toC == -1)
				toC = temp.length();
			word.setSpan(new RelativeSizeSpan(0.7f), from, toC,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			word.setSpan(new ForegroundColorSpan(Color.rgb(155, 155, 155)), from, toC,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		words.setText(word);
	}

	/**
	 * Reloads every cached setting and reapplies it to the three text pages and the list.
	 * lrcAdapter is only set by setData.
	 */
	public void reSetting() {
		textSize = settingdialog.getTextSize();
		align = settingdialog.getAlign();
		lineSpacing = settingdialog.getLineSpacing();
		font = settingdialog.getFont();
		playMode = settingdialog.getPlayMode();
		setColorWord();
		setTextProperty(trans);
		setTextProperty(words);
		setTextProperty(details);
		lrcAdapter.notifyDataSetInvalidated();
	}

	/**
	 * Skips the typeface for words so its own asset font stays.
	 */
	public void setTextProperty(TextView tv) {
		if (tv != words) {
			tv.setTypeface(font);
		}
		tv.setTextSize(textSize);
		tv.setLineSpacing(lineSpacing, 1);
	}

	/**
	 * Pauses from outside only when playing, and resets the button to the play icon.
	 */
	public void pause() {
		if (isPlaying) {
			start.setBackgroundResource(R.drawable.play);
			player.pause();
			isPlaying = false;
		}
	}

	/**
	 * Resets every tab to unselected and highlights the one at destination, relying on buttonlist
	 * order matching the tab constants.
	 */
	public void setButtonBack(int destination) {
		for (TextView b : buttonlist) {
			b.setBackgroundResource(R.drawable.lyriclist_button_unselect);
			b.setTextColor(Color.WHITE);
		}
		TextView currentButton = buttonlist.get(destination);
		currentButton.setBackgroundResource(R.drawable.lyriclist_button_back);
		currentButton.setTextColor(Color.BLACK);
	}

	/**推动WorkSpace移动**/
	public void flipperMove(int destination) {
		// Recording currentView here makes setLrc stop updating while another page is shown.
		workspace.snapToScreen(destination);
		currentView = destination;
	}

	/**
	 * Stops the music, tags child 1 of the Library's flipper with 1, slides back to the previous
	 * screen and removes a third child if there is one.
	 */
	public void goBack() {
		if (player != null)
			player.stopmusic();

		context.flipper.setInAnimation(AnimationLoader.leftin);
		context.flipper.setOutAnimation(AnimationLoader.rightout);
		context.flipper.getChildAt(1).setTag(1);
		context.flipper.showPrevious();
		if (context.flipper.getChildCount() > 2) {
			context.flipper.removeViewAt(2);
		}
	}

	/**
	 * Scales by screen density and truncates. At density 1.5, 40 dp gives 60 px.
	 */
	public int dip2px(int dp) {
		return (int) (dp * (context.getResources().getDisplayMetrics().density));
	}

	/**
	 * Returns this instance; setData passes it to the Player.
	 */
	public LyricList getLyricList() {
		return this;
	}
}
