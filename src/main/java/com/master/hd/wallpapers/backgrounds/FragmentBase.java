/*
 * Shows a paged grid of wallpaper thumbnails, eight per page, read from a local database in
 * windows of 96 rows. Loading starts once the fragment is both visible and has an activity. A
 * worker thread counts the rows, fetches the window holding the current page and works out that
 * page's slice, then posts to a main-thread handler that refreshes the adapter. The previous and
 * next buttons move pageIndex and fetch a new window only when they cross a 96-row boundary, and
 * the search button opens a keyword dialog through the same handler. Subclasses override the count
 * and fetch steps to change where the rows come from.
 */
package com.master.hd.wallpapers.backgrounds;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.view.SimpleDraweeView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentBase extends Fragment {

	/**
	 * Under "_id" ordering, thumbnails whose _id is above this value get the "new" tag; it is
	 * static, so all instances share it.
	 */
	public static int topID = 100000;

	GridView mThumbsGrid;
	ImageView mBtnPrev, mBtnNext, mBtnSearch;

	/**
	 * DBBeginIndex is the first database row of the loaded window, and imageBeginIndex and
	 * imageEndIndex bound the current page inside myThumbsList, with the end excluded.
	 */
	protected int DBBeginIndex = 0;
	protected int pageIndex = 0;
	protected int totalCounts = 0;
	protected int totalPages = 0;
	protected int imageBeginIndex = 0;
	protected int imageEndIndex = 0;

	private boolean isFragmentShowed = false;
	private boolean isAdInit = false;
	private boolean isNeverSync = true;
	private boolean isInitDatas = false;
	private boolean mIsVisibleToUser = false;
	private boolean mIsFrragmentCreated = false;

	/**
	 * Returns the paging counters and lifecycle flags to their starting values, so the next
	 * visibility or activity-created callback loads again; myThumbsList is left as it is.
	 */
	public void resetInitDatas() {
		DBBeginIndex = 0;
		pageIndex = 0;
		totalCounts = 0;
		totalPages = 0;
		imageBeginIndex = 0;
		imageEndIndex = 0;
		isFragmentShowed = false;
		isAdInit = false;
		isNeverSync = true;
		isInitDatas = false;
		mIsVisibleToUser = false;
		onClicking = false;
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser) {
			mIsVisibleToUser = true;
			if(!isInitDatas && getActivity() != null ) {
				loadDBDatasTask();
				// The remote ratings sync runs only when the ordering field is the default "_id".
				if(orderBy == "_id") syncRemoteRatingsUpdateLoacalTask(fragmentCategory);
				isInitDatas = true;
			}
		}
	}
	
	Context mContext;
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mContext = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.cotent_fragment, container, false);
        mThumbsGrid = (GridView) rootView.findViewById(R.id.thumbs_grid);
        mThumbsGrid.setAdapter(myThumbsGridAdapter);
		mThumbsGrid.setOnItemClickListener(myThumbsOnItemClickListener);
		
		mBtnPrev = (ImageView) rootView.findViewById(R.id.btn_prev);
		mBtnPrev.setOnClickListener(myOnClickListener);
		
		mBtnNext = (ImageView) rootView.findViewById(R.id.btn_next);
		mBtnNext.setOnClickListener(myOnClickListener);
		
		mBtnSearch = (ImageView) rootView.findViewById(R.id.btn_search);
		mBtnSearch.setOnClickListener(myOnClickListener);
		// Subclasses can hook in here to set up their own search controls inside the inflated
		// layout.
		initSearchView(rootView); 
		
		// The root view is kept so onActivityCreated can hand it to the ads helper.
		mRootView = rootView;
		return rootView;
	}

	protected void initViews() {
	}
	
	public void initSearchView(View view) {

	}

	String fragmentCategory = "All";
	
	public void setFragmentCategory(String category) {
		fragmentCategory =  category;
	}
	
	private int myOwnAdsIdx = 0;
	/**
	 * This must be set before onActivityCreated, where it is passed to initAllADs.
	 */
	public void setMyOwnAdsIdx(int ownAdsIdx) {
		this.myOwnAdsIdx = ownAdsIdx;
	}
	
	private MyADs myADs;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Ads are built once per fragment; calling setIsAdInit(false) lets the next
		// onActivityCreated build them again.
		if (!isAdInit) {
			isAdInit = true;

			myADs = new MyADs(getActivity(), mRootView);
			myADs.initAllADs(myOwnAdsIdx);
		}

		if (!isInitDatas && mIsVisibleToUser) {
			loadDBDatasTask();
			if(orderBy == "_id") syncRemoteRatingsUpdateLoacalTask(fragmentCategory);
			isInitDatas = true;
		}
	}

	@Override
	public void onDestroy() {
		if (myADs != null) {
			myADs.destroyADs();
		}

		super.onDestroy();

		// Pending handler messages, such as a grid refresh or a delayed ad reshow, are dropped so
		// they do not run after destruction.
		mMyFragmentHandler.removeCallbacksAndMessages(null);
	}

	public void setIsAdInit(boolean isAdInit) {
		this.isAdInit = isAdInit;
	}

	public void setIsFragmentShowed(boolean isFragmentShowed) {
		this.isFragmentShowed = isFragmentShowed;
	}

	private String mFacebookBannerID = MyADs.FACEBOOK_BANNER_ID;

	public void setFacebookBannerID(String facebookBannerID) {
		this.mFacebookBannerID = facebookBannerID;
	}

	/**
	 * The count is recomputed only when totalPages is zero or less, as after reloadCategory. The
	 * grid is refreshed through the handler because this thread cannot touch views.
	 */
	public void loadDBDatasTask() {
		new Thread(() -> {
			if(totalPages <= 0) getTotalPages(fragmentCategory);
			getImagesFromDB();
			getDisplayImagesBeginAndEnd();
			mMyFragmentHandler.setMsgUpdateViews();
		}).start();
	}

	/**
	 * Goes back to page 0 and clears totalPages, so the load recounts the rows before it fetches
	 * the first window.
	 */
	protected void reloadCategory() {
		DBBeginIndex = 0;
		pageIndex = 0;
		totalCounts = 0;
		totalPages = 0;
		imageBeginIndex = 0;
		imageEndIndex = 0;
		loadDBDatasTask();
	}
	
	protected void getTotalPages(String category){
		MyDatabase myDatabase = MyDatabase.getInstance(getActivity().getApplicationContext());
		totalCounts = myDatabase.getCountsByCategory(category);
		// Ceiling division: 17 rows give 17/8 = 2 with remainder 1, so 3 pages; 16 rows give 2
		// pages; 0 rows give 0 pages.
		if (totalCounts % 8 == 0) {
			totalPages = totalCounts / 8;
		} else {
			totalPages = totalCounts / 8 + 1;
		}
	}
	
	protected void getImagesFromDB(){
		MyDatabase myDatabase = MyDatabase.getInstance(getActivity().getApplicationContext());
		// Rounds the page's first row down to a multiple of 96. For pageIndex 13, 13*8 = 104, and
		// 104/96*96 = 96, so pages 12 to 23 share the window that starts at row 96.
		DBBeginIndex = (pageIndex * 8) / 96 * 96;
		myThumbsList = myDatabase.getWpssByCategory(fragmentCategory, orderBy, orderRule, DBBeginIndex, 96);
	}
	
	protected void getDisplayImagesBeginAndEnd(){
		// When the fetch returned null, the previous slice bounds are kept.
		if (myThumbsList != null) {
			// Page 13 starts at 104 % 96 = 8 inside its window. Its end would be 16, but a window
			// holding only 10 rows clips it to 10, so that page shows 2 thumbnails.
			imageBeginIndex = (pageIndex * 8) % 96;
			int count = myThumbsList.size();
			imageEndIndex = imageBeginIndex + 8;
			if (imageEndIndex >= count) {
				imageEndIndex = count;
			}
		}
	}
	
	protected void updateViews(){
		if (myThumbsGridAdapter != null) myThumbsGridAdapter.notifyDataSetChanged();
	}
	
	View mRootView;
    /**
     * Grid positions are relative to the current page, so position 0 maps to
     * myThumbsList[imageBeginIndex].
     */
    protected class MyThumbsGridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return imageEndIndex - imageBeginIndex;
		}

		@Override
		public Object getItem(int position) {
			int index = position + imageBeginIndex;
			// An out-of-range index yields null, and getView then leaves the cell's previous
			// content in place.
			if (index >= 0 && index < imageEndIndex && index < myThumbsList.size()) {
				return myThumbsList.get(index);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new cell is inflated only when no recycled view is offered. The thumbnail is sized
			// to the pixel dimensions held in ActivityBase, and the holder is stored in the tag
			// for reuse.
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(getActivity());
				try {
					convertView = inflater.inflate(R.layout.adapter_thumbs_grid, parent,
                            false);
				} catch (Exception e) {
					e.printStackTrace();
				}
				holder = new ViewHolder();
				holder.thumbView = (SimpleDraweeView) convertView.findViewById(R.id.thumb);
				holder.thumbNewTag = (ImageView)convertView.findViewById(R.id.thumb_new_tag);
				
				ViewGroup.LayoutParams params = holder.thumbView.getLayoutParams();
				params.width = ActivityBase.thumbWidthPIX;
				params.height = ActivityBase.thumbHeightPIX;
				holder.thumbView.setLayoutParams(params);

				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			if (holder != null) {
				MyWP myWP = (MyWP) getItem(position);
				if (myWP != null) {
					// The "new" tag is hidden for any category containing "vip" or "rating", and
					// otherwise shown only under "_id" ordering for items above topID.
					if(MyDatas.global_current_category.contains("vip") || MyDatas.global_current_category.contains("rating")){
						holder.thumbNewTag.setVisibility(View.GONE);
					}else{
						if(orderBy == "_id"){
							if(myWP._id > topID){
								holder.thumbNewTag.setVisibility(View.VISIBLE);
							}else{
								holder.thumbNewTag.setVisibility(View.GONE);
							}
						}else{
							holder.thumbNewTag.setVisibility(View.GONE);
						}
					}
					// The thumbnail is requested by filename plus ".jpg" from the main server.
					String thumbURL = myWP.filename + ".jpg";
					new ActivityBase().connectImageThumb(getActivity(), holder.thumbView, thumbURL, MyDatas.mainServerID);
				}
			}
			return convertView;
		}

		protected class ViewHolder {
			SimpleDraweeView thumbView;
			ImageView thumbNewTag;
		}
	}

	MyThumbsGridAdapter myThumbsGridAdapter = new MyThumbsGridAdapter();

	/**
	 * Each fetch replaces this list as a whole from a worker thread, and the adapter reads it on
	 * the main thread.
	 */
	ArrayList<MyWP> myThumbsList = new ArrayList<MyWP>();

	/**
	 * Subclasses may change the ordering before loading starts; the value "Random()" turns off
	 * page counting in the page buttons.
	 */
	String orderBy = "_id";
	String orderRule = "DESC";

	AdapterView.OnItemClickListener myThumbsOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The item comes from the adapter's getItem, so the position sent on is relative to
			// the page, and onActivityResult adds imageBeginIndex back to find the item.
			MyWP item = (MyWP) parent.getItemAtPosition(position);
			ActivityOptionsCompat options = ActivityOptionsCompat.makeScaleUpAnimation(
                    view, view.getWidth()/2, view.getHeight()/2, 0, 0);
			Intent i = new Intent(getActivity(), ActivityImage.class);
			i.putExtra("filename", item.filename);
			i.putExtra("position", position);
			i.putExtra("favorite", item.favorite);
			// The request code lets onActivityResult recognise the favorite change that the image
			// screen reports.
			startActivityForResult(i, ActivityBase.REQUEST_CODE_TO_IMAGE);
		}
	};
	
	/**
	 * The handler is static and holds the fragment only weakly, so queued messages neither keep it
	 * alive nor run once it is gone. It uses the looper of the thread that constructs the
	 * fragment.
	 */
	protected static class MyFragmentHandler extends Handler {
		private WeakReference<FragmentBase> mFragmentBase;

		MyFragmentHandler(FragmentBase fragmentBase) {
			mFragmentBase = new WeakReference<FragmentBase>(fragmentBase);
		}

		private static final int MSG_UPDATE_VIEWS = 1;
		public void setMsgUpdateViews() {
			sendEmptyMessage(MSG_UPDATE_VIEWS);
		}

		private static final int MSG_SHOW_SEARCH_DIALOG = 2;
		public void showSearchDialog() {
			sendEmptyMessage(MSG_SHOW_SEARCH_DIALOG);		
		}
		
		MyProgressDialog mMyProgressDialog;
		private static final int MSG_SHOW_TOAST = 3;
		/**
		 * Payloads are kept on the handler and the message itself is empty, so a second call made
		 * before handling overwrites the stored value for both messages.
		 */
		String mToastMsg;
		public void setMsgShowToast(String toastMsg) {
			mToastMsg = toastMsg ;
			sendEmptyMessage(MSG_SHOW_TOAST);
		}
		private static final int MSG_DISMISS_PROGRESSDIALOG = 4;
		public void setMsgDismissProgressdialog(MyProgressDialog myProgressDialog) {
			mMyProgressDialog = myProgressDialog ;
			sendEmptyMessage(MSG_DISMISS_PROGRESSDIALOG);
		}
		BaseAdapter mAdapter;
		private static final int MSG_UPDATE_ADAPTER = 5;
		public void setMsgUpdateAdapter(BaseAdapter myAdapter) {
			mAdapter = myAdapter;
			sendEmptyMessage(MSG_UPDATE_ADAPTER);
		}
		private static final int MSG_SHOW_UPDATE_DIALOG = 6;
		public void setMsgShowUpdateDialog() {
			sendEmptyMessage(MSG_SHOW_UPDATE_DIALOG);
		}
		
		private static final int MSG_SHOW_AD_LAYOUT = 7;
		public void setMsgShowAdLayout() {
			// Math.random() is in [0, 1), so the delay falls between 500 and 3499 ms.
			int delayTime = 500 + (int) (Math.random() * 3000);
			sendEmptyMessageDelayed(MSG_SHOW_AD_LAYOUT, delayTime);
		}
		
		ArrayList<String> mKeywords;
		int mResultCounts;
		View mSearchView;
		
		@Override
		public void handleMessage(Message msg) {
			// Once the fragment has been collected, every message is ignored.
			if (mFragmentBase.get() == null) return;
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_UPDATE_VIEWS:
				mFragmentBase.get().updateViews();
				break;
			case MSG_SHOW_SEARCH_DIALOG:
				new MaterialDialog.Builder(mFragmentBase.get().getActivity()).title("Search")
				.inputType(InputType.TYPE_CLASS_TEXT)
				.input("Input keywords(English)", "", new MaterialDialog.InputCallback() {
					@Override
					public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
					}
				})
				.positiveText(mFragmentBase.get().getString(R.string.dialog_ok_button))
				.onPositive((dialog, which) -> {
                    // The keywords are read only when OK is pressed, trimmed, and passed to the
                    // search screen under "keywords".
                    String keywords = dialog.getInputEditText().getText().toString().trim();
                    dialog.dismiss();
					Intent intent = new Intent(mFragmentBase.get().getActivity(), ActivitySearch.class);
					intent.putExtra("keywords", keywords);
					ActivityCompat.startActivity(mFragmentBase.get().getActivity(),
							intent, null);
				})
				.negativeText(mFragmentBase.get().getString(R.string.dialog_cancel_button))
				.onNegative((dialog, which) -> dialog.dismiss()).show();
				break;
				
			case MSG_SHOW_TOAST:
				Toast.makeText(mFragmentBase.get().getActivity(), mToastMsg, Toast.LENGTH_LONG).show();
				break;
				
			case MSG_DISMISS_PROGRESSDIALOG:
				try{
					if(mMyProgressDialog != null && mMyProgressDialog.isShowing())mMyProgressDialog.dismiss();
				}catch (Exception e) {
					e.printStackTrace();
				}
				break;
				
			case MSG_UPDATE_ADAPTER:
				if(mAdapter != null){
					// This restarts from page 0 and refetches on a worker thread, then notifies
					// the adapter that was passed in.
					mFragmentBase.get().updateViewAfterSyncTags();
					mAdapter.notifyDataSetChanged();
				}
				break;
				
			case MSG_SHOW_UPDATE_DIALOG:
				new AlertDialog.Builder(mFragmentBase.get().getActivity())
						.setTitle("Notice")
						.setMessage(Config.update_msg)
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// A blank package name falls back to this app's own package
										String pkgName = Config.update_pkg;
										if (Config.update_pkg != null
												&& Config.update_pkg
														.replaceAll(" ", "")
														.equals("")) {
											pkgName = mFragmentBase.get().getActivity()
													.getPackageName();
										}
										try {
											mFragmentBase.get()
													.startActivity(
															new Intent(
																	Intent.ACTION_VIEW,
																	Uri.parse("market://details?id="
																			+ pkgName)));
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								})
						.setNegativeButton("CANCEL",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).show();
				break;
				
			case MSG_SHOW_AD_LAYOUT:
				// This reshows the ad layout that hideAndShowAds hid.
				mFragmentBase.get().myADs.showADLayout();
				break;
			}
		}
	}
	
	MyFragmentHandler mMyFragmentHandler = new MyFragmentHandler(this);
	
	/**
	 * This blocks a second page change while one is still in progress.
	 */
	boolean onClicking = false;
	
	protected void gotoSearchResultActivity(View view, ArrayList<String> keywords, int resultCounts){
		ActivityOptionsCompat options = ActivityOptionsCompat.makeScaleUpAnimation(
                view, view.getWidth()/2, view.getHeight()/2, 0, 0);
		Intent intent = new Intent(getActivity(), ActivitySearch.class);
		// The keywords and result count travel under keys read from string resources, and the
		// screen opens with a scale-up animation from the view's centre.
		intent.putStringArrayListExtra(getString(R.string.search_keywords_array), keywords);
		intent.putExtra(getString(R.string.search_result_counts), resultCounts);
		ActivityCompat.startActivity(getActivity(),
				intent, options.toBundle());
	}
	
	View.OnClickListener myOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_prev:
				gotoPrevPage();
				break;
			case R.id.btn_next:
				gotoNextPage();
				break;
			case R.id.btn_search:
				mMyFragmentHandler.showSearchDialog();
				break;
			}
		}
	};
	
	private void gotoPrevPage() {
		// Under "Random()" ordering, each press fetches a fresh window and redraws the current
		// slice without changing pageIndex.
		if(onClicking) return;
		if(!"Random()".equals(orderBy)){
			if (pageIndex > 0) {
				onClicking = true;
				
				int tempPageIndex = pageIndex;
				pageIndex--;
				hideAndShowAds();

				// A new window is needed only when the page being left was the first of its
				// window: leaving page 12 (96 % 96 == 0) for page 11 moves the window back to row
				// 0.
				if ((tempPageIndex * 8) % 96 == 0) {
					getImagesFromDB();
				}
				getDisplayImagesBeginAndEnd();
				updateViews();
				onClicking = false;
			}
		}else{
			hideAndShowAds();
			getImagesFromDB();
			updateViews();
			onClicking = false;
		}
	}
	
	private void gotoNextPage() {
		if(onClicking) return;
		if(!"Random()".equals(orderBy)){
			// The last page is totalPages - 1, so with 3 pages the button stops at pageIndex 2.
			if (pageIndex < totalPages - 1) {
				onClicking = true;
				
				pageIndex++;
				hideAndShowAds();

				if(orderBy == "downloads" || orderBy == "ratings"){
					// The remote sync starts on the page just before a new window: at page 11,
					// (11+1)*8 = 96.
					if(((pageIndex + 1) * 8) % 96 == 0){
						syncRemoteUpdateLoacalTask(fragmentCategory);
					}
				}
				
				// Arriving at page 12 gives 96 % 96 == 0, so the window starting at row 96 is
				// fetched.
				if ((pageIndex * 8) % 96 == 0) {
					getImagesFromDB();
				}
				getDisplayImagesBeginAndEnd();
				updateViews();
				
				onClicking = false;
			}
		}else{
			hideAndShowAds();
			getImagesFromDB();
			updateViews();
			onClicking = false;
		}
	}
	
	private void hideAndShowAds() {
		// Ads are hidden only while the check flag is off, the ads have loaded and AdMob is the
		// one showing; a delayed message then shows them again.
		if (!MyDatas.isShowAD4Check && myADs != null && myADs.isADSuccess()
				&& MyADs.mShowingAD == MyADs.mShowingADAdmob) {
			myADs.hiddenADLayout();
			mMyFragmentHandler.setMsgShowAdLayout();
		}

	}
	
	/**
	 * Syncs remote downloads or ratings into the local database on a background thread.
	 * */
	public void syncRemoteUpdateLoacalTask(String category) {
		// The ratings script is used unless the ordering is "downloads". startIndex comes from
		// pageIndex as read when the thread runs. Any exception, from the network, the JSON or the
		// database, is printed and ends the sync.
		Thread thread = new Thread() {
			@Override
			public void run() {
				super.run();
				Looper.prepare();

				try {
					ActivityBase myActivityBase = new ActivityBase();

					String actionString = "";
					int startIndex = pageIndex * 8;
					actionString = "db_sync_ratings_remote.php?startIndex="
							+ startIndex + "&category=" + category;
					if(orderBy == "downloads"){
						actionString = "db_sync_downloads_remote.php?startIndex="
								+ startIndex + "&category=" + category;
					}
					String jsonString = myActivityBase.connectRDB(getActivity(),
							actionString, MyDatas.mainServerID);

					if (jsonString != null) {
						JSONObject jObject = new JSONObject(jsonString);

						// Rows are updated only when "success" is "1". Each entry in "wps" updates
						// the matching row by filename, and the grid is not refreshed here.
						if (jObject.getString("success").equals("1")) {
							MyDatabase myDatabase = MyDatabase
									.getInstance(getActivity().getApplicationContext());
							JSONArray categories = jObject.getJSONArray("wps");
							for (int i = 0; i < categories.length(); i++) {
								JSONObject c = categories.getJSONObject(i);
								MyWP myWP = new MyWP();
								myWP.filename = c.getString("filename");
								if(orderBy == "downloads"){
									myWP.downloads = c.getString("downloads");
									myDatabase.updateAwpsDownloads(myWP);
								}else{
									myWP.ratings = c.getString("ratings");
									myDatabase.updateAwpsRatings(myWP);
								}
							}

						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				// Ends the loop once the messages already queued are handled, so the thread finishes.
				Looper.myLooper().quitSafely();
				Looper.loop();
			}

		};
		thread.start();

	}
	
	public void syncRemoteRatingsUpdateLoacalTask(String category) {
		// Always uses the ratings script, whatever the ordering.
		Thread thread = new Thread() {
			@Override
			public void run() {
				super.run();
				Looper.prepare();

				try {
					ActivityBase myActivityBase = new ActivityBase();

					String actionString = "";
					int startIndex = pageIndex * 8;
					actionString = "db_sync_ratings_remote.php?startIndex="
							+ startIndex + "&category=" + category;
					
					String jsonString = myActivityBase.connectRDB(getActivity(),
							actionString, MyDatas.mainServerID);

					if (jsonString != null) {
						JSONObject jObject = new JSONObject(jsonString);

						if (jObject.getString("success").equals("1")) {
							MyDatabase myDatabase = MyDatabase
									.getInstance(getActivity().getApplicationContext());
							JSONArray categories = jObject.getJSONArray("wps");
							for (int i = 0; i < categories.length(); i++) {
								JSONObject c = categories.getJSONObject(i);
								MyWP myWP = new MyWP();
								myWP.filename = c.getString("filename");
								myWP.ratings = c.getString("ratings");
								myDatabase.updateAwpsRatings(myWP);
							}

						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				// Ends the loop once the messages already queued are handled, so the thread finishes.
				Looper.myLooper().quitSafely();
				Looper.loop();
			}

		};
		thread.start();

	}
	
	public void updateViewAfterSyncTags(){
		// Called through MSG_UPDATE_ADAPTER and restarts the list from page 0.
		reloadCategory();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request comes from the thumbnail click. The result carries the item's new favorite
		// value.
		if (resultCode == ActivityBase.RESULT_CODE_SET_FAVORITE && requestCode == ActivityBase.REQUEST_CODE_TO_IMAGE) {
			if (data != null) {
				int position = data.getIntExtra("position", -1);
				String updateFav = data.getStringExtra("favorite");
				// A missing position gives -1 and is skipped. Otherwise the index must fall inside
				// the current slice and the list. Only the item in memory changes, and the grid is
				// not notified.
				if (position != -1
						&& (imageBeginIndex + position) >= 0
						&& (imageBeginIndex + position) < imageEndIndex
						&& (imageBeginIndex + position) < myThumbsList.size()) {
					MyWP item = myThumbsList
							.get(imageBeginIndex + position);
					if (item != null) {
						item.favorite = updateFav;
					}
				}
			}
		}
	}
}
