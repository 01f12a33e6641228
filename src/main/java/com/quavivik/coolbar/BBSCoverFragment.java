/*
 * Shows a paged list of forum topics for one board under a header with a banner image and three
 * topic tabs, with pull-down to reload page one and pull-up to append the next page. On start it
 * requests the banner and, for the all-topics tab, first paints the list from a cached response
 * file before fetching page one from the network. Each list request stores the total count and the
 * raw JSON of pinned and regular items in fields. changeStringToList turns them into mBBSList with
 * pinned items first, and onHttpQuerySuccess replaces or appends the adapter's rows, advancing
 * mPage when a full page arrived. Results reach the views through UIHandler messages or direct
 * calls, and isDownloading blocks tab switches while a load runs; a worker thread fetches or
 * reuses cached post tags and hands them to mHandler, which opens the new-post screen.
 */
package com.quavivik.coolbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavivik.account.AccountManager;
import com.quavivik.coolbar.adapter.BBSItemAdapter;
import com.quavivik.coolbar.config.Config;
import com.quavivik.coolbar.media.BBSMediaPlayer;
import com.quavivik.coolbar.model.BBSItemDetail;
import com.quavivik.coolbar.model.BBSItemModel;
import com.quavivik.coolbar.model.CoverBannerModel;
import com.quavivik.coolbar.net.HttpAsynTask;
import com.quavivik.coolbar.net.HttpResultDataModel;
import com.quavivik.coolbar.utils.BBSPreference;
import com.quavivik.coolbar.utils.BBSUtil;
import com.quavivik.coolbar.utils.CommonParser;
import com.quavivik.coolbar.utils.DeviceUtils;
import com.quavivik.coolbar.utils.IOUtils;
import com.quavivik.coolbar.utils.ImageLoader;
import com.quavivik.coolbar.utils.JsonMaker;
import com.quavivik.coolbar.utils.LogUtils;
import com.quavivik.coolbar.views.CircleImageView;
import com.quavivik.util.AnimUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that owns the list, its header controls and every request feeding them; clicks on rows,
 * header buttons and the user area all come back to this class.
 */
@SuppressLint("HandlerLeak")
public class BBSCoverFragment extends SherlockFragment implements OnItemClickListener, OnClickListener{
	
	public static final String TAG = BBSCoverFragment.class.getSimpleName();
	
	/**
	 * The what codes DISMISS_LOADING_VIEW, PAST_BBS_DATA_LIST, TIME_OUT, BANNER_IMAGE_PATH and
	 * PAST_BBS_DATA_EMPTY are handled by UIHandler; DISMISS_LOADING_VIEW ends the pull animation
	 * and clears isDownloading.
	 */
	public final int DISMISS_LOADING_VIEW = 1002;
	
	public final int PAST_BBS_DATA_LIST = 1003;
	
	/**
	 * Sent by getCacheToUpdateUI when no cached list is used; it shows the no-network view only
	 * while the adapter has no rows, and turns pull-up loading off.
	 */
	public final int TIME_OUT = 4;
	
	public final int BANNER_IMAGE_PATH = 5;
	
	public static final int REFRESH_BBS_LIST = 103;
	
	public final int PAST_BBS_DATA_EMPTY = 6;
	
	/**
	 * Topic type values are sent with each list request, saved as the last topic type and reused
	 * as request codes when a topic is opened; essence and hot share one URL in postBBSRequest.
	 */
	public final int TOPIC_ALL = 0;
	
	public final int TOPIC_ESSENSE = 9;
	
	public final int TOPIC_HOT = 2;
	
	/**
	 * Error id that makes a failed list request show the not-found toast instead of the no-network
	 * one.
	 */
	public static final int LOAD_DATA_FAILED = 99999;
	
	private PullToRefreshListView mPullRefreshListView = null;
	
	private ListView listView = null;
	
	private View mHeaderView = null;
	
	private BBSItemAdapter mAdapter = null;
	
	private ArrayList<BBSItemModel> mBBSList = new ArrayList<BBSItemModel>();
	
	/**
	 * Page number of the next list request, starting at 1; reset to 1 for each reload and advanced
	 * by onHttpQuerySuccess only after a full page.
	 */
	private int mPage = 1;
	
	/**
	 * Number of pinned items at the head of mBBSList, passed to the adapter; it keeps its previous
	 * value when a response has no pinned data.
	 */
	private int mTopDataNum = 0;
	/**
	 * Total item count reported by the server; pull-up loading stops once the adapter holds this
	 * many rows.
	 */
	private int mBBSTotalNum = 0;
	private ImageLoader mImageLoader = null;
	
	/**
	 * Board id sent with list requests; tag lookups and the new-post extra use the same literal
	 * 142.
	 */
	private final long mLeagueId = 142;
	
	/**
	 * this is the request size
	 */
	private final int mPageSize = 10;
	
	/**
	 * Refreshed from AccountManager before each list request, so a login or logout is reflected in
	 * the next request.
	 */
	private long mUserId = 0;
	/**
	 * this is the banner picture url
	 */
	private String mBannerPicAddress = null;
	
	/**
	 * this is the bbs list api url
	 */
	private String mBBSHotUrl;
	
	/**
	 * string of bbs
	 */
	private String mTopDataJsonString;
	/**
	 * Raw JSON arrays from the latest response or the cache file, written by getCacheToUpdateUI
	 * and QueryBBSAsyntask and read by changeStringToList; both being null means the response
	 * carried no items.
	 */
	private String mDataJsonString;
	
