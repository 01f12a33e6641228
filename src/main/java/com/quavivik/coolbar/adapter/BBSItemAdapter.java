/*
 * Feeds a list view of forum topics from a list of models, or shows one placeholder row instead
 * while loading, when there is no network, or when the result is empty. Callers switch between
 * these modes through the public setters; each setter sets the three mode flags and calls
 * notifyDataSetChanged. For real rows, newView inflates the item layout and keeps its views in a
 * ViewHolder stored as the row tag. bindView copies one model into shared fields and uses them to
 * choose badges, audio, image, summary and like state. Audio plays through one BBSMediaPlayer,
 * whose listener flags drive the icons of the row at current_position, and likes are posted by a
 * background task that animates a plus one when it succeeds.
 */
package com.quavivik.coolbar.adapter;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.account.AccountManager;
import com.quavivik.coolbar.R;
import com.quavivik.coolbar.media.BBSMediaPlayer;
import com.quavivik.coolbar.model.BBSItemModel;
import com.quavivik.coolbar.net.HttpResultDataModel;
import com.quavivik.coolbar.utils.BBSUtil;
import com.quavivik.coolbar.utils.DeviceUtils;
import com.quavivik.coolbar.utils.ImageLoader;
import com.quavivik.coolbar.utils.JsonMaker;
import com.quavivik.coolbar.utils.LogUtils;
import com.quavivik.coolbar.utils.StringUtils;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

