/*
 * Receives launcher broadcasts with the event action and dispatches them by the key_event_type
 * extra. Long-click start and end go first to the listener given to the constructor, then to every
 * entry of the listener list when that list is set. Other event types only read their extras and
 * walk the list. Intents with another action or no event type are logged and dropped.
 */
package com.evrotia.livewallpaper.framework.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.evrotia.core.util.k;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 
 * 接收广播事件的类
 *
 */
public class WallpaperBroadcastReceiver extends BroadcastReceiver {
	
	/**
	 * Untyped list whose elements are cast to WallpaperLongClickListener when long-click events
	 * are forwarded, so any other element type throws ClassCastException.
	 */
	private ArrayList listeners;
	
	/**
	 * Must be non-null, since long-click events call it without a check.
	 */
	private WallpaperLongClickListener primaryListener;
	
	public WallpaperBroadcastReceiver(WallpaperLongClickListener listener)
	{
		super();
		primaryListener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Log.i("state", "WallpaperBroadcastReceiver onReceive action = " + action);
		if(action.equals("com.gtp.nextlauncher.livewallpaper.event") )
		{
			// 接收普通事件
			String eventType = intent.getStringExtra("key_event_type");
			k.b("state", "WallpaperBroadcastReceiver eventType = " + eventType);
			// A missing event type ends handling after the log line above.
			if(eventType != null)
			{
				if(eventType.equals("key_event_type_longclick_start"))
				{
					// The offsets arrive as int extras, default to 0 when absent and are widened
					// to float, so an extra of 120 reaches listeners as 120.0f.
					float x = intent.getIntExtra("key_touch_offset_x", 0);
					float y = intent.getIntExtra("key_touch_offset_y", 0);
					// 开始处理长按事件
					Log.i("cycle","接收桌面的长按事件......" + "对象编号" + this.toString());
					primaryListener.onLongClickStart(x, y);
					// 同时传递给其他对象
					if(listeners != null)
					{
						Object object;
						for (Iterator it = listeners.iterator(); it.hasNext(); )
						{
							object = it.next();
							((WallpaperLongClickListener)object).onLongClickStart(x,y);
						}
					}
				}
				else if(eventType.equals("key_event_type_scroll_start"))
				{
					// 监听者不处理以下事件, 只读取参数并遍历监听者
					intent.getIntExtra("key_event_touch_x", -1);
					intent.getIntExtra("key_event_touch_y", -1);
					if(listeners != null)
					{
						for (Iterator it = listeners.iterator(); it.hasNext(); )
						{
							it.next();
						}
					}
				}
				else if(eventType.equals("key_event_type_scroll_end"))
				{
					intent.getIntExtra("key_event_touch_x", -1);
					intent.getIntExtra("key_event_touch_y", -1);
					if(listeners != null)
					{
						for (Iterator it = listeners.iterator(); it.hasNext(); )
						{
							it.next();
						}
					}
				}
				else if(eventType.equals("key_event_type_longclick_end"))
				{
					// 结束处理长按事件
					primaryListener.onLongClickEnd();
					// 同时传递给其他对象
					if(listeners != null)
					{
						// Same order as the start event: the primary listener is notified before
						// the list entries.
						Object object;
						for (Iterator it = listeners.iterator(); it.hasNext(); )
						{
							object = it.next();
							((WallpaperLongClickListener)object).onLongClickEnd();
						}
					}
				}
				else if(eventType.equals("key_event_type_longclick"))
				{
					intent.getIntExtra("key_event_touch_x", -1);
					intent.getIntExtra("key_event_touch_y", -1);
					if(listeners != null)
					{
						for (Iterator it = listeners.iterator(); it.hasNext(); )
						{
							it.next();
						}
					}
					
				}
				else if(eventType.equals("launcher_visible"))
				{
					// 桌面被唤起
					if(listeners != null)
					{
						for (Iterator it = listeners.iterator(); it.hasNext(); )
						{
							it.next();
						}
					}
				}
				else if(eventType.equals("launcher_invisible"))
				{
					// 桌面被隐藏
					if(listeners != null)
					{
						for (Iterator it = listeners.iterator(); it.hasNext(); )
						{
							it.next();
						}
					}
				}
				else if(eventType.equals("event_change_layer"))
				{
					intent.getIntExtra("launcher_layer", -1);
					if(listeners != null)
					{
						for (Iterator it = listeners.iterator(); it.hasNext(); )
						{
							it.next();
						}
					}
				}
			}
		}
	}
}
