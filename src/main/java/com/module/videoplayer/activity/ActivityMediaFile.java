/*
 * Shows the video files of one folder, taken from VideoDatabase by the path in the intent, in a
 * RecyclerView sorted case-insensitively by name. The user can enter a selection mode to delete
 * the selected files or view their details. onCreate queues thumbnail and content-info tasks on a
 * one-thread executor and hands them the MediaFileHandler. Messages 300 and 301 on that handler
 * refresh or fully reload the list, and 301 is also sent after a result for request 400.
 * setSelectionMode switches between the normal title bar and a custom selection bar with a bottom
 * button row. A banner ad is rebuilt on each configuration change and follows the resume, pause
 * and destroy calls.
 */
package com.module.videoplayer.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.module.videoplayer.R;
import com.module.videoplayer.adapter.MediaFileAdapter;
import com.module.videoplayer.util.StorageConstants;
import com.module.videoplayer.data.MediaFileData;
import com.module.videoplayer.database.VideoDatabase;
import com.module.videoplayer.listener.ItemClickTouchListener;
import com.module.videoplayer.task.ContentInfoTask;
import com.module.videoplayer.task.ThumbnailTask;
import com.module.videoplayer.log.AdConfig;
import com.module.videoplayer.log.MediaUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ActivityMediaFile extends android.support.v7.app.AppCompatActivity implements View.OnClickListener
{
	private LinearLayout buttonContainer;
	private RecyclerView recyclerView;
	private RecyclerView.LayoutManager layoutManager;
	MediaFileAdapter adapter;
	private ActionBar actionBar = null;
	/**
	 * Positions from adapter.getSelectedItems index into this list. dispatchMessage clears and
	 * refills this same instance rather than assigning a new one.
	 */
	ArrayList<MediaFileData> mediaFiles = new ArrayList<MediaFileData>();
	private ThreadPoolExecutor executor = null;
	MediaFileHandler handler = null;
	/**
	 * Replaced in onCreate by the intent extra, which may be null. String.valueOf then turns a
	 * null path into the text "null" in the query.
	 */
	private String folderPath = "";
	RelativeLayout adContainer;
	RelativeLayout.LayoutParams adLayoutParams;
	AdView adView;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mediafile);
		Intent intent = getIntent();
		// Defaults to 700 when the extra is missing, and is only logged.
		int from = intent.getIntExtra("KEYS_INTENT_FROM", 700);
		MediaUtils.logInfo("[ActivityMediaFile][onCreate] from = " + from);
		initExecutor();
		handler = new MediaFileHandler(this);
		folderPath = intent.getStringExtra("KEYS_INTENT_FOLDER_PATH");
		buttonContainer = (LinearLayout)findViewById(R.id.mediafile_ll_buttons);
		findViewById(R.id.mediafile_btn_option_delete).setOnClickListener(this);
		findViewById(R.id.mediafile_btn_option_info).setOnClickListener(this);
		VideoDatabase database = VideoDatabase.getInstance();
		// quotes are doubled so the path stays a single SQL string literal
		ArrayList<MediaFileData> mediaFileDatas = database.getMediaFilesBySelection("DB_RECORD_FOLDERPATH = '" + String.valueOf(folderPath).replace("'", "''") + "'");
		if(mediaFileDatas != null)
		{
			mediaFiles.addAll(mediaFileDatas);
		}

		// Sorted before the adapter is built, so the first layout already shows name order.
		Collections.sort(mediaFiles, new FileNameComparator());
		recyclerView = (RecyclerView)findViewById(R.id.mediafile_rv_contents);
		recyclerView.setHasFixedSize(true);
		layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);
		adapter = new MediaFileAdapter(this, mediaFiles);
		recyclerView.setAdapter(adapter);
		// Row taps and long presses reach MediaFileItemClickListener through this touch listener.
		recyclerView.addOnItemTouchListener(new ItemClickTouchListener(this, recyclerView, new MediaFileItemClickListener(this)));

		// For each file, a thumbnail task is queued when its PNG is missing, and a content probe
		// when its long video codec name is empty. Both go to the single worker in that order.
		int total = mediaFiles.size();
		for(int i = 0; i < total; i++)
		{
			MediaFileData data = mediaFiles.get(i);
			String thumbName = MediaUtils.removeExtension(data.getName());
			thumbName = thumbName.replace("\"", "") + ".png";
			File thumb = new File(StorageConstants.thumbDir, thumbName);
			File file = new File(data.getFolderPath(), data.getName());

			if(!thumb.exists())
			{
				MediaUtils.logInfo("[THUMBNAIL] PATH = " + file.getAbsolutePath());
				ThumbnailTask task = new ThumbnailTask(this, file.getAbsolutePath(), handler);
				executor.execute(task);
			}
			// Unlike the thumbnail check, the probe depends only on the long video codec name
			// being null or empty.
			if(data.getVideoCodecLong() == null || data.getVideoCodecLong().length() == 0)
			{
				ContentInfoTask task = new ContentInfoTask(this, file.getAbsolutePath(), handler);
				executor.execute(task);
			}
		}

		actionBar = this.getSupportActionBar();
		if(actionBar != null)
		{
			actionBar.setTitle(MediaUtils.getLastPathSegment(folderPath));
			actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
		}
		// The bottom button row is shown only if the new adapter already starts in selection mode.
		if(adapter.isSelectionMode())
			buttonContainer.setVisibility(View.VISIBLE);
		else
			buttonContainer.setVisibility(View.GONE);

		adContainer = (RelativeLayout) findViewById(R.id.player_rl_adview);
		adLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		adLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    	initAdView();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if(adView != null)
		{
			adView.resume();
		}
	}

	@Override
	public void onPause()
	{
		// The ad is paused before super.onPause, mirroring onResume, which resumes it after
		// super.onResume.
		if(adView != null)
		{
			adView.pause();
		}
		super.onPause();
	}

	@Override
	public void onDestroy()
	{
		if(adView != null)
		{
			adView.destroy();
		}
		// shutdown lets queued tasks finish but refuses new ones after the activity is gone.
		if(executor != null)
		{
			executor.shutdown();
			executor = null;
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed()
	{
		// In selection mode, Back leaves that mode instead of closing the screen. Passing -1 means
		// no row gets checked.
		if(adapter != null && adapter.isSelectionMode())
		{
			setSelectionMode(-1);
		}
		else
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
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
		MediaUtils.logInfo("[ActivityMediaFile][onConfigurationChanged]");
        initAdView();
    }
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Any result for request 400 triggers a full reload, whatever the result code.
		if(requestCode == 400)
		{
			handler.sendEmptyMessage(301);
		}
	}

	@Override
	public void onClick(View v)
	{
		if(v.getId() == R.id.mediafile_btn_option_delete)
		{
			StringBuilder chosenFileName = new StringBuilder();

			SparseBooleanArray listFileTemp = adapter.getSelectedItems();

			// Only keys whose value is true count, because the array can hold false entries.
			// Walking from the last key down puts names in descending position order, so rows 2
			// and 5 give "name5, name2".
			for(int i = listFileTemp.size() - 1; i >= 0; i--)
			{
				if(listFileTemp.get(listFileTemp.keyAt(i)))
				{
					MediaFileData file = mediaFiles.get(listFileTemp.keyAt(i));
					if(chosenFileName.toString().length() > 0)
						chosenFileName.append(", ");
					chosenFileName.append(file.getName());
				}
			}
			// The builder is never null here. An empty builder means nothing is checked, so a
			// toast is shown and no dialog opens.
			if(chosenFileName == null || chosenFileName.toString().length() == 0)
			{
				Toast.makeText(this, R.string.toast_choose_file_or_folder, Toast.LENGTH_SHORT).show();
				return;
			}
			com.gc.materialdesign.widgets.Dialog dialog = new com.gc.materialdesign.widgets.Dialog(this, getString(R.string.dialog_title_delete), getString(R.string.dialog_delete_file),
					chosenFileName.toString(), getString(R.string.dialog_btn_ok), getString(R.string.dialog_btn_cancel), null);
			// The accept listener receives the same selection array, so it acts on the rows listed
			// in the dialog.
			dialog.setOnAcceptButtonClickListener(new MediaFileDeleteClickListener(this, listFileTemp));
			dialog.show();
		}
		else if(v.getId() == R.id.mediafile_btn_option_info)
		{
			int totalFile = 0;
			long totalSize = 0;
			SparseBooleanArray listFileTemp = adapter.getSelectedItems();
			MediaFileData file = null;
			// The loop counts the selected rows and sums their sizes. Because it runs downward,
			// file ends as the lowest-position selection, which is the only one used when
			// totalFile is 1.
			for(int i = listFileTemp.size() - 1; i >= 0; i--)
			{
				if(listFileTemp.get(listFileTemp.keyAt(i)))
				{
					totalFile++;
					file = mediaFiles.get(listFileTemp.keyAt(i));
					MediaUtils.logInfo("[onClick] " + file.toString());
					totalSize += file.getFileSize();
				}
			}
			if(totalFile <= 0)
			{
				Toast.makeText(this, R.string.toast_choose_file_or_folder, Toast.LENGTH_SHORT).show();
				return;
			}

			LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
			String message = "";
			String title = "";
			View viewInfomation = null;
			try
			{
				// One selection gets the detailed layout. Two or more get only a count and a total
				// size.
				if(totalFile == 1)
				{
					viewInfomation = inflater.inflate(R.layout.view_choose_1_file_infomation, null);
					TextView tvNameDesc = (TextView)viewInfomation.findViewById(R.id.infofile_tv_name_desc);
					TextView tvLocationDesc = (TextView)viewInfomation.findViewById(R.id.infofile_tv_location_desc);
					TextView tvSizeDesc = (TextView)viewInfomation.findViewById(R.id.infofile_tv_size_desc);
					TextView tvModifiedDesc = (TextView)viewInfomation.findViewById(R.id.infofile_tv_modifieddate_desc);
					TextView tvLengthDesc = (TextView)viewInfomation.findViewById(R.id.infofile_tv_length_desc);

					title = MediaUtils.removeExtension(file.getName());
					tvNameDesc.setText(file.getName());
					tvLocationDesc.setText(file.getFolderPath());
					tvSizeDesc.setText(MediaUtils.formatFileSize(file.getFileSize()));
					File f = new File(file.getFolderPath(), file.getName());
					// File.lastModified returns 0 for a missing file, which shows as the epoch
					// date.
					tvModifiedDesc.setText(new Date(f.lastModified()).toString());
					tvLengthDesc.setText(MediaUtils.formatDuration(file.getDuration()));

					TextView tvVideoCodecDesc = (TextView)viewInfomation.findViewById(R.id.infofile_tv_videocodec_desc);
					TextView tvResolutionDesc = (TextView)viewInfomation.findViewById(R.id.infofile_tv_resolution_desc);
					TextView tvFrameRateDesc = (TextView)viewInfomation.findViewById(R.id.infofile_tv_framerate_desc);
					// A null codec throws here, and the catch below replaces the view with the
					// error message.
					tvVideoCodecDesc.setText(file.getVideoCodec().toUpperCase());
					tvResolutionDesc.setText(String.format("%d x %d", file.getFrameWidth(), file.getFrameHeight()));
					tvFrameRateDesc.setText(String.format("%f", file.getFrameRate()));

					// The number of sample rates drives up to four audio tables, and each shown
					// table lowers len by one. With two rates, tables 1 and 2 are visible and 3
					// and 4 are hidden. Codec and bitrate arrays are read at the same index, so a
					// shorter array throws into the catch.
					int len = 0;
					if(file.getSampleRates() != null)
						len = file.getSampleRates().length;
					TextView tvTitleAudio = (TextView)viewInfomation.findViewById(R.id.infofile_tv_audio);
					tvTitleAudio.setText(String.format(getString(R.string.dialog_format_audio_count), len));

					TableLayout tlAudioLanguage1 = (TableLayout)viewInfomation.findViewById(R.id.infofile_tl_audio_1);
					TableLayout tlAudioLanguage2 = (TableLayout)viewInfomation.findViewById(R.id.infofile_tl_audio_2);
					TableLayout tlAudioLanguage3 = (TableLayout)viewInfomation.findViewById(R.id.infofile_tl_audio_3);
					TableLayout tlAudioLanguage4 = (TableLayout)viewInfomation.findViewById(R.id.infofile_tl_audio_4);

					if(len > 0)
					{
						tlAudioLanguage1.setVisibility(View.VISIBLE);
						TextView tvAudioCodecDesc = (TextView)viewInfomation.findViewById(R.id.infofile_tv_audiocodec_desc_1);
						TextView tvSamplerateDesc = (TextView)viewInfomation.findViewById(R.id.infofile_tv_samplerate_desc_1);
						TextView tvBitrateDesc = (TextView)viewInfomation.findViewById(R.id.infofile_tv_bitrate_desc_1);
						tvAudioCodecDesc.setText(file.getAudioCodecs()[0].toUpperCase());
						tvSamplerateDesc.setText(String.format("%dHz", file.getSampleRates()[0]));
						// The bitrate is shown in kilobits with one decimal, so 128000 becomes
						// "128.0 kbits/sec".
						tvBitrateDesc.setText(String.format("%.1f kbits/sec", (float)(file.getBitrates()[0]) / 1000));
						len--;
					}
					else
						tlAudioLanguage1.setVisibility(View.GONE);

					if(len > 0)
					{
						tlAudioLanguage2.setVisibility(View.VISIBLE);
						TextView tvAudioCodecDesc = (TextView)viewInfomation.findViewById(R.id.infofile_tv_audiocodec_desc_2);
						TextView tvSamplerateDesc = (TextView)viewInfomation.findViewById(R.id.infofile_tv_samplerate_desc_2);
						TextView tvBitrateDesc = (TextView)viewInfomation.findViewById(R.id.infofile_tv_bitrate_desc_2);
						tvAudioCodecDesc.setText(file.getAudioCodecs()[1].toUpperCase());
						tvSamplerateDesc.setText(String.format("%dHz", file.getSampleRates()[1]));
						tvBitrateDesc.setText(String.format("%.1f kbits/sec", (float)(file.getBitrates()[1]) / 1000));
						len--;
					}
					else
						tlAudioLanguage2.setVisibility(View.GONE);

					if(len > 0)
					{
						tlAudioLanguage3.setVisibility(View.VISIBLE);
						TextView tvAudioCodecDesc = (TextView)viewInfomation.findViewById(R.id.infofile_tv_audiocodec_desc_3);
						TextView tvSamplerateDesc = (TextView)viewInfomation.findViewById(R.id.infofile_tv_samplerate_desc_3);
						TextView tvBitrateDesc = (TextView)viewInfomation.findViewById(R.id.infofile_tv_bitrate_desc_3);
						tvAudioCodecDesc.setText(file.getAudioCodecs()[2].toUpperCase());
						tvSamplerateDesc.setText(String.format("%dHz", file.getSampleRates()[2]));
						tvBitrateDesc.setText(String.format("%.1f kbits/sec", (float)(file.getBitrates()[2]) / 1000));
						len--;
					}
					else
						tlAudioLanguage3.setVisibility(View.GONE);

					if(len > 0)
					{
						tlAudioLanguage4.setVisibility(View.VISIBLE);
						TextView tvAudioCodecDesc = (TextView)viewInfomation.findViewById(R.id.infofile_tv_audiocodec_desc_4);
						TextView tvSamplerateDesc = (TextView)viewInfomation.findViewById(R.id.infofile_tv_samplerate_desc_4);
						TextView tvBitrateDesc = (TextView)viewInfomation.findViewById(R.id.infofile_tv_bitrate_desc_4);
						tvAudioCodecDesc.setText(file.getAudioCodecs()[3].toUpperCase());
						tvSamplerateDesc.setText(String.format("%dHz", file.getSampleRates()[3]));
						tvBitrateDesc.setText(String.format("%.1f kbits/sec", (float)(file.getBitrates()[3]) / 1000));
						len--;
					}
					else
						tlAudioLanguage4.setVisibility(View.GONE);
				}
				else
				{
					viewInfomation = inflater.inflate(R.layout.view_choose_several_infomation, null);
					TextView tvContainsDesc = (TextView)viewInfomation.findViewById(R.id.infoseveral_tv_contains_desc);
					TextView tvTotalSizeDesc = (TextView)viewInfomation.findViewById(R.id.infoseveral_tv_totalsize_desc);

					title = getString(R.string.dialog_title_property);
					tvContainsDesc.setText(String.format(getResources().getString(R.string.format_videos), totalFile));
					tvTotalSizeDesc.setText(MediaUtils.formatFileSize(totalSize));
				}
			}
			catch(Exception ex)
			{
				viewInfomation = null;
				message = getString(R.string.dialog_error_get_infomation);
			}

			// The empty cancel text leaves only the OK button for this informational dialog.
			com.gc.materialdesign.widgets.Dialog dialog = new com.gc.materialdesign.widgets.Dialog(this, title, message, "", getString(R.string.dialog_btn_ok), "", viewInfomation);
			dialog.show();
		}
	}

	/**
	 * 301 reloads and re-sorts the list from the database before calling adapter.notifyDataSetChanged(). 300 only
	 * calls adapter.notifyDataSetChanged().
	 */
	private void dispatchMessage(Message msg)
	{
		MediaUtils.logInfo("[mediafileHandleMessage] what = " + msg.what);
		if(msg.what == 300)
		{
			adapter.notifyDataSetChanged();
		}
		else if(msg.what == 301)
		{
			// The list is emptied before the query, so a null result leaves it empty rather than
			// stale.
			mediaFiles.clear();
			VideoDatabase database = VideoDatabase.getInstance();
			// quotes are doubled so the path stays a single SQL string literal
			ArrayList<MediaFileData> mediaFileDatas = database.getMediaFilesBySelection("DB_RECORD_FOLDERPATH = '" + String.valueOf(folderPath).replace("'", "''") + "'");
			if(mediaFileDatas != null)
				mediaFiles.addAll(mediaFileDatas);
			Collections.sort(mediaFiles, new FileNameComparator());
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * A weak reference lets the activity be collected while delayed messages such as the 100 ms
	 * refresh are pending. Such messages are then ignored.
	 */
	public static class MediaFileHandler extends Handler
	{
		private final WeakReference<ActivityMediaFile> activityRef;

		public MediaFileHandler(ActivityMediaFile activity)
		{
			activityRef = new WeakReference<ActivityMediaFile>(activity);
		}

		@Override
		public void handleMessage(Message msg)
		{
			ActivityMediaFile activity = activityRef.get();
			if(activity != null)
				activity.dispatchMessage(msg);
		}
	}

	/**
	 * Each call flips selection mode. An index of 0 or more also checks that row, as when entering
	 * by long press, and -1 only toggles. Nothing happens until both the action bar and the
	 * adapter exist.
	 */
	final void setSelectionMode(int index)
	{
		if(actionBar == null || adapter == null)
			return;

		adapter.toggleSelectionMode();
		if(index >= 0)
			adapter.setItemChecked(index, true);
		// A 300 message 100 ms later makes the adapter redraw its rows in the new mode.
		handler.sendEmptyMessageDelayed(300, 100);

		if(adapter.isSelectionMode())
		{
			buttonContainer.startAnimation(AnimationUtils.loadAnimation(this, R.anim.bottom_up));
			buttonContainer.setVisibility(View.VISIBLE);

			// Selection mode swaps the title for a custom bar with a checkbox and a close icon,
			// handled by their own listener classes.
			View viewActionbar = LayoutInflater.from(this).inflate(R.layout.view_actionbar_choose, null);
			CheckBox checkBox = (CheckBox)viewActionbar.findViewById(R.id.actionbar_cb_choose);
			checkBox.setOnCheckedChangeListener(new MediaFileCheckedChangeListener(this));
			viewActionbar.findViewById(R.id.actionbar_iv_close).setOnClickListener(new MediaFileClearSelectionListener(this));
			actionBar.setCustomView(viewActionbar);
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		}
		else
		{
			buttonContainer.startAnimation(AnimationUtils.loadAnimation(this, R.anim.bottom_down));
			buttonContainer.setVisibility(View.GONE);
			// Leaving selection mode restores the folder-name title and the up arrow set in
			// onCreate.
			actionBar.setTitle(MediaUtils.getLastPathSegment(folderPath));
			actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
		}
	}

	/**
	 * A raw Comparator that casts both arguments to MediaFileData. Names are lower-cased first, so
	 * "b.mp4" sorts after "A.mp4" because "a" comes before "b".
	 */
	public static class FileNameComparator implements Comparator
	{
		@Override
		public int compare(Object o1, Object o2)
		{
			return compareByName((MediaFileData)o1, (MediaFileData)o2);
		}

		public int compareByName(MediaFileData f1, MediaFileData f2)
		{
			return f1.getName().toLowerCase().compareTo(f2.getName().toLowerCase());
		}
	}

	private void initExecutor()
	{
		// The single worker is created once. Its core and maximum size of 1 and unbounded queue
		// run tasks strictly in submission order.
		if(executor == null)
		{
			LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
			MediaUtils.logInfo("[ContentInfo] core_processors = " + Runtime.getRuntime().availableProcessors());
			executor = new ThreadPoolExecutor(1, 1, 5, TimeUnit.SECONDS, queue);
		}
	}
	/**
	 * Destroys the previous banner, builds a new one with the configured unit id and starts
	 * loading an ad request. This runs on create and again on every configuration change.
	 */
	private void initAdView()
	{
        // Destroying the old banner first keeps one live AdView per activity when this reruns
        // after a configuration change.
        if (adView != null)
            adView.destroy();
        adView = new AdView(this);
        adView.setAdUnitId(AdConfig.getAdUnitId());
        adView.setAdSize(AdSize.BANNER);
        adView.loadAd(new AdRequest.Builder().build());
        adView.setAdListener(new MediaFileAdListener(this));
	}
}