public class BBSItemAdapter extends BindableAdapter<BBSItemModel> implements
		BBSMediaPlayer.MediaListener {

	public static final String TAG = "BBSItemAdapter";

	private Activity mContext;
	private ArrayList<BBSItemModel> mBBSItemModelList;
	private BBSItemModel mBBSItemModel;
	private ImageLoader mImageLoader;

	/**
	 * Topic type values compared with mTopicType in bindView: 0 lets every badge show, while 2 and
	 * 9 each allow only their own badge.
	 */
	private final int ALL_TOPIC_TYPE = 0;
	private final int HOT_TOPIC_TYPE = 2;
	private final int BEST_TOPIC_TYPE = 9;

	/**
	 * Content line limits: 5 when a row has an image but no audio, 3 when it has both; without an
	 * image, bindView leaves the default of 3.
	 */
	private final int MAX_LINE = 5;
	private final int MAX_LINE_HAS_AUDIO = 3;

	/**
	 * Per-bind scratch flags, rewritten for each row in bindView, so they only hold meaning for
	 * the row currently being bound.
	 */
	private boolean isHasAudio = false;
	private boolean isHasImage = false;

	/**
	 * Position of the row whose audio was last requested; -1 means no row has been chosen yet, so
	 * every row shows the plain play icon.
	 */
	private int current_position = -1;
	private int mTopicType;
	/**
	 * Number of pinned items at the head of the list, used to decide where the wide divider after
	 * the pinned block goes.
	 */
	private int mTopDataNum;

	private BBSMediaPlayer mBbsMediaPlayer;
	/**
	 * Shared audio state for the row at current_position, set by the click listener and by the
	 * media player callbacks.
	 */
	private boolean isDownloading = false;
	private boolean isPlaying = false;
	private boolean isLike = false;

	/**
	 * Per-row strings filled by initItemData, where null becomes "", so bindView can call equals
	 * on them without a null check.
	 */
	private String mIsTop = null;
	private String mIsHot = null;
	private String mIsBest = null;
	private String mImagePath = null;
	private String mBBSSumary = null;
	private String mLastReplyName = null;
	private String mLastReplyTime = null;
	private String mReplyNum = null;
	private String mRateNum = null;

	/**
	 * The three mode flags; every setter sets at most one of them and clears the others, and any
	 * one being set turns the list into a single placeholder row.
	 */
	private boolean isDataNull = false;
	private boolean isNoNet = false;
	private boolean mIsLoading = false;

	public BBSItemAdapter(Activity context) {
		super(context);
		// The two constructors get the player in different ways: this one takes the shared
		// instance and the other creates a new one.
		mBbsMediaPlayer = BBSMediaPlayer.getInstance();
		mContext = context;
		mImageLoader = ImageLoader.getInstance(context);
	}

	public BBSItemAdapter(Activity context,
			ArrayList<BBSItemModel> bbsItemList) {
		super(context);
		mBbsMediaPlayer = new BBSMediaPlayer();
		mContext = context;
		this.mBBSItemModelList = bbsItemList;
		mImageLoader = ImageLoader.getInstance(context);
	}

	@Override
	public int getCount() {
		int result = 0;
		// In placeholder mode the count is 1, so exactly one empty, no-network or loading row is
		// drawn. A null list with no flags set gives 0.
		if (isDataNull || isNoNet || mIsLoading) {
			result = 1;
			return result;
		}
		if (this.mBBSItemModelList != null) {
			isDataNull = false;
			isNoNet = false;
			mIsLoading = false;
			result = this.mBBSItemModelList.size();
		}
		return result;
	}

	@Override
	public BBSItemModel getItem(int positon) {
		// Placeholder rows have no model, so callers get null here instead of an index into the
		// list.
		if (isDataNull || isNoNet || mIsLoading) {
			return null;
		}
		return mBBSItemModelList.get(positon);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Type 0 is empty, 1 is no network, 2 is loading and 3 is a normal topic row; the count of
		// 4 below must match so the list recycles each layout only into its own type.
		if (isDataNull) {
			return 0;
		}

		if (isNoNet) {
			return 1;
		}

		if (mIsLoading) {
			return 2;
		} else {
			return 3;
		}
	}

	@Override
	public int getViewTypeCount() {
		return 4;
	}

	@Override
	public boolean isEnabled(int position) {
		// Placeholder rows cannot be clicked or selected.
		if (isDataNull || isNoNet || mIsLoading)
			return false;
		else
			return super.isEnabled(position);
	}

	@Override
	public View newView(LayoutInflater inflater, final int position,
			ViewGroup container) {
		View result = null;
        
		// Placeholder rows get their layout and no ViewHolder, which is why bindView returns early
		// in these modes before reading the tag.
		if (isDataNull || isNoNet || mIsLoading) {
			if (isDataNull) {
				result = inflater.inflate(R.layout.bbs_list_nohot_view, null);
			} else if (isNoNet) {
				result = inflater.inflate(R.layout.bbs_loading_fail_view, null);
			} else {
				result = inflater.inflate(R.layout.loading_view, null);
			}
		} else {
			ViewHolder viewHolder = new ViewHolder();
			result = inflater.inflate(R.layout.bbs_cover_listview_item, null);
			viewHolder.bbsStatusImageView = (ImageView) result
					.findViewById(R.id.bbs_status);
			viewHolder.bbsImageImageView = (ImageView) result
					.findViewById(R.id.bbs_image);
			viewHolder.bbsAudioplayRelativeLayout = (RelativeLayout) result
					.findViewById(R.id.audiobutton_relativelayout);
			viewHolder.bbsTitleTextView = (TextView) result
					.findViewById(R.id.bbs_title);
			viewHolder.bbsContentTextView = (TextView) result
					.findViewById(R.id.bbs_content);
			viewHolder.bbsLastReplynameTextView = (TextView) result
					.findViewById(R.id.bbs_last_replyname);
			viewHolder.bbsLastReplytimeTextView = (TextView) result
					.findViewById(R.id.bbs_last_replytime);
			viewHolder.bbsReplynumTextView = (TextView) result
					.findViewById(R.id.bbs_replynum);
			viewHolder.bbsLineView = result.findViewById(R.id.line_view);
			viewHolder.bbsLikeImageView = (ImageView) result
					.findViewById(R.id.bbs_like_image_view);
			viewHolder.bbsLikeNumTextView = (TextView) result
					.findViewById(R.id.bbs_like_num_textview);
			viewHolder.bbsBottomView = (RelativeLayout) result
					.findViewById(R.id.bottom_view);
			viewHolder.bbsWideDividerView = result
					.findViewById(R.id.bbs_list_wide_divider);
			viewHolder.bbsNarrowDividerView = result
					.findViewById(R.id.bbs_list_narrow_divider);
			viewHolder.bbsContentLinearLayout = result
					.findViewById(R.id.bbs_item_content_linearlayout);
			viewHolder.bbsAudioPlayRelativeLayout = (RelativeLayout) result
					.findViewById(R.id.audiobutton_relativelayout);
			viewHolder.bbsAudioTimeTextView = (TextView) result
					.findViewById(R.id.audiotime_textview);
			viewHolder.bbsAudioPlayImageView = (ImageView) result
					.findViewById(R.id.audio_play_imageview);
			viewHolder.bbsAudioLoadingImageView = (ImageView) result
					.findViewById(R.id.audio_progress_imageview);
			viewHolder.bbsAudioPlayingImageView = (ImageView) result
					.findViewById(R.id.audio_playing_imageview);
			viewHolder.bbsPlusOneView = result
					.findViewById(R.id.plus_one_view);
			viewHolder.blankForAudioLocationView = result
					.findViewById(R.id.blank_view_for_audio_location);
			// The holder goes in the default tag; bindView reads it back and casts it, so a real
			// row must always come from this branch.
			result.setTag(viewHolder);

		}

		return result;
	}

	@Override
	public void bindView(BBSItemModel item, int position, View row) {
		// The model is taken from the adapter's own list by position, and the passed-in item is
		// not used.
		if (isDataNull || isNoNet || mIsLoading || row == null) {
			return;
		}
		mBBSItemModel = mBBSItemModelList.get(position);
		if (mBBSItemModel == null) {
			return;
		}
		// The topic ID goes under a keyed tag, so it does not replace the ViewHolder held in the
		// default tag.
		row.setTag(R.id.tag_bbsItem, mBBSItemModel.getTopicID());
		// Order matters: initItemData must fill the shared strings before the badge checks below
		// call equals on them. iniListener installs a new player listener on every bind, replacing
		// the previous one.
		iniListener();
		initItemData();

		final ViewHolder viewHolder = (ViewHolder) row.getTag();
		viewHolder.bbsAudioPlayRelativeLayout
				.setOnClickListener(new PlayOnclicklistener(position,
						mBBSItemModel));
		viewHolder.bbsAudioLoadingImageView
				.setBackgroundResource(R.anim.audio_progress_round_animation);
		viewHolder.bbsAudioPlayingImageView
				.setBackgroundResource(R.anim.audio_playing_animation);
		// Every visibility is reset to the normal layout first, because a recycled row may still
		// carry the pinned layout from another topic.
		viewHolder.bbsContentLinearLayout.setVisibility(View.VISIBLE);
		viewHolder.bbsNarrowDividerView.setVisibility(View.GONE);
		viewHolder.bbsWideDividerView.setVisibility(View.VISIBLE);
		viewHolder.bbsContentTextView.setVisibility(View.VISIBLE);
		viewHolder.bbsBottomView.setVisibility(View.VISIBLE);
		viewHolder.bbsLineView.setVisibility(View.VISIBLE);

		viewHolder.bbsContentTextView.setMaxLines(3);
		// Set the Item status

		LogUtils.d(TAG, "mIsHot: " + mIsHot);
		LogUtils.d(TAG, "mTopicType: " + mTopicType);
		// 置顶
		if (mIsTop.equals("true") && mTopicType == ALL_TOPIC_TYPE) {
			// The wide divider only appears under the last pinned row. With mTopDataNum = 3,
			// positions 0 and 1 hide it and position 2 shows it, which separates the pinned block
			// from the rest.
			if (position < mTopDataNum - 1) {
				viewHolder.bbsWideDividerView.setVisibility(View.GONE);
			} else {
				viewHolder.bbsWideDividerView.setVisibility(View.VISIBLE);
			}
			// Pinned rows in the all-topics list collapse to a title line: content, bottom bar and
			// line are hidden, and a narrow divider is shown instead.
			viewHolder.bbsLineView.setVisibility(View.GONE);
			viewHolder.bbsNarrowDividerView.setVisibility(View.VISIBLE);
			viewHolder.bbsBottomView.setVisibility(View.GONE);
			viewHolder.bbsContentLinearLayout.setVisibility(View.GONE);
			viewHolder.bbsStatusImageView.setVisibility(View.VISIBLE);
			viewHolder.bbsStatusImageView
					.setBackgroundResource(R.drawable.bbs_tag_stick);
		}
		// 热门
		else if (mIsHot.equals("true")
				&& (mTopicType == HOT_TOPIC_TYPE || mTopicType == ALL_TOPIC_TYPE)) {
			viewHolder.bbsContentLinearLayout.setVisibility(View.VISIBLE);
			viewHolder.bbsStatusImageView.setVisibility(View.VISIBLE);
			viewHolder.bbsStatusImageView
					.setBackgroundResource(R.drawable.bbs_tag_hot);
		}
		// 精华
		else if (mIsBest.equals("true")
				&& (mTopicType == BEST_TOPIC_TYPE || mTopicType == ALL_TOPIC_TYPE)) {
			viewHolder.bbsContentLinearLayout.setVisibility(View.VISIBLE);
			viewHolder.bbsStatusImageView.setVisibility(View.VISIBLE);
			viewHolder.bbsStatusImageView
					.setBackgroundResource(R.drawable.bbs_tag_essence);
		} else {
			viewHolder.bbsStatusImageView.setVisibility(View.GONE);
		}
		// Set the Topic Title
		if (mBBSItemModel.getTitle() != null
				&& mBBSItemModel.getTitle().toString() != "") {
			viewHolder.bbsTitleTextView.setText(mBBSItemModel.getTitle()
					.toString());
		}

		// 判断是否有音频
		if (TextUtils.isEmpty(mBBSItemModel.getAudioPath())
				|| mBBSItemModel.getAudioPath().equals("null")) {
			isHasAudio = false;
			viewHolder.bbsAudioplayRelativeLayout.setVisibility(View.GONE);
		} else {
			isHasAudio = true;
			viewHolder.bbsAudioplayRelativeLayout.setVisibility(View.VISIBLE);
			if (TextUtils.isEmpty(mBBSItemModel.getAudioTime())
					|| mBBSItemModel.getAudioTime().equals("null")) {
				viewHolder.bbsAudioTimeTextView.setText("");
			} else {
				// The length gets a trailing double quote mark, e.g. an audio time of "12" shows
				// as 12".
				viewHolder.bbsAudioTimeTextView.setText(mBBSItemModel
						.getAudioTime() + "\"");
			}
		}

		// 判断是否有图片
		if (TextUtils.isEmpty(mImagePath)) {
			isHasImage = false;
			viewHolder.bbsImageImageView.setVisibility(View.GONE);
			// With audio but no image, a blank view is shown so the audio button keeps its
			// position where the image would be.
			if (isHasAudio) {
				viewHolder.blankForAudioLocationView.setVisibility(View.VISIBLE);
			} else {
				viewHolder.blankForAudioLocationView.setVisibility(View.GONE);
			}
		} else {
			isHasImage = true;
			viewHolder.bbsImageImageView.setVisibility(View.VISIBLE);
			if (!isHasAudio) {
				viewHolder.bbsContentTextView.setMaxLines(MAX_LINE);
			} else {
				viewHolder.bbsContentTextView.setMaxLines(MAX_LINE_HAS_AUDIO);
			}
			// mImagePath and this call both read getThumbImg, so the image loads from the same
			// value that made it visible; pic_normal is passed for the loader to use as its
			// placeholder.
			mImageLoader.DisplayImage(mBBSItemModel.getThumbImg(),
					viewHolder.bbsImageImageView, R.drawable.pic_normal);
			viewHolder.blankForAudioLocationView.setVisibility(View.GONE);
		}

		// 判断内容是否空
		if (TextUtils.isEmpty(mBBSSumary)) {
			// An empty summary still keeps the text view visible, and empty, when an image is shown.
			if (isHasImage) {// 没有内容，有图片
				viewHolder.bbsContentTextView.setVisibility(View.VISIBLE);
				viewHolder.bbsContentTextView.setText("");
			} else {// 没有内容，也没有图片
				viewHolder.bbsContentTextView.setVisibility(View.GONE);
			}

		} else {
			// The summary is parsed as HTML, so its tags are rendered as formatting instead of
			// being shown as text.
			viewHolder.bbsContentTextView.setText(Html.fromHtml(mBBSSumary));
		}

		// Set the Like status
		if (mBBSItemModel.getIsRate() != null) {
			if (mBBSItemModel.getIsRate()) {
				isLike = true;
			} else {
				isLike = false;
			}
		} else {
			isLike = false;
		}
		// Set the last reply info, reply num and like num
		viewHolder.bbsLastReplynameTextView.setText(mLastReplyName);
		// The raw last-reply date string is formatted by StringUtils.secondToTime before display.
		String lastTime = StringUtils.secondToTime(mLastReplyTime, mContext);
		viewHolder.bbsLastReplytimeTextView.setText(lastTime);
		viewHolder.bbsReplynumTextView.setText(mReplyNum);
		viewHolder.bbsLikeNumTextView.setText(mRateNum);

		// A topic already liked gets a disabled like button, so only topics not yet liked can send
		// a like.
		viewHolder.bbsLikeImageView.setEnabled(!isLike);

		viewHolder.bbsLikeImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (!DeviceUtils.isNetwork(mContext)) {
					Toast.makeText(mContext, R.string.bbs_no_net,
							Toast.LENGTH_SHORT).show();
					return;
				}
				// The position is stored on the button tag because GetLikeAsyncTask reads it back
				// from there to find the model to post.
				viewHolder.bbsLikeImageView.setTag(position);
				new GetLikeAsyncTask().execute(viewHolder);
			}
		});

		// Only the row whose audio was last requested reflects the shared flags. The second block
		// overrides the first, so downloading wins over playing and the loading spinner is shown
		// alone.
		if (position == current_position) {
			// play animation

			if (isPlaying) {
				viewHolder.bbsAudioPlayingImageView.setVisibility(View.VISIBLE);
				viewHolder.bbsAudioPlayingImageView
						.setBackgroundResource(R.anim.audio_playing_animation);

				viewHolder.bbsAudioPlayImageView.setVisibility(View.GONE);
				viewHolder.bbsAudioLoadingImageView.setVisibility(View.GONE);
			} else {
				viewHolder.bbsAudioPlayImageView.setVisibility(View.VISIBLE);
				viewHolder.bbsAudioLoadingImageView.setVisibility(View.GONE);
				viewHolder.bbsAudioPlayingImageView.setVisibility(View.GONE);
			}

			// loading animation
			if (isDownloading) {
				viewHolder.bbsAudioLoadingImageView.setVisibility(View.VISIBLE);
				viewHolder.bbsAudioLoadingImageView
						.setBackgroundResource(R.anim.audio_progress_round_animation);

				viewHolder.bbsAudioPlayingImageView.setVisibility(View.GONE);
				viewHolder.bbsAudioPlayImageView.setVisibility(View.GONE);
			} else {
				if (isPlaying) {
					viewHolder.bbsAudioPlayingImageView
							.setVisibility(View.VISIBLE);
					viewHolder.bbsAudioPlayingImageView
							.setBackgroundResource(R.anim.audio_playing_animation);
					viewHolder.bbsAudioPlayImageView.setVisibility(View.GONE);
				} else {
					viewHolder.bbsAudioPlayImageView.setVisibility(View.VISIBLE);
					viewHolder.bbsAudioPlayingImageView
							.setVisibility(View.GONE);
				}
				viewHolder.bbsAudioLoadingImageView.setVisibility(View.GONE);
			}
		} else {
			// Every other row shows only the play icon, even if it was recycled from the active
			// row.
			viewHolder.bbsAudioPlayImageView.setVisibility(View.VISIBLE);
			viewHolder.bbsAudioPlayingImageView.setVisibility(View.GONE);
			viewHolder.bbsAudioLoadingImageView.setVisibility(View.GONE);
		}
	}

	private void initItemData() {
		// Each value falls back to "" when the model field is null, so the equals checks and
		// setText calls in bindView never get null.
		mIsHot = mBBSItemModel.getIsHot() != null ? mBBSItemModel.getIsHot()
				: "";
		mIsTop = mBBSItemModel.getIsTop() != null ? mBBSItemModel.getIsTop()
				: "";
		mIsBest = mBBSItemModel.getIsBest() != null ? mBBSItemModel.getIsBest()
				: "";
		mBBSSumary = mBBSItemModel.getSummary() != null ? mBBSItemModel
				.getSummary() : "";
		mLastReplyName = mBBSItemModel.getLastReplyUserName() != null ? mBBSItemModel
				.getLastReplyUserName() : "";
		mLastReplyTime = mBBSItemModel.getLastReplyDate() != null ? mBBSItemModel
				.getLastReplyDate() : "";
		mReplyNum = mBBSItemModel.getReplyNum() != null ? mBBSItemModel
				.getReplyNum() : "";
		mRateNum = mBBSItemModel.getRateSum() != null ? mBBSItemModel
				.getRateSum() : "";
		mImagePath = mBBSItemModel.getThumbImg() != null ? mBBSItemModel
				.getThumbImg() : "";
		
		isLike = false;
	}

	private void iniListener() {
		// onLoadFinish switches from loading to playing, and onFinish clears both flags. Each
		// callback then redraws the list so the active row's icons follow the player state.
		mBbsMediaPlayer.setListener(new BBSMediaPlayer.MediaListener() {

			@Override
			public void onLoadFinish() {
				isDownloading = false;
				isPlaying = true;
				notifyDataSetChanged();
			}

			@Override
			public void onFinish() {
				mBbsMediaPlayer.removeTimeRunnable();
				isDownloading = false;
				isPlaying = false;
				notifyDataSetChanged();
			}
		});
	}

	/**
	 * Replaces the shown data with a new list.
	 * 
	 * @param list
	 */
	public void setList(ArrayList<BBSItemModel> list, int topictype,
			int TopDataNum) {
		// The list reference is kept as given, not copied, so later changes through setEmptyList
		// or addListEle act on the caller's list object.
		this.mBBSItemModelList = list;
		this.mTopDataNum = TopDataNum;
		this.mTopicType = topictype;
		isDataNull = false;
		isNoNet = false;
		mIsLoading = false;
		notifyDataSetChanged();
	}

	public void setEmptyList() {
		isDataNull = true;
		isNoNet = false;
		mIsLoading = false;
		// The current list is cleared in place, which the caller that supplied it will also see.
		if (this.mBBSItemModelList != null) {
			this.mBBSItemModelList.clear();
		}
		notifyDataSetChanged();
	}

	public void setLoadingView() {
		mIsLoading = true;
		isDataNull = false;
		isNoNet = false;
		notifyDataSetChanged();
	}

	public void setNoNet() {
		isDataNull = false;
		isNoNet = true;
		mIsLoading = false;
		notifyDataSetChanged();
	}

	public int getListNum() {
		return mBBSItemModelList == null ? 0 : mBBSItemModelList.size();
	}

	/**
	 * Topic type and pinned count are updated even when the list is null, though nothing is
	 * redrawn then. The first batch becomes the list through setList; later batches are appended
	 * after the existing items.
	 */
	public void addListEle(ArrayList<BBSItemModel> list, int topicType,
			int TopDataNum) {
		this.mTopicType = topicType;
		this.mTopDataNum = TopDataNum;
		if (list != null) {
			isDataNull = false;
			if (mBBSItemModelList == null) {
				setList(list, mTopicType, TopDataNum);
			} else {
				Iterator<BBSItemModel> iterator = list.iterator();
				while (iterator.hasNext()) {
					BBSItemModel bbsItemDetail = iterator.next();
					mBBSItemModelList.add(bbsItemDetail);
				}
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * Captures the row's position and model at bind time, so a click acts on the topic that was
	 * shown when the row was bound.
	 */
	class PlayOnclicklistener implements View.OnClickListener {
		private int position;
		private BBSItemModel mBBSItemModel;

		public PlayOnclicklistener(int position, BBSItemModel mBBSItemModel) {
			this.position = position;
			this.mBBSItemModel = mBBSItemModel;
		}

		@Override
		public void onClick(View view) {

			if (!DeviceUtils.isNetwork(mContext)) {
				Toast.makeText(mContext, "当前网络不可用", Toast.LENGTH_SHORT).show();
				return;
			}

			// Three cases: tapping the active row while busy stops it; tapping another row stops
			// the current audio and starts a download for the new one; with nothing busy, a new
			// download starts. Each case redraws the list so the icons change at once.
			if (isPlaying || isDownloading) {
				if (current_position == position) {
					// same play button, stop current play
					BBSMediaPlayer.stop();
					isPlaying = false;
					isDownloading = false;
				} else {
					// different play button, stop current play, start new
					// play
					current_position = position;
					BBSMediaPlayer.stop();
					isPlaying = false;
					isDownloading = true;
					RequeryAudio(mBBSItemModel.getAudioPath());
				}

				notifyDataSetChanged();
			} else {
				// nothing playing, start new play
				current_position = position;
				isPlaying = false;
				isDownloading = true;
				RequeryAudio(mBBSItemModel.getAudioPath());
				notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onLoadFinish() {

	}

	@Override
	public void onFinish() {

	}

	public void finishAudio() {
		BBSMediaPlayer.stop();
	}

	/**
	 * playUrl runs on a new thread so the click handler returns at once; the listener callbacks
	 * report when loading and playback end.
	 */
	public void RequeryAudio(final String mBBSAudioPath) {

		Thread myThread = new Thread(new Runnable() {

			@Override
			public void run() {
				mBbsMediaPlayer.playUrl(mBBSAudioPath);

			}
		});
		myThread.start();
	}

	private String getToken() {
		String userToken = null;
		// The token is URL-encoded as UTF-8 before it goes into the like request parameters; if
		// that encoding throws, null is returned.
		try {
			userToken = URLEncoder.encode(
					AccountManager.instance().getUserToken(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return userToken;
	}

	private long getUserId() {
		return AccountManager.instance().getUserId();
	}

	/**
	 * Holds the views of one normal row, found once in newView so bindView does not look them up
	 * again.
	 */
	private static class ViewHolder {
		ImageView bbsStatusImageView;
		ImageView bbsImageImageView;
		RelativeLayout bbsAudioplayRelativeLayout;
		TextView bbsTitleTextView;
		TextView bbsContentTextView;
		View bbsLineView;
		RelativeLayout bbsAudioPlayRelativeLayout;
		TextView bbsAudioTimeTextView;
		ImageView bbsAudioPlayImageView;
		ImageView bbsAudioLoadingImageView;
		ImageView bbsAudioPlayingImageView;

		RelativeLayout bbsBottomView;
		TextView bbsLastReplynameTextView;
		TextView bbsLastReplytimeTextView;
		TextView bbsReplynumTextView;
		TextView bbsLikeNumTextView;
		ImageView bbsLikeImageView;
		View bbsPlusOneView;
		View bbsWideDividerView;
		View bbsNarrowDividerView;
		View bbsContentLinearLayout;
		View blankForAudioLocationView;
	}

	class GetLikeAsyncTask extends AsyncTask<ViewHolder, Void, Boolean> {

		ViewHolder mViewHolder;
		/**
		 * Default failure text, replaced by the server message when the response has status 10024
		 * or 100.
		 */
		String message = "点赞失败";
		int position = 0;

		@Override
		protected Boolean doInBackground(ViewHolder... params) {
			boolean result = false;
			mViewHolder = params[0];
			// The tag set in the click listener gives the list position; a missing tag falls back
			// to position 0.
			position = mViewHolder.bbsLikeImageView.getTag() != null ? Integer
					.valueOf(mViewHolder.bbsLikeImageView.getTag().toString())
					: 0;
			if (mBBSItemModelList.get(position) != null) {
				// A topic without an ID cannot be posted, so the task reports failure; the ID is
				// parsed as a long for the request.
				if (TextUtils.isEmpty(mBBSItemModelList.get(position)
						.getTopicID())) {
					return result;
				}
				long userID = getUserId();
				String mUserToken = getToken();
				Hashtable<String, Serializable> likeParams = BBSUtil
						.generateLikeClickParams(mContext, userID,
								Long.parseLong(mBBSItemModelList.get(position)
										.getTopicID()), mUserToken);
				String mPostData = BBSUtil.generateClassJSonParams(likeParams);
				String postResult = BBSUtil.postContentBody(
						BBSUtil.LEAGUE_RATE, mPostData);
				LogUtils.d(TAG, "postResult: " + postResult);
				// An empty response, the text "timeout", or a body that does not parse as a result
				// model all count as failure. Only status 100 counts as success; status 10024 only
				// replaces the message.
				if (!TextUtils.isEmpty(postResult)
						&& !postResult.equals("timeout")) {
					HttpResultDataModel httpResultDataModel = JsonMaker
							.fromJson(postResult, HttpResultDataModel.class);
					if (httpResultDataModel == null) {
						return result;
					}
					if (httpResultDataModel.getStatus() == 10024) {
						message = httpResultDataModel.getMsg();
					} else if (httpResultDataModel.getStatus() == 100) {
						message = httpResultDataModel.getMsg();
						result = true;
					}
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				// The new count is taken from the text view as shown (an empty count is 0) and
				// increased by 1. The model is updated too, so a later rebind shows the same value.
				final int rateNumber = TextUtils.isEmpty(mViewHolder.bbsLikeNumTextView.getText()) ? 0
						: Integer.valueOf(mViewHolder.bbsLikeNumTextView.getText().toString());
				// The button is disabled right away so the same row cannot send a second like
				// while the animation runs.
				mViewHolder.bbsLikeImageView.setEnabled(false);
				mBBSItemModelList.get(position).setIsRate(true);
				mBBSItemModelList.get(position).setRateSum(
						String.valueOf(rateNumber + 1));
				mViewHolder.bbsPlusOneView.setVisibility(View.VISIBLE);
				Animation plusOnefadeInAnimation = AnimationUtils
						.loadAnimation(mContext, R.anim.plus_one_in_set);
				plusOnefadeInAnimation.setFillAfter(true);
				final Animation plusOnefadeOutAnimation = AnimationUtils
						.loadAnimation(mContext, R.anim.plus_one_out_set);
				// When the fade-in ends, the new count is written to the text view and the plus
				// one fades out, so the number changes only after the plus one has been seen.
				plusOnefadeInAnimation
						.setAnimationListener(new Animation.AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {

							}

							@Override
							public void onAnimationRepeat(Animation animation) {

							}

							@Override
							public void onAnimationEnd(Animation animation) {
								mViewHolder.bbsLikeNumTextView
										.setText(String.valueOf(rateNumber + 1));
								mViewHolder.bbsPlusOneView
										.startAnimation(plusOnefadeOutAnimation);
							}
						});

				mViewHolder.bbsPlusOneView.setAnimation(plusOnefadeInAnimation);
				mViewHolder.bbsPlusOneView.startAnimation(plusOnefadeInAnimation);
				mViewHolder.bbsPlusOneView.setVisibility(View.INVISIBLE);
			} else {
				// On failure, the toast shows the server message if one was read, or the default
				// failure text otherwise.
				Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
			}
		}
	}

}
