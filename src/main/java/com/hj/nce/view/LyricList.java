/*
 * Builds a lesson screen as a vertical stack: a title bar, a tab strip, a horizontally paged
 * WorkSpace and a playback controller bar. The constructor builds the title, tab strip and
 * controller, then reads display settings from the Setting dialog. initView must then build the
 * pages, because each page method adds itself to the WorkSpace that initView creates. alterArticle
 * runs loadData on an AsyncTask, and setData then fills the adapters and attaches a new Player.
 * setLrc highlights the sentence for a playback position, and showButtons applies the chosen play
 * mode; the tab buttons, swipe callback and flipperMove keep the tab indicators in step with the
 * visible page.
 */
package com.hj.nce.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.hj.nce.Library;
import com.hj.nce.R;
import com.hj.nce.TipsActivity;
import com.hj.nce.adapter.LyricAdapter;
import com.hj.nce.adapter.SentenceAdapter;
import com.hj.nce.adapter.WordAdapter;
import com.hj.nce.module.RuntimeData;
import com.hj.nce.structure.Article;
import com.hj.nce.structure.Exercise;
import com.hj.nce.structure.NCE;
import com.hj.nce.utils.AnimationLoader;
import com.hj.nce.utils.ConstantData;
import com.hj.nce.utils.Converter;
import com.hj.nce.utils.Player;
import com.hj.nce.utils.PrefUtil;
import com.quavivik.common.util.LogUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedList;

public class LyricList extends LinearLayout {
	/**
	 * These constants are both the tab button ids and the WorkSpace screen indices, so they must
	 * match the order in which initView and initExercise add pages: original 0, translation 1,
	 * words 2, special 3, exercises 4.
	 */
	private static final int ORIGINAL = 0;
	private static final int TRANSLATION = 1;
	private static final int WORD = 2;
	private static final int SPECIAL = 3;
	private static final int EXERCISE = 4;

	int leftMargin = 5;
	private View viewOrigin;
	private View viewTranslated;
	private View viewSpecial;
	private View viewWord;
	private View viewExercise;

	/**
	 * The host whose flipper goBack drives and whose handlerOpenTips is called on every window
	 * visibility change.
	 */
	private Library context;
	View root;
	private View view;
	private WorkSpace workspace;
	private LyricAdapter lrcAdapter;
	private LinearLayout lyricLinearLayout;
	private Article article;
	/**
	 * Index into article.lrclist of the current sentence; set by a tap on the original list and by
	 * setLrc.
	 */
	private int index = 1;
	public Player player;
	private String filename;
	private int textSize;
	private int align;
	private int lineSpacing;
	private SpannableString detailSS;
	private int playMode;
	private Setting settingdialog;
	/**
	 * Only flipperMove assigns this, so a page reached by swiping is not recorded here; initView
	 * restores the WorkSpace to this page when it rebuilds.
	 */
	private int currentView = 0;
	// 各种控件
	private ImageButton start;
	private SeekBar seekBar;
	private ListView listOrigin;
	private WordAdapter mWordAdapter;
	private SentenceAdapter mSentenceAdapter;
	private TextView details;
	private LinearLayout detailLL;
	private ViewGroup buttonRL;
	private TextView currentTime;
	private TextView lyTitle;
	/**
	 * Play state as the UI tracks it. setData and GetArticle restart playback when it is true, so
	 * changing the article or audio keeps playing.
	 */
	private boolean isPlaying = false;
	private ProgressDialog progressDialog;
	private LinkedList<Exercise> exercises;
	/**
	 * Index of the visible exercise page, shared by every next/previous listener built in
	 * initExercise.
	 */
	private int exerciseNum;
	private Typeface font;

	/**
	 * Starts true and is reassigned by loadData for each article it loads.
	 */
	private boolean ownExercise = true;

