/*
 * Configuration screen with three actions: previewing the techball live wallpaper, opening
 * WallpaperSettingActivity, and browsing more wallpapers in an app store. It also fills a row of
 * recommended-app tiles from two parallel string arrays. The static helpers choose Google Play or
 * Amazon from the numeric R.string.uid resource, check connectivity and whether that store's
 * package exists, then launch a VIEW intent restricted to that store. getStoreType rereads the
 * resource on each call, and failures are reported with a toast rather than thrown.
 */
package com.evrotia.livewallpaper.setting;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gau.go.launcher.lwp.core.R;

/**
 * 配置壁纸Activity
 */
public class SettingConfWallpaperActivity extends Activity implements View.OnClickListener {
	private Button openButton;
	private Button settingButton;
	private LinearLayout moreLayout;
	private TextView getMoreView;
	private LinearLayout downloadLayout;
	private static final String downloadDir = Environment.getExternalStorageDirectory() + "/NextLauncher_Data/download/";
	/**
	 * Request code shared by the wallpaper intents and onActivityResult, which finishes the
	 * activity when a result with this code arrives.
	 */
	private int requestCode = 0;
	private static int sStatus = 0;

	private static int getStoreType(Context context) {
		// 200: Google Play, 201: Amazon Appstore
		int uid = 200;
		String uidstr = context.getString(R.string.uid);

		// A uid string that is not an integer keeps the Play default; for example "201" selects
		// Amazon, while "abc" yields 200.
		try {
			uid = Integer.parseInt(uidstr);
		} catch (NumberFormatException e) {

			e.printStackTrace();
		}

		return uid;
	}

