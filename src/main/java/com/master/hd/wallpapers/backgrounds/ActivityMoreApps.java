/*
 * Shows a list of other apps that a background thread reads from a JSON source, and lets the user
 * open each app if it is installed or view its store page if not. getAppsFromRemote parses the
 * entries on its own thread and hands them to the main thread through moreAppsViewHandler. The
 * main thread adds them to mAppUnits and redraws the list. MyAdapter checks install state with the
 * package manager each time it binds a row and saves the result on the unit, where the row's click
 * listener reads it. InstallReceiver redraws the list when packages are added or removed, so the
 * button icons stay current.
 */
package com.master.hd.wallpapers.backgrounds;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityMoreApps extends ActivityBase{
	MyAdapter myAdapter;
	ListView myAppList;

	/**
	 * Read by the adapter on the UI thread, and filled there with what the background thread in
	 * getAppsFromRemote collected.
	 */
	ArrayList<MyAppUnit> mAppUnits=new ArrayList<MyAppUnit>();
	/**
	 * Built while the activity is created on the main thread, so its posts and messages run there.
	 * It holds the activity only through a weak reference.
	 */
	MoreAppsViewHandler moreAppsViewHandler =new MoreAppsViewHandler(this);
	/**
	 * Registered in onCreate and unregistered in onDestroy; both use this one instance.
	 */
	InstallReceiver receiver=new InstallReceiver();

	/**
	 * Same values as the installed flag that getView writes: 0 when the package is not found, 1
	 * when it is.
	 */
	static final int DOWNLOAD=0;
	static final int OPEN=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_apps);
		// initViews must run before the fetch starts and before the receiver is registered,
		// because both of those paths end in refreshList, which uses myAdapter.
		initViews();
		getAppsFromRemote();
		registerReceiver();
	}

	public void initViews(){
		Toolbar mToolbar=(Toolbar) this.findViewById(R.id.toolbar);
		this.setSupportActionBar(mToolbar);
		getSupportActionBar().setTitle(this.getString(R.string.more_apps));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		myAppList=(ListView) this.findViewById(R.id.list_more_apps);
		myAdapter=new MyAdapter();
		myAppList.setAdapter(myAdapter);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				this.finish();
				break;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	void registerReceiver(){
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		// Package broadcasts carry a "package:" data URI, so a filter without this scheme would
		// match none of them.
		intentFilter.addDataScheme("package");
		this.registerReceiver(receiver, intentFilter);
	}

	class InstallReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Added and removed are handled the same way: a redraw makes getView check every
			// visible row's install state again.
			if(intent!=null&&context instanceof ActivityMoreApps){
				String action=intent.getAction();
				if(Intent.ACTION_PACKAGE_ADDED.equals(action)){
					refreshList();
					return;
				}
				if(Intent.ACTION_PACKAGE_REMOVED.equals(action)){
					refreshList();
					return;
				}
			}
		}
	}

	void refreshList(){
		// Nothing is reloaded from the network here; only the row bindings, and with them the
		// install checks, run again.
		myAdapter.notifyDataSetChanged();
	}

	class MyAdapter extends BaseAdapter{
		LayoutInflater layoutInflater;
		@Override
		public int getCount() {
			// Null or empty list gives 0 rows.
			if(mAppUnits!=null&&mAppUnits.size()>0){
				return mAppUnits.size();
			}
			return 0;
		}

		@Override
		public Object getItem(int location) {
			// Out-of-range positions give null instead of throwing.
			if(location>=0&&location<mAppUnits.size()){
				return mAppUnits.get(location);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View converView, ViewGroup viewGroup) {
			LayoutInflater inflater=LayoutInflater.from(ActivityMoreApps.this);
			ViewHolder viewHolder;
			if(converView==null){
				converView=inflater.inflate(R.layout.adapter_appslist, viewGroup,false);
				viewHolder=new ViewHolder();
				viewHolder.appNameTextView=(TextView) converView.findViewById(R.id.appName);
				viewHolder.appIconImageView=(SimpleDraweeView) converView.findViewById(R.id.appIcon);
				viewHolder.installedButton=(ImageView) converView.findViewById(R.id.installedButton);
				converView.setTag(viewHolder);
			}else{
				viewHolder=(ViewHolder) converView.getTag();
			}
			if(viewHolder!=null){
				// recycled rows must point the button at the current position
				viewHolder.installedButton.setOnClickListener(new ItemViewOnclickListener(position));
				MyAppUnit unit=(MyAppUnit) this.getItem(position);
				viewHolder.appNameTextView.setText(unit.appName);
				/**判断该应用是否已经安装**/
				PackageManager pm=getPackageManager();
				//根据包名获取已安装应用信息
				PackageInfo pInfo=null;
				try {
					// For a package that is not installed this throws NameNotFoundException, which
					// leaves pInfo null.
					pInfo=pm.getPackageInfo(unit.appPKGName, 0);
				} catch (PackageManager.NameNotFoundException e) {
				}
				if(pInfo==null){
					// The flag is stored on the unit so the click listener can choose an action
					// without querying again. For example, a missing package gets 0 and the
					// download icon, and a tap then opens its store page.
					mAppUnits.get(position).installed=0;
					viewHolder.installedButton.setImageResource(R.drawable.download);
				}else{
					mAppUnits.get(position).installed=1;
					viewHolder.installedButton.setImageResource(R.drawable.open);
				}
				// Called on every bind because recycled rows would otherwise keep the previous
				// app's icon.
				connectImageAppIcon(ActivityMoreApps.this, viewHolder.appIconImageView, mAppUnits.get(position).appIconURL);
			}
			return converView;
		}

		class ViewHolder{
			SimpleDraweeView appIconImageView;
			TextView appNameTextView;
			ImageView installedButton;
		}

		class ItemViewOnclickListener implements View.OnClickListener{
			int pos=0;
			public ItemViewOnclickListener(int pos){
				this.pos=pos;
			}
			@Override
			public void onClick(View view) {
				switch(view.getId()){
					case R.id.installedButton:
						MyAppUnit app=(MyAppUnit) getItem(pos);
						// When the app has no launchable activity, getLaunchIntentForPackage
						// returns null and the tap does nothing.
						if(app!=null&&app.installed==1){
							Intent intent=getPackageManager().getLaunchIntentForPackage(app.appPKGName);
							if(intent!=null){
								startActivity(intent);
							}
						}else if(app!=null&&app.installed==0){
							Intent intent = new Intent(Intent.ACTION_VIEW,
									Uri.parse("market://details?id="+app.appPKGName));
							startActivity(intent);
						}
						break;
					default:
						break;
				}
			}
		}
	}
	
	/**
	 * Downloads and parses off the main thread, hands the apps to the UI thread, then signals the
	 * handler to redraw whether or not parsing succeeded.
	 */
	public void getAppsFromRemote(){
		new Thread(){
			@Override
			public void run() {
				super.run();
				// Gives this thread its own looper; it is stopped again before the thread ends.
				Looper.prepare();
				ArrayList<MyAppUnit> appUnits=new ArrayList<MyAppUnit>();
				String appsJson=connectAppsJson(ActivityMoreApps.this,"apps.json");
				// With no JSON text nothing is parsed, but an empty list is still posted and the
				// update message is still sent.
				if(appsJson!=null){
					try {
						JSONObject moreAppsObject=new JSONObject(appsJson);
						if(moreAppsObject!=null){
							String appsURLRemote=moreAppsObject.getString("appsURL");
							String selfPkg=getPackageName();
							JSONObject apps=new JSONObject(appsJson);
							JSONArray jsonArray=apps.getJSONArray("apps");
							if(jsonArray!=null&&appsURLRemote!=null){
								for(int i=0;i<jsonArray.length();i++){
									JSONObject appInfo=jsonArray.getJSONObject(i);
									if(appInfo!=null){
										MyAppUnit appUnit=new MyAppUnit();
										appUnit.appName=appInfo.getString("name");
										appUnit.appPKGName=appInfo.getString("pkg");
										// The icon address is the appsURL prefix joined with the
										// package name and ".png". For example, "icons/" and "a.b"
										// give "icons/a.b.png".
										appUnit.appIconURL=appsURLRemote+appUnit.appPKGName+".png";
										appUnit.rank=appInfo.getString("rank");
										// The app's own package is left out of the list.
										if(!appUnit.appPKGName.equals(selfPkg)){
											appUnits.add(appUnit);
										}
									}
								}
							}
						}
					} catch (Exception e) {
						// org.json getters throw when a key is missing. The loop then stops, but
						// units added before the failure stay in appUnits and are still posted.
						e.printStackTrace();
					}
				}
				// The adapter's list changes on the UI thread together with its notification.
				moreAppsViewHandler.post(() -> {
					mAppUnits.addAll(appUnits);
					refreshList();
				});
				// Queued after the post above, so it is handled after the list has been filled.
				moreAppsViewHandler.setMsgUpdateView();
				// Quitting before loop() makes loop() return as soon as this thread's empty queue
				// is drained, so the thread ends.
				Looper.myLooper().quitSafely();
				Looper.loop();
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		// Drops a post or message that is still pending, so a fetch that finishes after destroy
		// does not touch the list.
		moreAppsViewHandler.removeCallbacksAndMessages(null);
	}

	public static class MoreAppsViewHandler extends Handler{
		static final int MSG_UPDATE_VIEW=0;
		private WeakReference<ActivityMoreApps> mActivityMoreApps;

		MoreAppsViewHandler(ActivityMoreApps activityMoreApps){
			mActivityMoreApps=new WeakReference<ActivityMoreApps>(activityMoreApps);
		}

		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive after the activity has been collected are ignored.
			if (mActivityMoreApps.get() == null)return;
			super.handleMessage(msg);
			switch (msg.what){
				case MSG_UPDATE_VIEW:
					if(mActivityMoreApps.get().myAdapter!=null)mActivityMoreApps.get().myAdapter.notifyDataSetChanged();
					break;
				default:
					break;
			}
		}

		/**
		 * 更新主界面
		 */
		public void setMsgUpdateView(){
			this.sendEmptyMessage(MSG_UPDATE_VIEW);
		}
	}


}