	public LyricList(Library context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// The Setting dialog is created before the init calls because the title's settings button
		// and the reads below both use it.
		settingdialog = new Setting(context, this);
		// 各种初始化
		initTitle();
		initSelection();
		initController();
		setBackgroundResource(R.drawable.about_back);
		this.setOrientation(LinearLayout.VERTICAL);

		textSize = settingdialog.getTextSize();
		align = settingdialog.getAlign();
		lineSpacing = settingdialog.getLineSpacing();
		playMode = settingdialog.getPlayMode();
		font = settingdialog.getFont();
		if (lyricLinearLayout != null) {
			lyricLinearLayout.removeAllViews();
		}
	}

	/**
	 * 初始化标题
	 */
	public void initTitle() {
		// Inflated without a parent, so the title is not attached here; initView adds it as the
		// first child.
		root = inflate(context, R.layout.lyriclist_title, null);
		ImageButton lyBack = (ImageButton) root
				.findViewById(R.id.lyriclist_back);
		ImageButton lySet = (ImageButton) root.findViewById(R.id.lyriclist_set);
		lyTitle = (TextView) root.findViewById(R.id.ly_text);
		lyBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		lySet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 创建对话框
				if (!settingdialog.hasInited()) {
					settingdialog.initView(context);
				}
				settingdialog.show();
			}
		});
	}

	/**
	 * 初始化选择视图
	 */
	public void initSelection() {
		view = inflate(context, R.layout.rl_selection, null);
		Button btnOrigin = (Button) view.findViewById(R.id.btn_origin);
		Button btnTranslated = (Button) view.findViewById(R.id.btn_translated);
		Button btnSpecial = (Button) view.findViewById(R.id.btn_special);
		Button btnWord = (Button) view.findViewById(R.id.btn_word);
		Button btnExercise = (Button) view.findViewById(R.id.btn_exercise);
		// 初始化标识图标
		viewOrigin = view.findViewById(R.id.view_origin);
		viewTranslated = view.findViewById(R.id.view_translated);
		viewSpecial = view.findViewById(R.id.view_special);
		viewWord = view.findViewById(R.id.view_word);
		viewExercise = view.findViewById(R.id.view_exercise);
		// Replaces the layout id with the page constant, so each button's id equals the index of
		// the page it opens.
		btnOrigin.setId(ORIGINAL);
		btnOrigin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				flipperMove(ORIGINAL);

				viewOrigin.setVisibility(View.VISIBLE);
				viewTranslated.setVisibility(View.INVISIBLE);
				viewSpecial.setVisibility(View.INVISIBLE);
				viewWord.setVisibility(View.INVISIBLE);
				viewExercise.setVisibility(View.INVISIBLE);
			}
		});

		btnTranslated.setId(TRANSLATION);
		btnTranslated.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				viewOrigin.setVisibility(View.INVISIBLE);
				viewTranslated.setVisibility(View.VISIBLE);
				viewSpecial.setVisibility(View.INVISIBLE);
				viewWord.setVisibility(View.INVISIBLE);
				viewExercise.setVisibility(View.INVISIBLE);

				flipperMove(TRANSLATION);
			}
		});
		btnWord.setId(WORD);
		btnWord.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				viewOrigin.setVisibility(View.INVISIBLE);
				viewTranslated.setVisibility(View.INVISIBLE);
				viewSpecial.setVisibility(View.INVISIBLE);
				viewWord.setVisibility(View.VISIBLE);
				viewExercise.setVisibility(View.INVISIBLE);

				flipperMove(WORD);

			}
		});
		btnSpecial.setId(SPECIAL);
		btnSpecial.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				viewOrigin.setVisibility(View.INVISIBLE);
				viewTranslated.setVisibility(View.INVISIBLE);
				viewSpecial.setVisibility(View.VISIBLE);
				viewWord.setVisibility(View.INVISIBLE);
				viewExercise.setVisibility(View.INVISIBLE);

				flipperMove(SPECIAL);

			}
		});
		btnExercise.setId(EXERCISE);
		btnExercise.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				viewOrigin.setVisibility(View.INVISIBLE);
				viewTranslated.setVisibility(View.INVISIBLE);
				viewSpecial.setVisibility(View.INVISIBLE);
				viewWord.setVisibility(View.INVISIBLE);
				viewExercise.setVisibility(View.VISIBLE);

				flipperMove(EXERCISE);

			}
		});
	}

	/**
	 * 初始化主界面
	 */
	public void initView() {
		// Each call discards all children and creates a new WorkSpace, so the four page methods
		// below must run after the assignment or they would add to a null or stale workspace.
		removeAllViews();

		// 配置滚动页面
		workspace = new WorkSpace(context, null);
		// Swiping between pages only updates the indicator views; it does not change currentView.
		workspace.setOnWorkSpaceChangedListener(new WorkSpace.OnWorkSpaceChanged() {

			@Override
			public void onChanged(int currentScreen) {
				switch (currentScreen) {
				case ORIGINAL: {
					viewOrigin.setVisibility(View.VISIBLE);
					viewTranslated.setVisibility(View.INVISIBLE);
					viewSpecial.setVisibility(View.INVISIBLE);
					viewWord.setVisibility(View.INVISIBLE);
					viewExercise.setVisibility(View.INVISIBLE);
				}
					break;
				case TRANSLATION: {
					viewOrigin.setVisibility(View.INVISIBLE);
					viewTranslated.setVisibility(View.VISIBLE);
					viewSpecial.setVisibility(View.INVISIBLE);
					viewWord.setVisibility(View.INVISIBLE);
					viewExercise.setVisibility(View.INVISIBLE);
				}
					break;
				case WORD: {
					viewOrigin.setVisibility(View.INVISIBLE);
					viewTranslated.setVisibility(View.INVISIBLE);
					viewSpecial.setVisibility(View.INVISIBLE);
					viewWord.setVisibility(View.VISIBLE);
					viewExercise.setVisibility(View.INVISIBLE);
				}
					break;
				case SPECIAL: {
					viewOrigin.setVisibility(View.INVISIBLE);
					viewTranslated.setVisibility(View.INVISIBLE);
					viewSpecial.setVisibility(View.VISIBLE);
					viewWord.setVisibility(View.INVISIBLE);
					viewExercise.setVisibility(View.INVISIBLE);
				}
					break;
				case EXERCISE: {
					viewOrigin.setVisibility(View.INVISIBLE);
					viewTranslated.setVisibility(View.INVISIBLE);
					viewSpecial.setVisibility(View.INVISIBLE);
					viewWord.setVisibility(View.INVISIBLE);
					viewExercise.setVisibility(View.VISIBLE);
				}
					break;
				default:
					break;
				}
			}
		});

		// 初始化四个主要页面
		initLyricList();
		initTranslate();
		initWords();
		initSpecial();

		workspace.setToScreen(currentView);

		workspace.setBackgroundResource(R.drawable.app_backgroud);
		LinearLayout.LayoutParams buttonlp = new LinearLayout.LayoutParams(
				RuntimeData.getInstance().getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
		// Width is the screen width minus a 5 dip margin on each side, and the height is 0 with
		// weight 1, so the pager fills the space between the tab strip and the controller. For
		// example, 720 px at density 2 gives 700 px.
		LinearLayout.LayoutParams lyriclp = new LinearLayout.LayoutParams(
				RuntimeData.getInstance().getWidth() - dip2px(5) * 2, 0, 1f);

		workspace.setPadding(0, 0, 0, 0);

		addView(root);
		addView(view);
		addView(workspace, lyriclp);
		addView(buttonRL, buttonlp);
		setBackgroundResource(R.drawable.app_backgroud);

	}

	/**
	 * Rounds to the nearest pixel by adding 0.5 before truncating. For example, 5 dip at density
	 * 1.5 is 7.5 + 0.5, which gives 8, whereas the int overload below gives 7.
	 */
	public int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * 初始化原文逐句视图
	 */
	public void initLyricList() {
		View view = inflate(context, R.layout.list_lyricorigin, null);
		listOrigin = (ListView) view.findViewById(R.id.origin_list);
		listOrigin.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A tap only seeks while playing; position indexes article.lrclist, and the size
				// check guards against a list shorter than the adapter's rows.
				if (isPlaying) {
					index = position;
					if (article != null && article.lrclist != null
							&& article.lrclist.size() > index) {
						player.mediaplayer
								.seekTo(article.lrclist.get(index).getTimePoint());
					}
				}
			}
		});
		workspace.addView(view);
	}

	/**
	 * 初始化译文逐句视图
	 */
	public void initTranslate() {

		ListView listView = new ListView(context);
		listView.setVerticalScrollBarEnabled(false);
		listView.setBackgroundResource(R.drawable.app_backgroud);
		listView.setDividerHeight(0);
		listView.setDivider(null);
		listView.setCacheColorHint(Color.TRANSPARENT);
		mSentenceAdapter = new SentenceAdapter(context);
		listView.setAdapter(mSentenceAdapter);
		workspace.addView(listView);
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		// Runs on both showing and hiding of the window, so the settings tip is requested on each
		// change.
		context.handlerOpenTips(TipsActivity.TIP_SETTINGS);
	}

	/**
	 * 初始化词汇视图
	 */
	public void initWords() {
		ListView listView = new ListView(context);
		listView.setVerticalScrollBarEnabled(false);
		listView.setBackgroundResource(R.drawable.app_backgroud);
		listView.setDividerHeight(0);
		listView.setDivider(null);
		listView.setCacheColorHint(Color.TRANSPARENT);
		mWordAdapter = new WordAdapter(context);
		listView.setAdapter(mWordAdapter);
		workspace.addView(listView);

	}

	/**
	 * 初始化特色解析视图
	 */
	public void initSpecial() {

		detailLL = new LinearLayout(context);
		ScrollView detailScroll = new ScrollView(context);
		detailScroll.setVerticalScrollBarEnabled(false);
		detailScroll.setBackgroundResource(R.drawable.app_backgroud);
		details = new TextView(context);
		ImageView school = new ImageView(context);

		LinearLayout.LayoutParams speciallp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// The link image and the text both get side margins of one twentieth of the screen width,
		// for example 36 px on a 720 px screen; the image also gets a top margin of one fortieth
		// of the screen height.
		speciallp.setMargins(RuntimeData.getInstance().getWidth() / 20, 0, RuntimeData.getInstance()
				.getWidth() / 20, 0);
		LinearLayout.LayoutParams adlp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		adlp.setMargins(RuntimeData.getInstance().getWidth() / 20, RuntimeData.getInstance()
				.getHeight() / 40, RuntimeData.getInstance().getWidth() / 20, 0);
		detailLL.setOrientation(LinearLayout.VERTICAL);
		details.setTextSize(textSize);
		// lineSpacing is extra pixels added to each line, and the 1.5 factor multiplies the font's
		// line height.
		details.setLineSpacing(lineSpacing, 1.5f);

		details.setTextColor(context.getResources().getColor(R.color.textcolor));
		school.setImageResource(R.drawable.link);

		school.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Uri uri = Uri
						.parse("http://m.school.example/zt/app/?type=4&sid=");
				// Opens the fixed address in whichever activity handles ACTION_VIEW for it.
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
	 * 初始化练习视图
	 */
	private MyFlipper exerciseFlipper;
	private ExerciseView[] exerciseViews;

	public void initExercise() {
		// The previous article's exercise page is taken out first so the WorkSpace never holds
		// two; when the new article has none, it stays removed and nothing replaces it.
		if (exerciseFlipper != null) {
			workspace.removeView(exerciseFlipper);
		}
		exercises = article.getExercise();
		// ownExercise is set in loadData from whether the article has exercises, and that is the
		// only assignment in this class.
		if (ownExercise) {
			exerciseFlipper = new MyFlipper(context, null);
			exerciseFlipper
					.setBackgroundResource(R.drawable.app_backgroud);
			int exerciseSize = exercises.size();
			exerciseViews = new ExerciseView[exerciseSize];
			// Reset together with setToScreen(0) below so the shared counter matches the page
			// shown.
			exerciseNum = 0;
			for (int i = 0; i < exerciseSize; i++) {
				exerciseViews[i] = new ExerciseView(context);
				exerciseViews[i].setExercise(exercises.get(i), i, exerciseSize);
				this.exerciseFlipper.addView(exerciseViews[i].getView());

				exerciseViews[i].getNext().setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Clamps at the last page; with 3 exercises, Next on page 2 does
								// nothing.
								if (exerciseNum < exercises.size() - 1) {
									exerciseNum++;
									exerciseFlipper.snapToScreen(exerciseNum);
								}
							}
						});
				exerciseViews[i].getPrevious().setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (exerciseNum > 0) {
									exerciseNum--;
									exerciseFlipper.snapToScreen(exerciseNum);
								}
							}
						});
			}
			RelativeLayout.LayoutParams previouslp = new RelativeLayout.LayoutParams(
					dip2px(40), dip2px(40));
			previouslp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			previouslp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			previouslp.bottomMargin = dip2px(4);
			RelativeLayout.LayoutParams nextlp = new RelativeLayout.LayoutParams(
					dip2px(40), dip2px(40));
			nextlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			nextlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			nextlp.bottomMargin = dip2px(4);

			RelativeLayout.LayoutParams backlp = new RelativeLayout.LayoutParams(
					RuntimeData.getInstance().getWidth(), dip2px(50));
			backlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			// Start the flipper on the first exercise, the page the exerciseNum reset above refers
			// to.
			exerciseFlipper.setToScreen(0);
			workspace.addView(exerciseFlipper);
		}
	}

	/**
	 * 初始化音乐播放控制部分
	 */
	public void initController() {
		// 布局填充
		View view = inflate(context, R.layout.detail_controler, null);
		// 显示播放时长
		currentTime = (TextView) view.findViewById(R.id.media_time);
		// The whole inflated controller is kept so initView can add it as the bottom child at full
		// screen width.
		buttonRL = (ViewGroup) view;
		// 播放开始与暂停按钮
		start = (ImageButton) view.findViewById(R.id.media_controler);
		// When no player exists yet, the icon still switches to pause, a toast is shown, and
		// isPlaying stays false.
		start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 如果播放器正在播放，则停下来
				if (isPlaying) {
					// 设置start按钮
					start.setImageResource(R.drawable.play);
					if (player != null) {
						player.pause();
					}
					isPlaying = false;
				} else {
					start.setImageResource(R.drawable.pause);
					if (player == null) {
						Toast.makeText(context, R.string.initNotFinished, Toast.LENGTH_SHORT).show();
					} else {
						player.play();
						isPlaying = true;
					}
				}
			}
		});

		// 设置SeekBar
		seekBar = (SeekBar) view.findViewById(R.id.media_seekbar);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			// Target position in ms, derived from the bar only while the media is playing. For
			// example, bar max 100, progress 25 and duration 200000 give 50000.
			int progress;

			// 改变时执行的方法
			public void onProgressChanged(SeekBar bar, int barProgress, boolean fromUser) {
				// 判断播放器是否已初始化
				if (player != null && player.mediaplayer != null
						&& player.mediaplayer.isPlaying()) {
					// 更新参数
					progress = barProgress
							* player.mediaplayer.getDuration()
							/ bar.getMax();
				}
			}

			// 开始被拖动时执行的方法
			public void onStartTrackingTouch(SeekBar bar) {

			}

			// 停止被拖动时执行的方法
			public void onStopTrackingTouch(SeekBar bar) {
				// 如果播放器在播放则在该时长进行播放，否则播放并设置start按钮，并播放
				if (player == null || player.mediaplayer == null) {
					return;
				}
				// While playing, the seek uses progress tracked during the drag; otherwise
				// playback starts first and the seek is computed from the bar's final position.
				if (player.mediaplayer.isPlaying()) {
					player.mediaplayer.seekTo(progress);
				} else {
					start.setImageResource(R.drawable.pause);
					player.play();
					isPlaying = true;
					// progress follows the bar only while playing; the position is taken from the bar
					player.mediaplayer.seekTo(bar.getProgress()
							* player.mediaplayer.getDuration() / bar.getMax());
				}
			}
		});

		// 选择音频按钮
		RadioGroup radioGroup = (RadioGroup) view
				.findViewById(R.id.media_radio_group);
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == R.id.media_en) {
							PrefUtil.putSelectMp3(true, context);
						} else {
							PrefUtil.putSelectMp3(false, context);
						}
						// Changing the audio choice reloads the whole article so the Player picks
						// up the other MP3 selection.
						alterArticle();
					}
				});

		// When called from the constructor, article is still null, so this always takes the
		// disabled branch there.
		if (article != null && article.isHasallRes()) {
			radioGroup.setEnabled(true);
			if (PrefUtil.getSelectMp3(context)) {
				radioGroup.check(R.id.media_en);
			} else {
				radioGroup.check(R.id.media_usa);
			}
		} else {
			radioGroup.setEnabled(false);
		}
	}

	/**
	 * 加载资源
	 * 
	 * @return 是否加载成功
	 */
	public int loadData() {
		// Runs on the AsyncTask's background thread. It returns 1 on success and 0 when neither
		// the normal load nor the fallback to the old resource directory succeeds; only
		// FileNotFoundException triggers the fallback.
		filename = ConstantData.getName();
		try {
			if (article != null) {
				article = null;
			}
			article = new Article(context, filename);
		} catch (FileNotFoundException e) {
			try {
				article = new Article(filename, ConstantData.OLD_RESOURCE_DIR);
			} catch (Exception e1) {
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
		// Must be set before setData reads it to decide whether to rebuild the exercise page.
		ownExercise = article.getExercise().size() != 0;
		String detail = article.getDetail();
		// 标记替换为等长空白，下标与原文保持一致
		detailSS = new SpannableString(detail.replace("[b]", "   ")
				.replace("[/b]", "    ").replace("[u]", "   ")
				.replace("[/u]", "    "));
		int count = 0;
		// Finds each [b]...[/b] pair in the raw text. For example, in "a[b]xy[/b]" the opening tag
		// is at 1, the closing tag at 6, and the bold span covers 4 to 6 ("xy"); the search
		// resumes at 9. An opening tag with no closing tag ends the loop.
		for (;;) {
			count = detail.indexOf("[b]", count);
			if (count == -1) {
				break;
			}
			int n = detail.indexOf("[/b]", count + 3);
			if (n == -1) {
				break;
			}
			detailSS.setSpan(new StyleSpan(Typeface.BOLD), count + 3, n,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			count = n + 3;
		}
		count = 0;
		// The underline pass works the same way and independently of the bold pass, so text can be
		// both bold and underlined.
		for (;;) {
			count = detail.indexOf("[u]", count);
			if (count == -1) {
				break;
			}
			int n = detail.indexOf("[/u]", count + 3);
			if (n == -1) {
				break;
			}
			detailSS.setSpan(new UnderlineSpan(), count + 3, n,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			count = n + 3;
		}
		return 1;
	}

	/**
	 * 更新音乐播放器资源
	 */
	public void setData() {
		// Runs on the UI thread after loadData. It stops the old player, binds a new Player to the
		// seek bar, and then fills every page from the loaded article.
		if (player != null) {
			player.stopmusic();
		}
		player = null;
		player = new Player(seekBar);
		if (article != null) {
			player.setLyricList(getLyricList());
			player.setArticle(article.getMP3Url());
			lyTitle.setText(ConstantData.getTitle());
			// 设置逐句原文
			lrcAdapter = new LyricAdapter(context);
			lrcAdapter.setData(article.lrclist);
			listOrigin.setAdapter(lrcAdapter);
			// 设置逐句译文
			mSentenceAdapter.setData(article);
			mSentenceAdapter.notifyDataSetChanged();
			// 设置单词
			mWordAdapter.setData(article.getWords());
			mWordAdapter.notifyDataSetChanged();

			// 设置特色解析

			details.setText(detailSS);
			// 设置练习; an article without exercises takes away the previous article's page

			if (ownExercise || exerciseFlipper != null) {
				initExercise();
			}
			if (isPlaying) {
				player.play();
			}
		}
		// The dialog is dismissed even when article is null, so the loading indicator never stays
		// up after setData.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}

	}

	/**
	 * Shows "now / total" only while playing; when not playing, or when any call throws (for
	 * example, no player yet), the label is hidden and reset to zero times.
	 */
	public void setCurrentTime() {
		try {
			if (player.mediaplayer.isPlaying()) {
				currentTime.setVisibility(View.VISIBLE);
				int total = player.mediaplayer.getDuration();
				int now = player.mediaplayer.getCurrentPosition();
				currentTime.setText(Converter.getDurationStringLong(now) + " / "
						+ Converter.getDurationStringLong(total));
			} else {
				currentTime.setVisibility(View.GONE);
				currentTime.setText(Converter.getDurationStringLong(0) + " / "
						+ Converter.getDurationStringLong(0));

			}
		} catch (Exception e) {
			e.printStackTrace();
			currentTime.setVisibility(View.GONE);
			currentTime.setText(Converter.getDurationStringLong(0) + " / "
					+ Converter.getDurationStringLong(0));

		}
	}
	
	/**
	 * 设置逐句的单行歌词
	 * @param position
	 */
	public void setLrc(int position) {
		// Highlights the last sentence whose time point is at or before position. With points [0,
		// 3000, 6000] and position 4500, index 2 is the first point above 4500 and the previous
		// one is not, so index becomes 1. Before the first point, index becomes -1 and nothing
		// changes.
		setCurrentTime();
		int size = article.lrclist.size();

		for (int i = 0; i < size; i++) {
			if (position < article.lrclist.get(i).getTimePoint()) {
				if (i == 0 || position >= article.lrclist.get(i - 1).getTimePoint()) {
					index = i - 1;
					if (index == -1) {
						return;
					} else {
						// Keeps the current sentence a few rows below the top: two rows above it
						// are shown for text size 15 or less, one row otherwise. For example,
						// index 5 at size 14 scrolls to row 3; indices 0 to 2 keep the list at the
						// top.
						if (index > 2) {
							if (textSize <= 15) {
								listOrigin.setSelection(index - 2);
							} else {
								listOrigin.setSelection(index - 1);
							}
						} else {
							listOrigin.setSelection(0);
						}
						lrcAdapter.setSelection(index);

						lrcAdapter.notifyDataSetInvalidated();
						return;
					}
				}
			} else {
				// Past the last time point, the last sentence is highlighted without scrolling.
				// For example, position 7000 with a last point of 6000 gives index 2; a position
				// exactly equal to the last point changes nothing.
				if (i == article.lrclist.size() - 1) {
					if (position > article.lrclist.get(i).getTimePoint()) {
						index = i;
						lrcAdapter.setSelection(index);

						lrcAdapter.notifyDataSetInvalidated();
						return;
					}
				} else {
					continue;
				}
			}
		}
	}

	/**
	 * 切换音频文件
	 */
	public void alterArticle() {
		// Must run on the UI thread, since it shows a dialog and starts an AsyncTask. The dialog
		// is created once and reused for every reload.
		setCurrentTime();
		seekBar.setProgress(0);
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(context.getText(R.string.loading));
		}
		progressDialog.show();
		if (player != null) {
			player.stopmusic();
		}
		GetArticle getArticle = new GetArticle();
		getArticle.execute();
	}

	/**
	 * 异步加载文件
	 * 
	 */
	public class GetArticle extends AsyncTask<Void, Void, Integer> {

		@Override
		protected Integer doInBackground(Void... params) {
			return loadData();
		}

		@Override
		protected void onPostExecute(Integer result) {
			// On a failed load, the screen is left through goBack and the loading dialog is
			// closed.
			if (result == 0) {
				goBack();
				progressDialog.dismiss();
				return;
			}
			setData();

			// After setData, the list is scrolled to the top and the highlight is cleared with -1
			// until setLrc picks a sentence.
			listOrigin.setSelection(0);
			if (lrcAdapter != null) {
				lrcAdapter.setSelection(-1);

				lrcAdapter.notifyDataSetInvalidated();
			}
			// The player that setData created is stopped and replaced by another bound to the same
			// seek bar and audio.
			if (player != null) {
				player.stopmusic();
			}
			player = null;
			player = new Player(seekBar);
			player.setLyricList(getLyricList());
			if (article != null) {
				player.setArticle(article.getMP3Url());
			}
			if (isPlaying) {
				start.setImageResource(R.drawable.pause);
				if (player == null) {
					Toast.makeText(context, R.string.initNotFinished, Toast.LENGTH_SHORT).show();
				} else {
					player.play();
					isPlaying = true;
					super.onPostExecute(result);
				}
			}
		}

	}
	
	public void showButtons() {
		// 0: 播放结束后停止；1: 顺序播放下一篇；2: 单篇循环
		LogUtils.i("cc", "playMode" + playMode);
		// The break after the switch makes this loop run exactly once.
		while (true) {
			switch (playMode) {
			case Setting.PLAYMODE_SELECT:
				// 停止播放并复位
				if (player != null) {
					currentTime.setVisibility(View.GONE);
					isPlaying = false;

					seekBar.setProgress(0);

					lrcAdapter.setSelection(-1);

					lrcAdapter.notifyDataSetInvalidated();
					start.setImageResource(R.drawable.play);
				}
				break;
			case Setting.PLAYMODE_SEQUENCE:
				// 加文章标号
				ConstantData.position = ConstantData.position + 1;
				// 判断NCE1是否已经达到最大值
				if (ConstantData.nce == NCE.NCE1) {
					if (ConstantData.position > 11) {
						ConstantData.position = 0;
					}
				} else {
					// 判断是否要超过终点
					if (ConstantData.position + ConstantData.from > ConstantData.to) {
						ConstantData.position = 0;
					}
				}
				alterArticle();

				break;
			case Setting.PLAYMODE_ONE:
				if (player != null) {
					// Replays the same audio from its start and shows the pause icon.
					player.mediaplayer.seekTo(0);
					player.play();
					isPlaying = true;
					start.setImageResource(R.drawable.pause);
				}
				break;
			default:
				break;
			}
			break;
		}

	}

	public void appear(View v) {
		v.setVisibility(View.VISIBLE);
		v.startAnimation(AnimationLoader.inAnim);
	}

	public void disappear(View v) {
		// The view is set to GONE right after the out animation starts.
		v.startAnimation(AnimationLoader.outAnim);
		v.setVisibility(View.GONE);
	}

	/**
	 * Re-reads every setting after the dialog changes them. The new playMode takes effect at the
	 * next showButtons call; the text settings are pushed to the details view and the three
	 * adapters reload.
	 */
	public void reSetting() {
		textSize = settingdialog.getTextSize();
		align = settingdialog.getAlign();
		lineSpacing = settingdialog.getLineSpacing();
		font = settingdialog.getFont();
		playMode = settingdialog.getPlayMode();

		details.setTextSize(textSize);
		details.setLineSpacing(lineSpacing, 1.5f);

		mWordAdapter.reload();
		mSentenceAdapter.reload();
		lrcAdapter.reload();
	}

	/**
	 * Does nothing unless playing, so player is only touched while isPlaying is true.
	 */
	public void pause() {
		if (isPlaying) {
			start.setImageResource(R.drawable.play);
			player.pause();
			isPlaying = false;
		}
	}

	/**
	 * Flipper作用的移动
	 * 
	 * @param destination
	 *            需要移动到的目标
	 */
	public void flipperMove(int destination) {
		// Records the page so that a later initView reopens the same tab.
		workspace.snapToScreenInner(destination);
		currentView = destination;
	}

	public void goBack() {
		if (player != null) {
			player.stopmusic();
		}
		// Returns the host's flipper to the previous child with left-in and right-out animations,
		// tags child 1 with 1, and drops any child at index 2 when there are more than two.
		context.flipper.setInAnimation(AnimationLoader.leftin);
		context.flipper.setOutAnimation(AnimationLoader.rightout);
		context.flipper.getChildAt(1).setTag(1);
		context.flipper.showPrevious();
		if (context.flipper.getChildCount() > 2) {
			context.flipper.removeViewAt(2);
		}
	}

	/**
	 * Truncates instead of rounding. For example, 40 dip at density 1.5 is exactly 60, but 5 dip
	 * gives 7.
	 */
	public int dip2px(int i) {
		return (int) (context.getResources().getDisplayMetrics().density * i);
	}

	public LyricList getLyricList() {
		return this;
	}

}
