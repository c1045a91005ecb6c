/*
 * Screen that promotes the launcher download. If the launcher is already installed, it opens the
 * wallpaper settings instead; otherwise it shows the slideshow and a download button. A click
 * picks a route by region: outside China it opens the store listing and falls back to a direct APK
 * download, and inside China it downloads directly. The activity finishes whenever it stops.
 */
package com.evrotia.livewallpaper.down;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import com.gau.go.gostaticsdk.StatisticsManager;
import com.gau.go.launcher.lwp.core.R;
import com.gtp.nextlauncher.common.util.AppUtils;
import com.gtp.nextlauncher.livepaper.ad.AdManager;
import com.evrotia.livewallpaper.setting.WallpaperSettingActivity;

import java.util.Locale;

public class DownLoadActivity extends Activity implements OnClickListener {

	private Button downloadButton;

	/**
	 * Targets the Play Store app only; if no activity can handle that intent, the APK is fetched
	 * through DownloadUtil instead, and any other failure is ignored so nothing happens.
	 */
	private void downloadWallpaper() {
		Intent intent = new Intent("android.intent.action.VIEW",
				Uri.parse("market://details?id=com.gau.go.launcherex&referrer=utm_source%3DLWP%26utm_medium%3Dhyperlink%26utm_campaign%3Dcore"));
		intent.setPackage("com.android.vending");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			this.startActivity(intent);
		} catch (ActivityNotFoundException anfe) {
			// 用户没有或不想安装market，我们直接下载
			DownloadUtil.startDownload(this, "https://downloads.example/dynamic/launcher_wallpaper.apk");
		} catch (Exception e) {
			// ignored
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.download_button:
			boolean isCN;
			Context context = this;
			if (context != null) {
				TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				// SIM data is used only when the SIM is ready and reports a non-empty operator;
				// otherwise the default locale's country decides.
				boolean simNotReady = telephonyManager.getSimState() != TelephonyManager.SIM_STATE_READY;
				String operator = telephonyManager.getSimOperator();

				boolean inChina = true;
				if (operator != null && !operator.equals("") && !simNotReady) {
					if (operator.length() >= 3) {
						// The first three digits are the mobile country code: operator 46001 gives
						// 460 and keeps inChina true, while 310260 gives 310 and routes to the
						// store.
						String mcc = operator.substring(0, 3);
						if (!mcc.equals("460")) {
							inChina = false;
						}
					} else {
						// An operator code shorter than three characters counts as outside China.
						inChina = false;
					}
				} else {
					String locale = Locale.getDefault().getCountry();
					if (locale == null || !locale.contains("CN")) {
						inChina = false;
					}
				}
				isCN = inChina;
			} else {
				isCN = false;
			}
			if (!isCN) {
				downloadWallpaper();
			} else {
				DownloadUtil.startDownload(this, "https://downloads.example/dynamic/launcher_wallpaper.apk");
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// finish() does not end onCreate, so the view below is still built.
		if (AppUtils.isAppExist(getApplication(), "com.gau.go.launcherex")) {
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), WallpaperSettingActivity.class);
			startActivity(intent);
			finish();
		}
		DownloadShowView downloadView = new DownloadShowView(this);
		downloadView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		downloadView.setBackgroundColor(Color.BLACK);
		this.setContentView(downloadView);

		// The button comes from the layout that DownloadShowView inflated, so the content view
		// must be set first.
		downloadButton = (Button) findViewById(R.id.download_button);
		downloadButton.setOnClickListener(this);
		Context context = getApplicationContext();
		// Parsing throws NumberFormatException if the string resource is not an integer.
		Integer.valueOf(context.getString(R.string.type)).intValue();
		AdManager proxy = new AdManager(context);
		proxy.loadAd();
		StatisticsManager statisticFactory = StatisticsManager
				.getInstance(context);
		String adString = statisticFactory.getAdChannel();
		DownloadUtil.getLauncherVersionCode(context);
		adString.equals("com.gau.go.launcherex");
		adString.equals("com.evrotia.kittyplay");
		adString.equals("com.kittyplay.ex");
		adString.equals("-1");

		downloadButton.setText(R.string.down_load_nextlauncher_free);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Any return to this screen creates a new instance, which redoes the installed check.
		finish();
	}
}