	/**
	 * Set when a cache load or list request starts and cleared when its result, empty reply or
	 * failure is handled; displayTopic ignores tab taps while it is set.
	 */
	private boolean isDownloading = false;
	
	/**
	 * When true, every result replaces the adapter's list instead of appending, and pull-up
	 * loading is refused.
	 */
	private boolean mIsTimeOut = false;
	/**
	 * Banner parsed by BannerAsyncTask; mBannerUrl is the page the banner opens when tapped and
	 * stays null until a banner arrives.
	 */
	private CoverBannerModel mBannerModel = null;
	private String mBannerUrl = null;
	
	/**
	 * Request codes whose return makes onActivityResult reload the list with the last saved topic
	 * type.
	 */
	public static final int BBS_LOGIN = 101;

	public static final int BBS_LOGOUT = 100;
	
	/**
	 * Request code for the new-post screen, also compared as a result code that reloads the
	 * all-topics tab.
	 */
	public static final int BBS_NEW_POST = 102;
	
	private ImageView mBanner = null;
	private ImageButton mBackImageButton = null;
	
	private TextView userLogoutTV = null;
	private TextView usernameTV = null;

	private CircleImageView mAvatarCicleImageView = null;
	private ImageView hasMessageIV = null;

	private LinearLayout userinfoLL = null;
	private RelativeLayout sendContnetRL = null;

    private Button stickBtn = null;
	private Button hotBtn = null;
	private Button essenceBtn = null;
	private int btnUnselectedColor;
	
	/**
	 * One of TOPIC_ALL, TOPIC_HOT or TOPIC_ESSENSE; chooses the list URL, the cache path and the
	 * request code used when a topic is opened.
	 */
	private int mTopicType;

