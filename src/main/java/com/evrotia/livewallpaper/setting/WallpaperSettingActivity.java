/*
 * Settings screen whose open button is handled by OpenButtonClickListener. It closes itself when a
 * "finishSetting" broadcast arrives, through a receiver registered in onCreate and removed in
 * onDestroy. The static store helpers follow the same flow as SettingConfWallpaperActivity:
 * connectivity check, store-package check, then a store-restricted VIEW intent. Here, though, the
 * store id comes from the raw uid resource instead of a string resource. openLiveWallpaper is
 * package-private and starts the live wallpaper preview with the shared request code.
 */
package com.evrotia.livewallpaper.setting;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.gau.go.launcher.lwp.core.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * 设置页面的activity
 * 
 */
public class WallpaperSettingActivity extends Activity {
    private Button openButton;
    /**
     * Request code passed to both startActivityForResult calls in openLiveWallpaper.
     */
    int requestCode = 0;
    private FinishReceiver mReceiver;
    private IntentFilter mFinishFilter;
    private static final String downloadDir = Environment.getExternalStorageDirectory()
            + "/NextLauncher_Data/download/";
    private View.OnClickListener itemClickListener = new WallpaperClickListener(this);

    private static int getStoreType(Context context) {
        // 200: Google Play, 201: Amazon Appstore
        int uid = 200;
        String uidstr = readUid(context);

        // A parse failure keeps 200, and readUid itself yields "200" whenever the resource cannot
        // be read.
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
            ConnectivityManager manager = (ConnectivityManager) c
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            if (manager != null) {
                NetworkInfo networkinfo = manager.getActiveNetworkInfo();
                if (networkinfo != null && networkinfo.isConnected()) {
                    isNetworkAvailable = true;
                }
            }
        }
        // Without a connected network only a toast appears. 200 and 201 both reach openStorePage,
        // and any other id opens the Play web page.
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
                    // NEW_TASK is required because c need not be an Activity.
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
     * Opens the live wallpaper preview for the given service, falling back to
     * the live wallpaper chooser.
     */
    void openLiveWallpaper(String packageName, String className) {
        try {
            ComponentName comp = new ComponentName(packageName, className);
            // These literals are the values of WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER and
            // EXTRA_LIVE_WALLPAPER_COMPONENT, and the chooser action below matches
            // ACTION_LIVE_WALLPAPER_CHOOSER.
            Intent intent = new Intent("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
            intent.putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT", comp);
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e1) {
            try {
                // Fallback for when no activity handles the direct preview; if the chooser is
                // missing too, nothing is launched.
                startActivityForResult(new Intent("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER"),
                        requestCode);
            } catch (ActivityNotFoundException e2) {
            }
        }
    }

    /**
     * Reads the store id from the raw uid resource using one read of at most 64 bytes, decoded
     * with the default charset and trimmed. A file holding "201" plus a newline therefore gives
     * "201". A null context, an empty resource or an IOException returns "200".
     */
    private static String readUid(Context context) {

        if (null != context) {
            InputStream is = null;
            try {
                is = context.getResources().openRawResource(R.raw.uid);
                if (null != is) {
                    byte[] values = new byte[64];
                    int ret = is.read(values);
                    if (ret > 0) {
                        String uidStr = new String(values, 0, ret).trim();
                        return uidStr;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The stream is closed on every path, including the early return.
                if (null != is) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }

        return "200";
    }

    private static boolean openStorePage(Context c, String pkgName) {
        // Unknown ids keep the Google Play package, so both the install check and the fallback
        // toast treat them as Play.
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
        boolean result = false;
        boolean isinstall = isPackageInstalled(c, storePkgName);
        // When the store is installed, the intent is pinned to its package. Amazon gets the web
        // link with the p parameter and every other id gets the market scheme. The method returns
        // true only if startActivity does not throw.
        if (isinstall) {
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
     * Any exception from createPackageContext, not only a missing package, counts as not
     * installed; the returned context is discarded.
     */
    private static boolean isPackageInstalled(Context t, String packageName) {
        boolean result = false;
        try {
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);
        openButton = (Button) findViewById(R.id.sett_conf_open_btn_id);
        OpenButtonClickListener clickListener = new OpenButtonClickListener(this);
       
        openButton.setOnClickListener(clickListener);
        mReceiver = new FinishReceiver();
        mFinishFilter = new IntentFilter("finishSetting");
        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // activity.
        this.registerReceiver(mReceiver,mFinishFilter);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(mReceiver);
    }
    
    
    /**
     * Inner class so onReceive can finish the enclosing activity; any broadcast with the
     * finishSetting action closes this screen.
     */
    private class FinishReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            WallpaperSettingActivity.this.finish();

        }
    }
}