	public static void openAppInStore(Context c, String packageName) {
		boolean isNetworkAvailable = false;
		if (c != null) {
			ConnectivityManager manager = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);

			if (manager != null) {
				NetworkInfo networkinfo = manager.getActiveNetworkInfo();
				if (networkinfo != null && networkinfo.isConnected()) {
					isNetworkAvailable = true;
				}
			}
		}
		// Without a connected active network only a toast is shown. uid 200 and 201 both go to
		// openStorePage, and any other value falls through to the Play web page.
		if (!isNetworkAvailable) {

			Toast.makeText(c, R.string.networkunavailible, Toast.LENGTH_SHORT).show();

		} else if (getStoreType(c) == 200) {

			openStorePage(c, packageName);
		} else if (getStoreType(c) == 201) {

			openStorePage(c, packageName);
		} else {
			String gp = "https://play.google.com/store/apps/details?id=";
			String url = gp + packageName;
			if (c != null && url != null && !"".equals(url.trim())) {
				Uri uri = Uri.parse(url);
				if (uri != null) {
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					// NEW_TASK is required because c may be a non-Activity context.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					try {
						c.startActivity(intent);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Unknown uid values keep the Google Play package name as the one checked.
	 */
	private static boolean isStoreInstalled(Context c) {
		String storePkgName = "com.android.vending";
		switch (getStoreType(c)) {
		case 200:
			// Google Play
		{
			storePkgName = "com.android.vending";
		}
			break;
		case 201:
			// Amazon Appstore
		{
			storePkgName = "com.amazon.venezia";
		}
			break;
		}
		return isPackageInstalled(c, storePkgName);
	}

	private static boolean openStorePage(Context c, String pkgName) {
		boolean result = false;
		boolean isinstall = isStoreInstalled(c);
		if (isinstall) {
			// setPackage limits resolution to the chosen store app, so no other handler can take
			// the URI. Amazon gets its web link with the p parameter, and every other uid gets the
			// market scheme.
			final Intent intent = new Intent(Intent.ACTION_VIEW);
			if (getStoreType(c) == 201) {
				intent.setPackage("com.amazon.venezia");
				String amazon = "http://www.amazon.com/gp/mas/dl/android?p=";
				String url = amazon + pkgName;
				Uri uri = Uri.parse(url);
				intent.setData(uri);
			} else {
				intent.setPackage("com.android.vending");
				String market = "market://details?id=";
				String url = market + pkgName;
				Uri uri = Uri.parse(url);
				intent.setData(uri);
			}
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Returns true only when startActivity does not throw. A missing target activity shows
			// a toast, and other exceptions are only logged.
			try {
				c.startActivity(intent);
				result = true;
			} catch (ActivityNotFoundException e) {
				Toast.makeText(c, R.string.mark_cannot_use, Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (getStoreType(c) == 201) {
			Toast.makeText(c, R.string.install_amasonmarket_tips, Toast.LENGTH_SHORT).show();
		} else {

			Toast.makeText(c, R.string.install_playmarket_tips, Toast.LENGTH_SHORT).show();
		}
		return result;
	}

	/**
	 * Asks for a package context that ignores security; any failure, not only a missing package,
	 * counts as not installed.
	 */
	private static boolean isPackageInstalled(Context t, String packageName) {
		boolean result = false;
		try {
			// The returned context is discarded; only whether the call throws matters.
			t.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
			result = true;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Finishes once the wallpaper picker returns with this activity's request code.
		if (requestCode == this.requestCode) {
			this.finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sett_conf_open_btn_id:
			try {
				// Asks the system to preview the named wallpaper service directly. When that
				// action has no handler it falls back to the generic live wallpaper chooser, and
				// if neither exists nothing is launched.
				ComponentName comp = new ComponentName("com.gau.go.launcher.lwp.core",
						"com.evrotia.livewallpaper.techball.TechBallLiveWallpaperService");
				Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
				intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, comp);
				startActivityForResult(intent, requestCode);
			} catch (ActivityNotFoundException e1) {
				try {
					Intent intent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
					startActivityForResult(intent, requestCode);
				} catch (ActivityNotFoundException e2) {
				}
			}
			// The activity finishes right after the launch attempt, whether or not either intent
			// started.
			this.finish();
			break;
		case R.id.sett_conf_setting_id:

			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), WallpaperSettingActivity.class);
			startActivity(intent);
			break;
		case R.id.sett_conf_get_more_id:
			// Unlike openStorePage, this opens a store search for a fixed query rather than a
			// details page and skips the network check. Without the store installed, the Google
			// fallback toast uses install_google_play.
			boolean isinstall = isStoreInstalled(SettingConfWallpaperActivity.this);
			Intent intent1 = null;
			if (isinstall) {
				intent1 = new Intent(Intent.ACTION_VIEW);
				if (getStoreType(SettingConfWallpaperActivity.this) == 201) {
					intent1.setPackage("com.amazon.venezia");
					Uri uri = Uri.parse("http://www.amazon.com/gp/mas/dl/android?s=" + "com.gtp.nextlauncher.liverpaper");
					intent1.setData(uri);
				} else {
					intent1.setPackage("com.android.vending");
					Uri uri = Uri.parse("https://play.google.com/store/search?q=" + "com.gtp.nextlauncher.liverpaper");
					intent1.setData(uri);
				}
				intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				try {
					startActivity(intent1);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(SettingConfWallpaperActivity.this, R.string.mark_cannot_use, Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (getStoreType(SettingConfWallpaperActivity.this) == 201) {
				Toast.makeText(SettingConfWallpaperActivity.this, R.string.install_amasonmarket_tips, Toast.LENGTH_SHORT).show();
			} else {

				Toast.makeText(SettingConfWallpaperActivity.this, R.string.install_google_play, Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_conf);

		openButton = (Button) findViewById(R.id.sett_conf_open_btn_id);
		settingButton = (Button) findViewById(R.id.sett_conf_setting_id);
		moreLayout = (LinearLayout) findViewById(R.id.sett_conf_more_ly_id);
		getMoreView = (TextView) findViewById(R.id.sett_conf_get_more_id);
		downloadLayout = (LinearLayout) findViewById(R.id.sett_conf_download_id);
		openButton.setOnClickListener(this);
		settingButton.setOnClickListener(this);
		getMoreView.setOnClickListener(this);
		downloadLayout.setOnClickListener(this);
		// The two arrays are read in parallel by index, so app_pkg_name needs at least as many
		// entries as app_icon_id.
		String[] appIconIdList = getResources().getStringArray(R.array.app_icon_id);
		String[] appPkgNameList = getResources().getStringArray(R.array.app_pkg_name);
		LayoutInflater inflater = LayoutInflater.from(this);
		String pkgName = SettingConfWallpaperActivity.this.getPackageName();
		for (int i = 0; i < appIconIdList.length; i++) {
			// Icon names are resolved to drawable ids at runtime in this package; getIdentifier
			// yields 0 for an unknown name.
			int resId = getResources().getIdentifier(appIconIdList[i], "drawable", pkgName);
			String pkg = appPkgNameList[i];

			FrameLayout moreItem = (FrameLayout) inflater.inflate(R.layout.recommend_app_grid_item, null);

			ImageView appImageView = (ImageView) moreItem.findViewById(R.id.appImageView);
			appImageView.setImageResource(resId);
			ImageView fakeImgView = (ImageView) moreItem.findViewById(R.id.fakeImageView);
			fakeImgView.setImageResource(resId);

			FrameLayout clickLayout = (FrameLayout) moreItem.findViewById(R.id.clickLayout);
			// The package name is carried on the tag, the only per-tile data the shared
			// itemClickListener receives.
			clickLayout.setTag(pkg);
			clickLayout.setOnClickListener(itemClickListener);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			// Margins are in pixels, and weight 1 on each tile makes the tiles share the layout's
			// space equally.
			params.leftMargin = 12;
			params.weight = 1;
			moreLayout.addView(moreItem, params);
		}

	}

	/**
	 * Field initializers run at construction, so this listener exists before onCreate uses it even
	 * though it is declared last.
	 */
	private View.OnClickListener itemClickListener = new ConfWallpaperClickListener(SettingConfWallpaperActivity.this);
}
