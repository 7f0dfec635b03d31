/*
 * Builds the personal-centre settings screen: it shows the size of the app's external music folder
 * in megabytes and clears it on request, runs a manual update check, opens the About page in a web
 * view, shows the installed version, and wires a logout button for signed-in users. onCreate sets
 * the shared context and computes the cache size, and onCreateView reads both, so it must run
 * first. The click handler reuses that context and recalculates the cache value after deleting
 * files.
 */
package com.brisaria.church.pcenter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.brisaria.base.AccountType;
import com.brisaria.base.GlobalState;
import com.brisaria.church.WebViewFragment;
import com.brisaria.church.MainActivity;
import com.brisaria.church.NetAlterDialog;
import com.brisaria.church.R;
import com.brisaria.church.Util;
import com.brisaria.church.util.AuthUtil;
import com.brisaria.church.util.UserSessionHolder.PreferenceHelper;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;
import java.math.BigDecimal;

public class WorkSettingFragment extends Fragment implements View.OnClickListener{
	/**
	 * Filled in onCreateView from the package's versionName, or a fixed fallback when the package
	 * lookup fails.
	 */
	private TextView versionTxt;

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same page name, so each visit is recorded as
		// one page session.
		MobclickAgent.onPageStart("个人中心设置页面"); //统计页面
		MobclickAgent.onResume(context);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("个人中心设置页面");
		MobclickAgent.onPause(context);
	}

	public void onClick(View v){
		switch (v.getId()){
			case R.id.work_cacheClear:
				// The value is rounded to two decimals, so a folder under about 0.005 MB shows as
				// 0.0 and is left untouched; for example, 4096 bytes gives 0.0039, which rounds to
				// 0.00.
				if(cache==0){
					Toast.makeText(context, "缓存清理完成", Toast.LENGTH_SHORT).show();
				}else {
					// Only regular files are removed and the directories remain, so the size is
					// measured again rather than set to zero; any file that could not be deleted
					// still counts.
					deleteFiles(cacheFiles);
					// Bytes to megabytes, for example 3,670,016 / 1,048,576 = 3.5; doubleValue
					// drops trailing zeros, so the label reads "3.5M", not "3.50M".
					cache = getFileLength(cacheFiles)/(double)(1024*1024);
					BigDecimal b = new BigDecimal(cache);
					cache = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
					cacheText.setText(cache +"M");
					Toast.makeText(context, "缓存清理完成", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.work_update:
				if(Util.isNetConnection(context)){
					// With auto popup off, the listener below decides what to show for each
					// status, including the update dialog itself.
					UmengUpdateAgent.setUpdateAutoPopup(false);
					UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
						@Override
						public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
							switch (updateStatus) {
								case 0: // has update
									UmengUpdateAgent.showUpdateDialog(context, updateInfo);
									break;
								case 1: // has no update
									Toast.makeText(context, "您现在已经是最新版本", Toast.LENGTH_SHORT).show();
									break;
								case 2: // none wifi
									Toast.makeText(context, "没有wifi连接， 只在wifi下更新", Toast.LENGTH_SHORT).show();
									break;
								case 3: // time out
									Toast.makeText(context, "连接超时，请稍候再试", Toast.LENGTH_SHORT).show();
									break;
							}
						}
					});
					// Starts the check; the result arrives asynchronously in the listener set just
					// above.
					UmengUpdateAgent.forceUpdate(context);
				}else {
					// With no connection, no check is started and only the network dialog appears.
					new NetAlterDialog(context).showDialog();
				}
				break;
			case R.id.work_aboutWe:
				FragmentManager fm1 = getFragmentManager();
				// Reuses a fragment already registered under this tag before building a new one;
				// adding to the back stack lets Back return to this settings screen.
				Fragment fragment = fm1.findFragmentByTag("workAboutWe");
				if (fragment == null) {
					fragment = WebViewFragment.newInstance("http://about.example/app/contacts_2.html","关于我们界面");
				}
				fm1.beginTransaction().replace(R.id.fragment_container, fragment, "workAboutWe").addToBackStack(null).commit();
				break;
		}
	}

	/**
	 * Set in onCreateView and relabelled after each cache clear.
	 */
	TextView cacheText;
	/**
	 * Root folder that both getFileLength and deleteFiles walk.
	 */
	File cacheFiles;
	Context context;
	/**
	 * Folder size in megabytes rounded to two decimals; set in onCreate before any view reads it.
	 */
	Double cache;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();

		// getExternalFilesDir returns null when external storage is unavailable; String.valueOf
		// then yields the text "null", which is used as a relative path.
		cacheFiles = new File(String.valueOf(context.getExternalFilesDir(Environment.DIRECTORY_MUSIC)));
		long klength = getFileLength(cacheFiles);
		cache = klength/(double)(1024*1024);
		BigDecimal b = new BigDecimal(cache);
		// HALF_UP to two places, for example 2.345678 becomes 2.35.
		cache = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The cast requires the host activity to be MainActivity.
		Util.changeTitle(context, "设置");
		((MainActivity)getActivity()).setMTitle("设置");

		View view = inflater.inflate(R.layout.work_setting, container, false);
		cacheText = (TextView) view.findViewById(R.id.work_cache);
		cacheText.setText(cache +"M");

		final Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID",context);
		final SharedPreferences preferences = PreferenceHelper.getPreferences(context);
		// A stored id of 0 or none means no one is signed in; the logout button then gets no
		// listener.
		if(preferences.getLong("id", 0)!=0){
			Button out = (Button) view.findViewById(R.id.work_out);
			out.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					AccountType accountType = PreferenceHelper.getAccountType(context);
					switch (accountType){
						case qq:
							// Loads the saved token, expiry and openId into the SDK instance, so
							// logout acts on the stored QQ session.
							tencent.setAccessToken(preferences.getString("accessToken", null), preferences.getString("expires", null));
							tencent.setOpenId(preferences.getString("openId", null));
							tencent.logout(context);
							break;
						case wechat:

							break;
						case phone:

							break;
					}
					// This runs for every account type: preferences are cleared, the bound account is
					// emptied, franchiseeLog is reset and the hosting activity is finished.
					PreferenceHelper.getPreferences(context).edit().clear().apply();
					AuthUtil.setEmptyStudentAccount(context);
					GlobalState.franchiseeLog = null;
					((Activity)context).finish();
				}
			});
		}
		view.findViewById(R.id.work_cacheClear).setOnClickListener(this);
		view.findViewById(R.id.work_update).setOnClickListener(this);
		view.findViewById(R.id.work_aboutWe).setOnClickListener(this);
		versionTxt = (TextView) view.findViewById(R.id.work_version);
		try {
			// Flag 0 asks only for basic package data, which is enough for versionName.
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionTxt.setText("V " + info.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			versionTxt.setText("V 1.0.0");
		}
		return view;
	}

	//递归求取目录文件大小
	public long getFileLength(File f){
		// A null or missing path counts as 0; a directory's size is the sum of its files at any
		// depth.
		long size=0;
		if (f != null && f.exists()) {
			if (f.isDirectory()) {
				File flist[] = f.listFiles();
				for (int i = 0; i < flist.length; i++) {
					size = size + getFileLength(flist[i]);
				}
			} else {
				size += f.length();
			}
		}
		return  size;
	}

	//递归删除缓存文件
	public void deleteFiles(File f){
		// Directories, including the root, are kept, so the folder stays in place for later
		// downloads.
		if (f.exists()) {
			if (f.isDirectory()) {
				File[] files = f.listFiles();
				for (File file:files){
					deleteFiles(file);
				}
			} else {
				f.delete();
			}
		}
	}
}