	/**
	 * Id of the selected tab button; it starts as the all-topics button, so tapping that tab first
	 * does nothing.
	 */
	private int currentViewId = 0;


	
	/**
	 * Receives the tag-fetch result from the worker thread in getTagProcess: what 0 carries the
	 * tag list in obj, what 1 means the fetch failed.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// 0 means success
				if(!BBSUtil.isNetworkAvailable(getActivity())){
					Toast.makeText(getActivity(), R.string.bbs_net_work_not_well, Toast.LENGTH_SHORT).show();

					// break leaves only the switch, so the progress dialog is still dismissed
					// below.
					break;
				}
				ArrayList<Hashtable> tableList=(ArrayList<Hashtable>) msg.obj;
				Intent intent=new Intent(getActivity(),BBSPostFragmentActivity.class);
				Bundle b=new Bundle();
				b.putSerializable("taglist", tableList);
				// Board id given as the literal 142, the same value as mLeagueId.
				b.putLong("boardID",142);
				intent.putExtras(b);
				startActivityForResult(intent, BBS_NEW_POST);
				getActivity().overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
				break;
			case 1:
				// 1 means fail
				Toast.makeText(getActivity(), R.string.bbs_bottom_new_post_error, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			BBSUtil.dismissmProgressDialog();
		};
		
	};
	
	
	
	private UIHandler mUiHandler;
	
    /**
     * Starts on the all-topics tab and saves it as the last topic type, so a later
     * postListBBSRequest reloads this tab unless another one has been chosen.
     */
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBBSHotUrl = BBSUtil.LEAGUE_TOP_LIST_ADDRESS;
		mTopicType = TOPIC_ALL;
		BBSPreference.setLastTopicType(getActivity(), mTopicType);
		BBSUtil.setRefreshMark(false);
		mUiHandler = new UIHandler();
		mImageLoader = ImageLoader.getInstance(getActivity());
	}

	/**
	 * sendContnetRL must be found before initPullRefreshListView runs, because that method sets
	 * its click listener.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.bbs_fragment_list_with_empty_container,container, false);
		root.setBackgroundColor(Color.WHITE);

		
		mPullRefreshListView = (PullToRefreshListView) root.findViewById(android.R.id.list);
		btnUnselectedColor = getActivity().getResources().getColor(R.color.bbs_cover_btnunselected);
		userinfoLL = (LinearLayout) root.findViewById(R.id.linearlayout_bbs_userinfo);
		sendContnetRL = (RelativeLayout) root.findViewById(R.id.relativelayout_bbs_new_post);
		usernameTV = (TextView) root.findViewById(R.id.textview_bbs_user_name);
		mAvatarCicleImageView = (CircleImageView) root.findViewById(R.id.avatar_circle_image_view);
		hasMessageIV = (ImageView) root.findViewById(R.id.imageview_bbs_hasmessage);
		userLogoutTV = (TextView) root.findViewById(R.id.textview_bbs_user_logout);
		mBackImageButton = (ImageButton) root.findViewById(R.id.ncebbs_back);
		
		initPullRefreshListView();
		// Marks the all-topics tab as selected, matching the topic type set in onCreate.
		currentViewId = R.id.button_bbs_stick;
		return root;
	}

	
	
	/**
	 * initListener must run after onCreateView, since the banner and tab buttons only exist once
	 * the list header has been inflated.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		super.onActivityCreated(savedInstanceState);

		setHasOptionsMenu(true);
		initListener();
		initAdapter();
		mPage = 1;
		// Banner and list load independently; either may finish first.
		postBannerRequest();
		getCacheToUpdateUI();
	}
	
	
	/**
	 * The banner gets boardOnclickListener; every other control goes through this fragment's
	 * onClick.
	 */
	private void initListener(){
		mBanner.setOnClickListener(boardOnclickListener);
		mBackImageButton.setOnClickListener(this);
		stickBtn.setOnClickListener(this);
		hotBtn.setOnClickListener(this);
		essenceBtn.setOnClickListener(this);
		userinfoLL.setOnClickListener(this);
		userLogoutTV.setOnClickListener(this);
	}

    
	/**
	 * Labels of the top loading layout, kept as a field; the bottom one is only needed while it is
	 * configured.
	 */
	private ILoadingLayout pullFromStartLoadingLayout;

	/**
	 * Header and footer loading layouts each get a single label for the pull, refreshing and
	 * release states.
	 */
	protected void initPullRefreshListView() {

		setPullUpRefreshEnable(true);

		mPullRefreshListView.setShowIndicator(false);
		mPullRefreshListView.setOnRefreshListener(pullRefreshListener);

		pullFromStartLoadingLayout = mPullRefreshListView
				.getLoadingLayoutProxy(true, false);
		pullFromStartLoadingLayout
				.setPullLabel(getStr(R.string.bbs_pull_down_RefreshingLabel));
		pullFromStartLoadingLayout
				.setRefreshingLabel(getStr(R.string.bbs_pull_down_RefreshingLabel));
		pullFromStartLoadingLayout
				.setReleaseLabel(getStr(R.string.bbs_pull_down_RefreshingLabel));

		ILoadingLayout pullFromEndLoadingLayout = mPullRefreshListView
				.getLoadingLayoutProxy(false, true);
		pullFromEndLoadingLayout
				.setPullLabel(getStr(R.string.bbs_pull_up_RefreshingLabel));
		pullFromEndLoadingLayout
				.setRefreshingLabel(getStr(R.string.bbs_pull_up_RefreshingLabel));
		pullFromEndLoadingLayout
				.setReleaseLabel(getStr(R.string.bbs_pull_up_RefreshingLabel));
		
		// The header scrolls with the topics, so banner and tab buttons are looked up in it rather
		// than in the root layout.
		mHeaderView = LayoutInflater.from(getActivity()).inflate(
				R.layout.bbs_cover_listview_header, null, false);

		listView = mPullRefreshListView.getRefreshableView();
		listView.addHeaderView(mHeaderView);
		listView.setItemsCanFocus(true);
		listView.setHeaderDividersEnabled(false);
		listView.setOnItemClickListener(this);
		listView.setId(R.id.id_content_list);
		
		mBanner = (ImageView) mHeaderView.findViewById(R.id.bbs_cover_banner);
		stickBtn = (Button) mHeaderView.findViewById(R.id.button_bbs_stick);
		hotBtn = (Button) mHeaderView.findViewById(R.id.button_bbs_hot);
		essenceBtn = (Button) mHeaderView.findViewById(R.id.button_bbs_essence);
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int deviceWidth = dm.widthPixels;
		// Banner height is 35 percent of screen width, for example 1080 px wide gives (int)(1080 *
		// 0.35) = 378 px tall.
		mBanner.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,(int) (deviceWidth * 0.35)));
		sendContnetRL.setOnClickListener(this);
	}

	/**
	 * BOTH allows pull-down reload and pull-up paging; PULL_FROM_START is used once no further
	 * page is wanted.
	 */
	protected void setPullUpRefreshEnable(boolean enable) {

		if (enable) {
			mPullRefreshListView.setMode(Mode.BOTH);
		} else {
			mPullRefreshListView.setMode(Mode.PULL_FROM_START);
		}
	}
	/**
	 * The adapter shows its loading row until the first cached or network data replaces it.
	 */
	private void initAdapter(){
		
		mAdapter = new BBSItemAdapter(getActivity());
		listView.setAdapter(mAdapter);
		mAdapter.setLoadingView();
	}

    protected String getStr(int resId) {
    	
		return getActivity().getText(resId).toString();
	}
    
	/**
	 * Fire-and-forget banner request; success is reported to UIHandler with BANNER_IMAGE_PATH,
	 * failure leaves the banner as it is.
	 */
	private void postBannerRequest(){
	
	    Hashtable<String, Serializable> postTable = BBSUtil.generateBannerBBSParams();
	    BannerAsyncTask bannerAsyncTask = new BannerAsyncTask(getActivity());
	    bannerAsyncTask.execute(postTable);
	}
	
	/**
	 * The URL must be chosen before QueryBBSAsyntask is built, since its constructor copies
	 * mBBSHotUrl.
	 */
	private void postBBSRequest(){
		
		mUserId = AccountManager.instance().getUserId();
		
		switch (mTopicType) {
		case TOPIC_ESSENSE:
			mBBSHotUrl = BBSUtil.LEAGUE_HOT_ADDRESS;
			break;
		case TOPIC_HOT:
			mBBSHotUrl = BBSUtil.LEAGUE_HOT_ADDRESS;
			break;
		case TOPIC_ALL:
			mBBSHotUrl = BBSUtil.LEAGUE_TOP_LIST_ADDRESS;
			break;
		default:
			mBBSHotUrl = BBSUtil.LEAGUE_TOP_LIST_ADDRESS;
			break;
		}
		isDownloading = true;
		// Request parameters hold board id, current page, page size 10, user id and topic type, so
		// callers set mPage before calling.
		Hashtable<String, Serializable> postTable = BBSUtil.generateLanguage(mLeagueId, mPage, mPageSize, mUserId,mTopicType);
		QueryBBSAsyntask queryBBSAsyntask = new QueryBBSAsyntask(getActivity());
	    queryBBSAsyntask.execute(postTable);
	}

	/**
	 * Rebuilds mBBSList from scratch with pinned items first. For example 2 pinned and 8 regular
	 * items give 10 entries and mTopDataNum = 2. The literal text null is treated like a missing
	 * pinned array.
	 */
	private void changeStringToList(){
		
		mBBSList = new ArrayList<BBSItemModel>();

		if(mTopDataJsonString != null && !mTopDataJsonString.equals("null")){
			ArrayList<BBSItemModel> topList = JsonMaker
	                .fromJson(mTopDataJsonString, new TypeToken<ArrayList<BBSItemModel>>(){}.getType());
	        mTopDataNum = topList.size();
			mBBSList.addAll(topList);  
		}
        
        ArrayList<BBSItemModel> dataList = JsonMaker
                .fromJson(mDataJsonString, new TypeToken<ArrayList<BBSItemModel>>(){}.getType());
        if (dataList != null) {
            mBBSList.addAll(dataList);
        }
	}
	
	
	/**
	 * For the all-topics tab, paints the list from the cache file when it parses with status 100
	 * and holds items, then still requests page one from the network; any other case goes straight
	 * to the network.
	 */
	private void getCacheToUpdateUI(){
		
		isDownloading = true;
		
	    File file = new File(Config.APP_ROOT_PATH + "BBS_ALL.txt");
	    // Other tabs never use the cache, even if the file exists.
	    if (IOUtils.isExistFile(file) && mTopicType == TOPIC_ALL) {
	    	
			String tempBBS = IOUtils.readFile(Config.APP_ROOT_PATH + "BBS_ALL.txt");
			HttpResultDataModel httpResultDataModel = JsonMaker.fromJson(tempBBS, HttpResultDataModel.class);
				
	    	if (httpResultDataModel.getStatus() == 100) {
				
				if (httpResultDataModel.getData() != null) {
					
					mBBSTotalNum = httpResultDataModel.getData().getTotalCount();
					
					mDataJsonString = httpResultDataModel.getData().getData() != null ? httpResultDataModel.getData().getData().toString() : null;
					
					mTopDataJsonString = httpResultDataModel.getData().getTopData() != null ? httpResultDataModel.getData().getTopData().toString() : null;				
					
					// A cached reply without items is not shown; only the network request runs.
					if (mDataJsonString == null && mTopDataJsonString == null) {
						
						postBBSRequest();
					}
					else {
						
						changeStringToList();
						if (mBBSList != null) {
							
							RefreshBBSData();
							// Page one is requested again after the cached rows are shown, so the
							// network result replaces them instead of being appended.
							mPage = 1;
							postBBSRequest();
						}
						else {

							postBBSRequest();
						}
					}
				}
				else {
					
					postBBSRequest();
				}
			}
	    	else {
	    		
	    		postBBSRequest();
	    	}
		}
		else {
			
			// With no cache the adapter may still be empty, so TIME_OUT puts up the no-network
			// view and disables pull-up; the network request then starts right away.
			Message msg = Message.obtain();
			msg.what = TIME_OUT;
			mUiHandler.sendMessage(msg);
			postBBSRequest();
		}
	}
	
	/**
	 * Runs on the thread that created it in onCreate; any exception while updating views is
	 * printed rather than passed on.
	 */
	private class UIHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			try {
				switch (msg.what) {
				case DISMISS_LOADING_VIEW:
					mPullRefreshListView.onRefreshComplete();
					isDownloading = false;

					break;

				case PAST_BBS_DATA_LIST:
					
					RefreshBBSData();
					
					break;
					
				case PAST_BBS_DATA_EMPTY:
					
					// The empty view is shown only when nothing is listed yet, so earlier pages
					// stay visible when a later page comes back empty.
					if (mAdapter.getListNum() <= 0) {
						
						mAdapter.setEmptyList();
					}
					
					mPullRefreshListView.onRefreshComplete();
					setPullUpRefreshEnable(false);
					isDownloading = false;

					break;
					
				case TIME_OUT:
					
					if (mAdapter.getListNum() <= 0) {
						
						mAdapter.setNoNet();
					}
					
					mPullRefreshListView.onRefreshComplete();
					setPullUpRefreshEnable(false);

					break;
					
				// The image URL arrives in the resource_img bundle entry; an empty or missing
				// value leaves the banner unchanged.
				case BANNER_IMAGE_PATH:
					mBannerPicAddress = b.getString("resource_img");
					if (!TextUtils.isEmpty(mBannerPicAddress)) {
						mImageLoader.DisplayBanner(mBannerPicAddress,mBanner);
					}
					break;

				default:
					break;
				}
			} catch (Exception e) {
				
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Applies mBBSList to the adapter, then ends the pull animation and lets tab taps through
	 * again.
	 */
	private void RefreshBBSData(){
		
		onHttpQuerySuccess();
		mPullRefreshListView.onRefreshComplete();
		isDownloading = false;
	}
	

	/**
	 * Loads the banner; the parsed model lands in mBannerModel before onRequestSucess reads it.
	 */
	private class BannerAsyncTask extends HttpAsynTask{

		public BannerAsyncTask(Context context) {
			super(context);
			mUrl = BBSUtil.LEAGUE_BANNER_ADDRESS;
		}

		@Override
		protected String getDataByCustom(HttpResultDataModel resultData) {
			String data = "";
			if(resultData.getData().getData() != null){
				LogUtils.d("HttpAsynTask", "postResultgetDataByCustom");
				data = resultData.getData().getData().toString();
				mBannerModel = JsonMaker.fromJson(data, CoverBannerModel.class);
			}
			return data;
		}

		/**
		 * Banner failures are ignored, keeping any image already shown.
		 */
		@Override
		protected void onRequestFailed(int errorId,String errorDes) {
		}

		@Override
		protected void onRequestSucess(String resultString) {
			LogUtils.d("HttpAsynTask", "postResultonRequestSucess");
			if(mBannerModel != null){	
				String imagePath = mBannerModel.getImg();
				mBannerUrl = mBannerModel.getUrl();
				Message msg = Message.obtain();
				msg.what = BANNER_IMAGE_PATH;
				Bundle bundle = new Bundle();
				bundle.putString("resource_img", imagePath);
				msg.setData(bundle);
				mUiHandler.sendMessage(msg);
			}
		}
	}
	
	/**
	 * Fetches one page of topics from the URL selected in postBBSRequest and feeds the result into
	 * the shared list fields.
	 */
	private class QueryBBSAsyntask extends HttpAsynTask{

		public QueryBBSAsyntask(Context context) {
			super(context);
			mUrl = mBBSHotUrl;
		}

		@Override
		protected String getDataByCustom(HttpResultDataModel resultData) {
			if(resultData.getData() != null){
				
				mBBSTotalNum = resultData.getData().getTotalCount();
				
				mDataJsonString = resultData.getData().getData() != null ? resultData.getData().getData().toString() : null;
				
				mTopDataJsonString = resultData.getData().getTopData() != null ? resultData.getData().getTopData().toString() : null;
				
			}
			return "";
		}

		/**
		 * On the all-topics tab rows already shown, such as cached ones, stay in place; other tabs
		 * switch to the no-network view.
		 */
		@Override
		protected void onRequestFailed(int errorId, String errorDes) {
			
			LogUtils.d("HttpAsynTask", "post onRequestFailed");
			
			if (mTopicType != TOPIC_ALL) {
				
				mAdapter.setNoNet();	
			}

			mPullRefreshListView.onRefreshComplete();
			isDownloading = false;
			
			if (errorId == LOAD_DATA_FAILED) 
				Toast.makeText(getActivity(), R.string.bbs_net_not_found, Toast.LENGTH_SHORT)
				.show();
			else
				Toast.makeText(getActivity(), R.string.bbs_no_net, Toast.LENGTH_SHORT)
				.show();
		}

		/**
		 * Both JSON strings being null is treated as an empty page, which also turns pull-up
		 * loading off.
		 */
		@Override
		protected void onRequestSucess(String resultString) {
			
			if (mDataJsonString == null && mTopDataJsonString == null) {
				
				Message msg = Message.obtain();
				msg.what = PAST_BBS_DATA_EMPTY;
				mUiHandler.sendMessage(msg);
			}
			else {
				
				changeStringToList();
				if (mBBSList == null) {

					Message msg = Message.obtain();
					msg.what = PAST_BBS_DATA_EMPTY;
					mUiHandler.sendMessage(msg);
				}
				else {
					
					
					// Only the first page of the all-topics tab is saved, under the name BBS_ALL;
					// getCacheToUpdateUI reads BBS_ALL.txt from the app root and parses it as a
					// HttpResultDataModel.
					if ((mPage == 1) && (mTopicType == TOPIC_ALL)) {
						
						try {
							IOUtils.saveString2File(resultString, "BBS_ALL");
						} catch (Exception e) {
							
							e.printStackTrace();
						}
					}
					
					RefreshBBSData();
				}
			}
		}
	}
	
	/**
	 * Page one replaces the adapter's list and later pages are appended. A batch of at least
	 * mPageSize items advances mPage; for example 3 pinned plus 7 regular items count as 10, so
	 * page 1 becomes 2, while 7 items leave mPage as it is.
	 */
	protected void onHttpQuerySuccess() {
		LogUtils.d(TAG, "mPage: " + mPage);
		if (mBBSList != null) {
			
			if (mPage == 1 || mIsTimeOut) {
				
				mAdapter.setList(mBBSList, mTopicType, mTopDataNum);
			} 
			else {
				
				mAdapter.addListEle(mBBSList, mTopicType, mTopDataNum);
			}

			if (mBBSList.size() < mPageSize) {
				
				// means next page has no data
				mPullRefreshListView.onRefreshComplete();
			} 
			else {
				
				mPage++;
			}
		}
		mPullRefreshListView.onRefreshComplete();
		mPullRefreshListView.setRefreshing(false);
	}
	
	/**
	 * Adds a single always-shown action that opens the user's own area.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu,MenuInflater inflater){
		menu.add(Menu.NONE, R.id.bbs_entry_my, 2, R.string.bbs_kuba_my)
		.setIcon(R.drawable.bbs_enrty_my)
		.setShowAsAction(
				MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
    public boolean onOptionsItemSelected(MenuItem item){
    	boolean result = true;
    	int id = item.getItemId();
    	if (id == R.id.bbs_entry_my) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), BBSMyFragmentActivity.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		} 

    	else
    		result = super.onOptionsItemSelected(item);
    	return result;
    }

	/**
	 * Opens the topic whose id is stored in the row's tag, passing the detail URL and the id; the
	 * request code is the current topic type.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
		if (DeviceUtils.isNetwork(getActivity())) {
			String topicID = (String) view.getTag(R.id.tag_bbsItem);
			String url = BBSUtil.LEAGUE_DETAIL_ADDRESS + topicID;
			Intent intent = new Intent(getActivity(),BBSLanguageReplyFragmentActivity.class);
			intent.putExtra("key_pos_reply_address", url);
			intent.putExtra("key_reply_topicid", topicID);
			LogUtils.d(TAG, "mTopicType" + mTopicType);
			// A topic type outside the three known values starts no activity, though the
			// transition below still runs.
			switch (mTopicType) {
			case TOPIC_ALL:
				startActivityForResult(intent, TOPIC_ALL);
				break;
			case TOPIC_ESSENSE:
				startActivityForResult(intent, TOPIC_ESSENSE);
				break;
			case TOPIC_HOT:
				startActivityForResult(intent, TOPIC_HOT);
				break;
			default:
				break;
			}
			getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		} else {
			Toast.makeText(getActivity(), R.string.bbs_no_net, Toast.LENGTH_SHORT).show();
		}
		
	}
	
	
	/**
	 * Opens the banner's target page only when the banner supplied a URL; the click is still
	 * logged when it did not.
	 */
	OnClickListener boardOnclickListener = new OnClickListener(){
		
		public void onClick(View v) {
			int resID = v.getId();
			if (resID == R.id.bbs_cover_banner) {
				if (DeviceUtils.isNetwork(getActivity())) {
					if(!TextUtils.isEmpty(mBannerUrl)){
						Intent intent = new Intent(getActivity(),BBSLanguageReplyFragmentActivity.class);
						intent.putExtra("key_pos_reply_address", mBannerUrl);
						startActivity(intent);
						getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					}
					MobclickAgent.onEvent(getActivity(), "BBSBannerClick");
				} else {
					Toast.makeText(getActivity(), R.string.bbs_no_net, Toast.LENGTH_SHORT).show();
				}
			}
		}
		
	};
	
	/**
	 * Pull-down reloads both banner and page one; pull-up asks for the next page only while more
	 * items remain.
	 */
	private OnRefreshListener2<ListView> pullRefreshListener = new OnRefreshListener2<ListView>(){

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	
			if (DeviceUtils.isNetwork(getActivity())) {
				setPullUpRefreshEnable(true);
				postBannerRequest();
				mPage = 1;
				postBBSRequest();

			} else {
				mPullRefreshListView.onRefreshComplete();
				Toast.makeText(getActivity(), R.string.bbs_no_net, Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		
			// Pull-up is refused while mIsTimeOut is set or there is no network, ending the pull
			// animation with a toast.
			if (DeviceUtils.isNetwork(getActivity()) && !mIsTimeOut) {
				// More data is assumed only if the last batch was full and the adapter holds fewer
				// rows than the total; for example total 25 with 20 rows and a batch of 10 loads
				// again, while a batch of 5 stops.
				boolean isListOver = (mBBSList.size() >= mPageSize) && (mAdapter.getListNum() < mBBSTotalNum);
				if (isListOver) {
					
					setPullUpRefreshEnable(true);
					// The request goes out only when the adapter reports more than one row.
					if (mAdapter != null && mAdapter.getCount() > 1) {
						
						postBBSRequest();
					}
				} else {

					mPullRefreshListView.onRefreshComplete();
					Toast.makeText(getActivity(),R.string.bbs_no_data, Toast.LENGTH_SHORT).show();
				}
			} else {
				
				mPullRefreshListView.onRefreshComplete();
				Toast.makeText(getActivity(), R.string.bbs_no_net, Toast.LENGTH_SHORT).show();
			}
		
		}
	};
	
	/**
	 * Every control except the banner lands here, and each action needs a network connection,
	 * including the back button.
	 */
	@Override
	public void onClick(View view) {
		int resID = view.getId();
		if (DeviceUtils.isNetwork(getActivity())) {
			if (resID == R.id.button_bbs_essence || resID  == R.id.button_bbs_hot || resID  == R.id.button_bbs_stick) {
				displayTopic(resID);
			}
			else if(resID == R.id.relativelayout_bbs_new_post){
				sendContent();
			}
			else if(resID == R.id.linearlayout_bbs_userinfo){
				gotoSeeMyMessage();
				MobclickAgent.onEvent(getActivity(), "BBSSelfImageClick");
			}
			else if(resID == R.id.textview_bbs_user_logout){
				logout();
			} 
			else if(resID == R.id.ncebbs_back){
				this.getActivity().finish();
				AnimUtils.finishActivityAnim(this.getActivity());
			}
		} else {
			Toast.makeText(getActivity(), R.string.bbs_no_net, Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Reloads page one with the topic type saved in preferences, repainting the tabs to match
	 * before the request.
	 */
	private void postListBBSRequest(){
		
		mTopicType = BBSPreference.getLastTopicType(getActivity());
		changeOptionBackGround(mTopicType);
		mPage = 1;
		postBBSRequest();
	}
	/**
	 * Paints the selected tab white on its selected drawable and the others in btnUnselectedColor;
	 * unknown topic types change nothing.
	 */
	private void changeOptionBackGround(int topicType){
		
		switch (topicType) {
		
		case TOPIC_ESSENSE:
			essenceBtn.setBackgroundResource(R.drawable.pic_tab_selected3);
			essenceBtn.setTextColor(Color.WHITE);
			hotBtn.setBackgroundResource(R.drawable.pic_tab_unselected2);
			hotBtn.setTextColor(btnUnselectedColor);
			stickBtn.setBackgroundResource(R.drawable.pic_tab_unselected1);
			stickBtn.setTextColor(btnUnselectedColor);
				break;
		case TOPIC_HOT:
			essenceBtn.setBackgroundResource(R.drawable.pic_tab_unselected3);
			essenceBtn.setTextColor(btnUnselectedColor);
			hotBtn.setBackgroundResource(R.drawable.pic_tab_selected2);
			hotBtn.setTextColor(Color.WHITE);
			stickBtn.setBackgroundResource(R.drawable.pic_tab_unselected1);
			stickBtn.setTextColor(btnUnselectedColor);
			break;
		case TOPIC_ALL:
			essenceBtn.setBackgroundResource(R.drawable.pic_tab_unselected3);
			essenceBtn.setTextColor(btnUnselectedColor);
			hotBtn.setBackgroundResource(R.drawable.pic_tab_unselected2);
			hotBtn.setTextColor(btnUnselectedColor);
			stickBtn.setBackgroundResource(R.drawable.pic_tab_selected1);
			stickBtn.setTextColor(Color.WHITE);
			break;
		default:
			break;
		}
	}
	/**
	 * Switches tab only when no load is running and a different button was tapped; it resets
	 * paging, re-enables pull-up and shows the loading row before loading.
	 */
	private void displayTopic(int viewID) {
		
		if (!isDownloading && viewID != currentViewId) {
			
			LogUtils.d(TAG, "displayTopic");
			currentViewId = viewID;
			ArrayList<BBSItemDetail> mBBSList = new ArrayList<BBSItemDetail>();
			mAdapter.setLoadingView();
			mPage = 1;
			setPullUpRefreshEnable(true);
			if (mBBSList != null)
				mBBSList.clear();
			// The all-topics tab goes through the cache path, while essence and hot request the
			// network directly.
			if (viewID == R.id.button_bbs_stick) {
				essenceBtn.setBackgroundResource(R.drawable.pic_tab_unselected3);
				essenceBtn.setTextColor(btnUnselectedColor);
				hotBtn.setBackgroundResource(R.drawable.pic_tab_unselected2);
				hotBtn.setTextColor(btnUnselectedColor);
				stickBtn.setBackgroundResource(R.drawable.pic_tab_selected1);
				stickBtn.setTextColor(Color.WHITE);
				mTopicType = TOPIC_ALL;
				BBSPreference.setLastTopicType(getActivity(), mTopicType);
				MobclickAgent.onEvent(getActivity(), "BBSAllClick");
				getCacheToUpdateUI();
				
			}
			if (viewID == R.id.button_bbs_essence) {
				essenceBtn.setBackgroundResource(R.drawable.pic_tab_selected3);
				essenceBtn.setTextColor(Color.WHITE);
				hotBtn.setBackgroundResource(R.drawable.pic_tab_unselected2);
				hotBtn.setTextColor(btnUnselectedColor);
				stickBtn.setBackgroundResource(R.drawable.pic_tab_unselected1);
				stickBtn.setTextColor(btnUnselectedColor);
				mTopicType = TOPIC_ESSENSE;
				BBSPreference.setLastTopicType(getActivity(), mTopicType);
				MobclickAgent.onEvent(getActivity(), "BBSBESTClick");
				postBBSRequest();
				
			}
			
			if (viewID == R.id.button_bbs_hot) {
				
				essenceBtn.setBackgroundResource(R.drawable.pic_tab_unselected3);
				essenceBtn.setTextColor(btnUnselectedColor);
				hotBtn.setBackgroundResource(R.drawable.pic_tab_selected2);
				hotBtn.setTextColor(Color.WHITE);
				stickBtn.setBackgroundResource(R.drawable.pic_tab_unselected1);
				stickBtn.setTextColor(btnUnselectedColor);
				mTopicType = TOPIC_HOT;
				BBSPreference.setLastTopicType(getActivity(), mTopicType);
				MobclickAgent.onEvent(getActivity(), "BBSHotClick");
				postBBSRequest();
				
			}
		}
	}
	

	/**
	 * Stops any playing forum media when the screen goes to the background.
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(getActivity());
		if(BBSMediaPlayer.getMediaPlayer() != null){
		    BBSMediaPlayer.stop();
		}

	}

	protected void onLoadData() {
		
	}

	/**
	 * Refreshes the user area on every return: with a stored token it shows name and avatar,
	 * otherwise a placeholder name, hidden message and logout views and the default avatar.
	 */
	@Override
	public void onResume() {
		
		super.onResume();
		
		if (getActivity() != null) {
			
			MobclickAgent.onResume(getActivity());
			String token = AccountManager.instance().getUserToken();
			if (!TextUtils.isEmpty(token)) {
				
				String username = AccountManager.instance().getUserName();
				usernameTV.setText(username);
				ImageLoader.getInstance(getActivity()).DisplayImage(BBSUtil.getHeaderImageUrl(getActivity()), mAvatarCicleImageView);
				String userId = AccountManager.instance().getUserId() + "";
				String userName = AccountManager.instance().getUserName();
				String url = BBSUtil.URL_BBSUSER_MESSAGES + "userID=" + userId + "&userName=" + userName;
			} else {
				usernameTV.setText(getActivity().getResources().getString(R.string.bbs_nousername));
				hasMessageIV.setVisibility(RelativeLayout.GONE);
				userLogoutTV.setVisibility(RelativeLayout.GONE);
				mAvatarCicleImageView.setImageResource(R.drawable.pic_sidebar_user_head);
				
			}
		}
	}

	/**
	 * Counts unread mentions and replies from the message URL passed as its first argument.
	 */
	private class BBSMessageTask extends AsyncTask<String, Integer, Integer>{

		@Override
		protected Integer doInBackground(String... url) {
			
			int messageNumber = 0;
			
			if (TextUtils.isEmpty(url[0])) {
				
				return 0;
			}
			else {
				
				String result = BBSUtil.getMessageResult(url[0]);
	
				if (TextUtils.isEmpty(result)) {
					
					return 0;
				}
				else {
					
					LogUtils.d(TAG, "MyMessageTask result = " + result);
					JSONObject obj;
					try {
						
						obj = new JSONObject(result);
						// Only a status of 100 is read; AtCount and ReCount are added when
						// present, for example 2 and 3 give 5.
						if(obj != null && obj.getInt("status") == 100){
							JSONObject objData = obj.getJSONObject("data");
							if(objData != null){
								
								if(objData.has("AtCount")){
									
									Object atobj = objData.getInt("AtCount");
									if(atobj instanceof Integer){
										
										messageNumber += (Integer)atobj;
									}
								}
								if(objData.has("ReCount")){
									
									Object reobj = objData.getInt("ReCount");
									if(reobj instanceof Integer){
										
										messageNumber += (Integer)reobj;
									}
								}
							}
						}
					} catch (JSONException e) {
						
						e.printStackTrace();
						// Malformed JSON yields 0, the same as an empty URL or empty reply.
						return 0;
					}
				}
			}
			
			return messageNumber;
		}

		@Override
		protected void onPostExecute(Integer result) {
		}
	}
	
	/**
	 * Login, logout, a new post or a refresh request from a child screen reloads page one, the
	 * last two only on the all-topics tab; without network nothing is reloaded.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		LogUtils.d(TAG, "onActivityResult");
		setHasOptionsMenu(true);
		if (DeviceUtils.isNetwork(getActivity())) {
			
			LogUtils.d(TAG, "mTopicType:" + mTopicType);
			// requestCode is checked here, while the two checks below look at resultCode.
			if(requestCode == BBS_LOGOUT || requestCode == BBS_LOGIN){
				postListBBSRequest();
			}
			
			if(mTopicType == TOPIC_ALL){
				if (resultCode == BBS_NEW_POST) {
					postListBBSRequest();
                }
			}
			
			if(mTopicType == TOPIC_ALL){
				
				if (resultCode == REFRESH_BBS_LIST) {
					
					postListBBSRequest();
                }
			}
		}
	}
	
	private void logout(){
		
	
		if(getActivity() == null){
			return;
		}
	}
	private void gotoSeeMyMessage(){
		if(getActivity() == null){
			return;
		}
	}
	/**
	 * Starts the tag fetch for the new-post screen; the screen itself opens later from mHandler.
	 */
	private void sendContent() {
		if(getActivity() == null){
			return;
		}
		
		getTagProcess();
		getActivity().overridePendingTransition(R.anim.in_from_left,R.anim.out_to_right);	
	}
	
	/**
	 * Shows a progress dialog only when a network fetch is needed, then fetches on a new thread
	 * and reports to mHandler with what 0 and the list, or 1 on failure or exception.
	 */
	private void getTagProcess() {
		String tagJson=BBSPreference.getTagJson(getActivity(), 142);
		Hashtable getPreferenceTable=CommonParser.parseContent(tagJson);
		// Same test as in getTagList: no cached tags, a cached status other than 100, or
		// BBSUtil.isInterval6 returning true means the tags will be downloaded.
		if(getPreferenceTable==null||!TextUtils.equals(getPreferenceTable.get("status").toString(), "100")||BBSUtil.isInterval6(getActivity())){
			BBSUtil.showmProgressDialog(getActivity(), getString(R.string.bbs_progress_new_post_get_tag), false);
		}
		
		new Thread(new Runnable() {

			@Override
			public void run() {
				ArrayList<Hashtable> tableList = null;
				Message msg = Message.obtain();
				try {
					tableList = getTagList();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// a failed fetch leaves tableList null and is reported below
				if(tableList != null){
					msg.obj =  tableList;
					msg.what = 0;
					mHandler.sendMessage(msg);
				} else {
					msg.what = 1;
					mHandler.sendMessage(msg);
				}
				
			}

		}).start();
	}
	

	
	/**
	 * Runs on the worker thread from getTagProcess. It downloads the tag list when the cached one
	 * is unusable or BBSUtil.isInterval6 says so, otherwise reuses the cached JSON, and returns
	 * the data list only for status 100, else null.
	 */
	private ArrayList<Hashtable> getTagList() {
		ArrayList<Hashtable> taglist=null;
		String postResult; 
		String postUrl=BBSUtil.LEAGUE_BOARDLIST_ADDRESS;
		String tagJson=BBSPreference.getTagJson(getActivity(), 142);
		Hashtable getPreferenceTable=CommonParser.parseContent(tagJson);
		if(getPreferenceTable==null||!TextUtils.equals(getPreferenceTable.get("status").toString(), "100")||BBSUtil.isInterval6(getActivity())){
			Hashtable<String, Serializable> postTable = BBSUtil.generateTagListBBSParams(142);
			String postData=BBSUtil.generateClassJSonParams(postTable);
			postResult = BBSUtil.postContentBody(postUrl, postData);
			// A reply containing timeout returns null without touching the cache or the saved
			// time.
			if(postResult.contains("timeout")){
				return taglist;
			}
			// The fresh reply and the current time are saved so later calls can reuse the tags
			// until isInterval6 asks for a new download.
			BBSPreference.setTagJson(getActivity(), 142, postResult);
			BBSUtil.saveCurrentTime(getActivity());
		} else {
			postResult=tagJson;
		}
		if(!TextUtils.isEmpty(postResult)){
			Hashtable  getTable= CommonParser.parseContent(postResult);
			if(TextUtils.equals(getTable.get("status").toString(), "100")){
				taglist=(ArrayList<Hashtable>) getTable.get("data");
			} else {
				String msg=(String) getTable.get("msg");
			}
		}
		
		return taglist;
	}

}
