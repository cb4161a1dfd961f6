/*
 * Hosts a GvrView driven by a VrSceneRenderer, which is built from the folder list in the
 * launching intent and given this activity as its listener. When onMessage receives a folder path,
 * the activity reads that folder's records from VideoDatabase. For each record it queues a
 * thumbnail task and a content-info task, as needed, on a one-thread executor, and both tasks get
 * the BrowserHandler. onMediaLoaded opens ActivityGvr for a chosen file. The executor exists from
 * onCreate until onDestroy, so onMessage relies on being called inside that window.
 */
package com.module.videoplayer.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.vr.ndk.base.AndroidCompat;
import com.google.vr.sdk.base.GvrActivity;
import com.google.vr.sdk.base.GvrView;
import com.module.videoplayer.R;
import com.module.videoplayer.util.StorageConstants;
import com.module.videoplayer.data.MediaFileData;
import com.module.videoplayer.database.VideoDatabase;
import com.module.videoplayer.ffmpeg.Thumbnail;
import com.module.videoplayer.listener.MediaFileListener;
import com.module.videoplayer.render.VrSceneRenderer;
import com.module.videoplayer.task.ContentInfoTask;
import com.module.videoplayer.task.ThumbnailTask;
import com.module.videoplayer.log.MediaUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ActivityGLBrowser extends GvrActivity implements View.OnClickListener, MediaFileListener
{
	private RelativeLayout rootLayout = null;
	// renderer & view
	private GvrView gvrView = null;
	private VrSceneRenderer renderer = null;
	/**
	 * Single worker shared by every queued task. It is null before onCreate and after onDestroy.
	 */
	private ThreadPoolExecutor executor = null;
	private BrowserHandler handler = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_glmediafile);
		Intent intent = getIntent();
		// getParcelableArrayListExtra returns null when the extra is absent, and the list is
		// handed to the renderer as-is.
		ArrayList arrayList = intent.getParcelableArrayListExtra("KEYS_INTENT_FOLDER_PATH");
		// The executor and handler are set up before the renderer, which receives this activity as
		// its listener.
		initExecutor();
		handler = new BrowserHandler(this);
		rootLayout = (RelativeLayout)findViewById(R.id.glmediafile_rl_glview);

		WindowManager manager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();
		Point screenSize = new Point();
		try{
			// If the platform lacks getRealSize, the error is swallowed and screenSize stays at 0
			// by 0.
			display.getRealSize(screenSize);
		}catch(NoSuchMethodError err){

		}
		renderer = new VrSceneRenderer(this, this, arrayList);

		LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		gvrView = (GvrView)inflater.inflate(R.layout.view_gvr, null);

		// Asks for 8 bits per red, green, blue and alpha channel, a 16-bit depth buffer and an
		// 8-bit stencil buffer.
		gvrView.setEGLConfigChooser(8, 8, 8, 8, 16, 8);
		gvrView.setRenderer(renderer);
		gvrView.setTransitionViewEnabled(false);
		// Sustained performance mode is turned on only when the view reports that async
		// reprojection could be enabled.
		if(gvrView.setAsyncReprojectionEnabled(true))
		{
			AndroidCompat.setSustainedPerformanceMode(this, true);
		}
		setGvrView(gvrView);
		rootLayout.addView(gvrView);
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onDestroy()
	{
		if(executor != null)
		{
			// shutdown lets queued tasks finish but refuses new ones. Nulling the field makes
			// later checks see that the executor is gone.
			executor.shutdown();
			executor = null;
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if(item.getItemId() == android.R.id.home)
		{
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v)
	{
	}

	@Override
	public void onReady()
	{
		finish();
	}

	@Override
	public void onClose()
	{
		if(gvrView != null)
			gvrView.recenterHeadTracker();
	}

	@Override
	public void onMediaLoaded(MediaFileData data)
	{
		Intent intent = new Intent(this, ActivityGvr.class);
		intent.putExtra("KEYS_INTENT_VIDEO_PATH", new File(data.getFolderPath(), data.getName()).getAbsolutePath());
		startActivity(intent);
	}

	@Override
	public void onMessage(String message)
	{
		Thumbnail thumbnail = new Thumbnail();

		VideoDatabase database = VideoDatabase.getInstance();
		// quotes are doubled so the path stays a single SQL string literal
		ArrayList<MediaFileData> mediaFileDatas = database.getMediaFilesBySelection("DB_RECORD_FOLDERPATH = '" + String.valueOf(message).replace("'", "''") + "'");
		if(mediaFileDatas != null)
		{
			int total = mediaFileDatas.size();
			for(int i = 0; i < total; i++)
			{
				MediaFileData data = mediaFileDatas.get(i);
				// Double quotes are stripped before ".png" is added, so a base name of my "clip"
				// maps to my clip.png in the thumbnail folder.
				String thumbName = MediaUtils.removeExtension(data.getName());
				thumbName = thumbName.replace("\"", "") + ".png";
				File thumb = new File(StorageConstants.thumbDir, thumbName);
				File file = new File(data.getFolderPath(), data.getName());

				if(!thumb.exists())
				{
					ThumbnailTask task = new ThumbnailTask(this, file.getAbsolutePath(), handler);
					executor.execute(task);
				}
				// A probe is queued when the video codec is null or empty, when audio channels are
				// null, when subtitle indexes exist without names, or when audio channels exist
				// without codecs.
				if(data.getVideoCodec() == null || data.getVideoCodec().length() == 0 || data.getAudioChannels() == null || (data.getSubtitleIndexes() != null && data.getSubtitleNames() == null)
						|| (data.getAudioChannels() != null && data.getAudioCodecs() == null))
				{
					ContentInfoTask task = new ContentInfoTask(this, file.getAbsolutePath(), handler);
					executor.execute(task);
				}
			}
		}
	}

	private void initExecutor()
	{
		if(executor == null)
		{
			LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
			MediaUtils.logInfo("[ContentInfo] core_processors = " + Runtime.getRuntime().availableProcessors());
			// Core and maximum size are both 1 and the queue is unbounded, so tasks run one at a
			// time in submission order and execute does not reject while the pool is running.
			executor = new ThreadPoolExecutor(1, 1, 5, TimeUnit.SECONDS, queue);
		}
	}

	private void dispatchMessage(Message msg)
	{
		MediaUtils.logInfo("[mediafileHandleMessage] what = " + msg.what);
		// Both message codes only reach the log here, with no further action.
		if(msg.what == 300)
		{
		}
		else if(msg.what == 301)
		{
		}
	}

	/**
	 * Holding the activity weakly lets it be collected while messages are still queued. After
	 * that, messages are dropped.
	 */
	public static class BrowserHandler extends Handler
	{
		private final WeakReference<ActivityGLBrowser> activityRef;

		public BrowserHandler(ActivityGLBrowser activity)
		{
			activityRef = new WeakReference<ActivityGLBrowser>(activity);
		}

		@Override
		public void handleMessage(Message msg)
		{
			ActivityGLBrowser activity = activityRef.get();
			if(activity != null)
				activity.dispatchMessage(msg);
		}
	}
}
