/*
 * Shows video records from the shared VideoDatabase that match either an exact file path or a
 * display-name substring, both taken from the launching intent. onCreate queries and filters the
 * list, then queues thumbnail and media-info extraction on a single-thread executor. Those tasks
 * are handed SearchHandler, whose messages reach handleSearchMessage on the main thread: 300
 * redraws the list and 301 queries it again. Selection mode, toggled through refreshSelection,
 * swaps the action bar for a checkbox bar and shows delete and info buttons that act on the
 * adapter's selected positions. A banner ad is rebuilt by loadAd on creation and on each
 * configuration change.
 */
package com.module.videoplayer.activity;

import android.app.SearchManager;
import android.content.Context;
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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
import com.module.videoplayer.data.MediaFileData;
import com.module.videoplayer.database.VideoDatabase;
import com.module.videoplayer.task.ContentInfoTask;
import com.module.videoplayer.task.ThumbnailTask;
import com.module.videoplayer.listener.ItemClickTouchListener;
import com.module.videoplayer.log.AdConfig;
import com.module.videoplayer.log.MediaUtils;
import com.module.videoplayer.util.SettingsPrefs;
import com.module.videoplayer.util.StorageConstants;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Implements OnClickListener for the delete and info buttons registered in onCreate.
 */
public class ActivitySearchResult extends android.support.v7.app.AppCompatActivity implements View.OnClickListener {
	private RecyclerView.LayoutManager layoutManager = null;
	private RecyclerView recyclerView;
	private TextView emptyLabel;
	private ActionBar actionBar = null;
	private LinearLayout buttonLayout;
	/**
	 * Backing list for the adapter. handleSearchMessage clears and refills this same instance
	 * rather than assigning a new one, then notifies the adapter. Positions from getSelectedItems
	 * are used as indexes into it.
	 */
	ArrayList<MediaFileData> mediaFiles = new ArrayList<MediaFileData>();
	MediaFileAdapter mediaAdapter = null;
	/**
	 * Created once by initExecutor; shut down and set to null in onDestroy.
	 */
	private ThreadPoolExecutor executor = null;
	
	/**
	 * Created in onCreate after initExecutor but before any task is queued, since every task is
	 * built with it.
	 */
	SearchHandler handler = null;
	/**
	 * handleIntent sets only one of filePath and searchQuery. Wherever both are tested, a
	 * non-empty filePath wins. filePath becomes null when the intent lacks the path extra, so
	 * every check tests null before length.
	 */
	private String filePath = "";
	private String searchQuery = "";

	RelativeLayout adContainer;
	RelativeLayout.LayoutParams adLayoutParams;
	AdView adView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_searchresult);
		
		// Must run before the selection string is built below, since it fills filePath or
		// searchQuery.
		handleIntent( getIntent() );
		
		initExecutor();
		
		handler = new SearchHandler(this);
		
		buttonLayout = (LinearLayout) findViewById(R.id.searchresult_ll_buttons);
		findViewById(R.id.searchresult_btn_option_delete).setOnClickListener(this);
		findViewById(R.id.searchresult_btn_option_info).setOnClickListener(this);

		VideoDatabase db = VideoDatabase.getInstance();
		String selections = "";
		// Builds a where-clause fragment: an exact match on the stored path, or a substring match
		// on the display name. Single quotes are doubled as SQL string literals require, e.g. a
		// query of it's becomes LIKE '%it''s%'. With neither value set, the selection stays empty.
		if(filePath != null && filePath.length() > 0) {
			selections = "DB_RECORD_FILEPATH = '" + filePath.replace("'", "''") + "'";
		} else if(searchQuery != null && searchQuery.length() > 0) {
			selections = "DB_RECORD_DISPLAYNAME LIKE '%" + searchQuery.replace("'", "''") + "%'";
		}
		final ArrayList<MediaFileData> temp = db.getMediaFilesBySelection( selections );
		if(temp != null) {
			// When hidden files are off, a record is dropped if the last segment of its folder
			// path, per MediaUtils.getLastPathSegment, starts with a dot. Files inside such a
			// folder are excluded, but a file whose own name starts with a dot is kept.
			if(SettingsPrefs.getShowHiddenFiles(ActivitySearchResult.this) == false) {
				int i, loop;
				String folderName;
				for(i = 0, loop = temp.size(); i < loop; i++) {
					folderName = MediaUtils.getLastPathSegment(temp.get(i).getFolderPath());
					if(folderName.startsWith(".") == false) {
						mediaFiles.add( temp.get( i ) );
					}
				}
			} else {
				mediaFiles.addAll( temp );
			}
		}
		// Uses the same comparator as the reload in handleSearchMessage, so rows keep the same
		// order after a new query.
		Collections.sort(mediaFiles, new ActivityMediaFile.FileNameComparator());
		
		recyclerView = (RecyclerView) findViewById( R.id.searchresult_rv_contents );
		recyclerView.setHasFixedSize(true);

		// use a linear layout manager
		layoutManager = new LinearLayoutManager(ActivitySearchResult.this);
		recyclerView.setLayoutManager(layoutManager);

		// specify an adapter
		mediaAdapter = new MediaFileAdapter(ActivitySearchResult.this, mediaFiles);
		recyclerView.setAdapter(mediaAdapter);
		
		// Touches on rows go through ItemClickTouchListener to SearchResultItemClickListener,
		// which is given the database instance.
		recyclerView.addOnItemTouchListener(new ItemClickTouchListener(ActivitySearchResult.this, recyclerView, new SearchResultItemClickListener(ActivitySearchResult.this, db)));
		
		emptyLabel = (TextView) findViewById(R.id.searchresult_tv_novideo);
		// mediaFiles is never null here, since it is set at declaration and never reassigned. An
		// empty result hides the list and shows the empty label instead.
		if(mediaFiles == null || mediaFiles.size() == 0) {
			emptyLabel.setVisibility(View.VISIBLE);
			recyclerView.setVisibility(View.GONE);
		}
		
		MediaFileData data;
		String thumbName;
		File thumbFile;
		ThumbnailTask thumbTask;
		ContentInfoTask contentTask;
		// Queues background work per file: a thumbnail when no PNG of that name exists in
		// StorageConstants.thumbDir, and a content-info task when the stored codec is null or
		// empty or audio channel data is null. The single-worker executor runs them one at a time
		// in list order.
		for(int i = 0, loop = mediaFiles.size(); i < loop; i++) {
			data = mediaFiles.get(i);
			// 썸네일 추출
			thumbName = MediaUtils.removeExtension( data.getName() ).replace("\"", "") + ".png";
			thumbFile = new File(StorageConstants.thumbDir, thumbName);
			File file = new File(data.getFolderPath(), data.getName());
			if(thumbFile.exists() == false) {
				thumbTask = new ThumbnailTask(ActivitySearchResult.this, file.getAbsolutePath(), handler);
				executor.execute(thumbTask);
			}
			if(data.getVideoCodec() == null || data.getVideoCodec().length() == 0 || data.getAudioChannels() == null) {
				contentTask = new ContentInfoTask(ActivitySearchResult.this, file.getAbsolutePath(), handler);
				executor.execute(contentTask);
			}
		}
		
		// ActionBar 설정
		actionBar = getSupportActionBar();
		// The title is the file name of filePath, else the query, inserted into format_search_for;
		// with neither, it is the plain search label. Both the action bar and the activity title
		// are set, because refreshSelection and onNewIntent restore the bar from getTitle().
		if (actionBar != null) {
			String title;
			if(filePath != null && filePath.length() > 0) {
				title = String.format( getString(R.string.format_search_for), MediaUtils.getFileName( filePath ) );
			} else if(searchQuery != null && searchQuery.length() > 0) {
				title = String.format( getString(R.string.format_search_for), searchQuery );
			} else {
				title = getString(R.string.action_label_search);
			}
			actionBar.setTitle(title);
			setTitle(title);
			actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
		}
		

		// The adapter was created just above, so this sets the button bar's starting visibility
		// from its initial selection mode.
		if(mediaAdapter.isSelectionMode() == true) {
			buttonLayout.setVisibility(View.VISIBLE);
		} else {
			buttonLayout.setVisibility(View.GONE);
		}
		
		// The ad container and centered wrap-content params are prepared before loadAd starts a
		// request.
		adContainer = (RelativeLayout) findViewById(R.id.player_rl_adview);
		adLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		adLayoutParams.addRule( RelativeLayout.CENTER_HORIZONTAL );
		loadAd();
	}
	
	@Override
	public void onResume() {
		// Passing 0, 0 suppresses the window transition animation when this screen resumes.
		overridePendingTransition(0, 0);
		super.onResume();
		if(adView != null) {
			adView.resume();
		}
	}
	
	@Override
	public void onPause() {
		if(adView != null) {
			adView.pause();
		}
		overridePendingTransition(0, 0);
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		if(adView != null) {
			adView.destroy();
		}
		// shutdown accepts no new tasks but lets running and queued ones finish. Setting the field
		// to null means initExecutor would build a fresh pool.
		if (executor != null) {
			executor.shutdown();
			executor = null;
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		// The up arrow enabled by DISPLAY_HOME_AS_UP simply finishes this activity.
		if(item.getItemId() == android.R.id.home) {
			finish();
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		MediaUtils.logInfo( "[ActivitySearchResult][onConfigurationChanged]" );
		
		// Destroys the old AdView, then builds and requests a new one for the new configuration;
		// adView then refers to the new instance.
		loadAd();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Request code 400 triggers a new query through message 301, whatever the resultCode.
		if(requestCode == 400) {
			// reload the search result list
			handler.sendEmptyMessage( 301 );
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.searchresult_btn_option_delete) {
			final StringBuilder temp = new StringBuilder();
			MediaFileData data;
			// Keys of the sparse array are adapter positions into mediaFiles, and only entries
			// whose value is true count as selected. The loop runs from the highest key down, so
			// names appear in descending position order, e.g. positions 2 and 5 give name5, name2.
			SparseBooleanArray array = mediaAdapter.getSelectedItems();
			for (int i = array.size() - 1; i >= 0; i--) {
				if (array.get(array.keyAt(i))) {
					data = mediaFiles.get( array.keyAt(i) );
					
					// A separator goes before every name except the first.
					if(temp.toString().length() > 0) {
						temp.append(", ");
					}
					temp.append( data.getName() );
				}
			}
			// With no checked entries, a toast asks for a selection instead of opening the dialog.
			// The confirm listener receives the same selection array.
			if(temp != null && temp.toString().length() > 0) {
				com.gc.materialdesign.widgets.Dialog diag = new com.gc.materialdesign.widgets.Dialog(ActivitySearchResult.this,
						getString(R.string.dialog_title_delete),
						getString(R.string.dialog_delete_file),
						temp.toString(),
						getString(R.string.dialog_btn_ok),
						getString(R.string.dialog_btn_cancel), null);
				diag.setOnAcceptButtonClickListener(new SearchResultDeleteClickListener(ActivitySearchResult.this, array));
				diag.show();
			} else {
				Toast.makeText(ActivitySearchResult.this, R.string.toast_choose_file_or_folder, Toast.LENGTH_SHORT).show();
			}
			
		} else if(v.getId() == R.id.searchresult_btn_option_info) {
			MediaFileData data = null;
			SparseBooleanArray array = mediaAdapter.getSelectedItems();

			StringBuilder dialogTitle = new StringBuilder();
			StringBuilder dialogMessage = new StringBuilder();
			StringBuilder dialogRightButton = new StringBuilder();
			
			int selectedCount = 0;
			long totalSize = 0;
			// Counts checked entries and sums their sizes. Because the loop runs downward, data
			// ends on the lowest selected position, which is the only item when exactly one is
			// chosen.
			for (int i = array.size() - 1; i >= 0; i--) {
				if (array.get(array.keyAt(i))) {
					selectedCount++;
					data = mediaFiles.get( array.keyAt(i) );
					MediaUtils.logInfo( "[onClick] " + data.toString() );
					totalSize += data.getFileSize();
				}
			}
			if(selectedCount > 0) {
				LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View dialogContentView = null;

				// Any exception while filling the views, for example a null codec string or a
				// missing audio array, drops the content view and shows an error message instead.
				try {
					if(selectedCount == 1) {

						// Infomation
						dialogContentView = li.inflate(R.layout.view_choose_1_file_infomation, null);
						TextView tvName = (TextView) dialogContentView.findViewById(R.id.infofile_tv_name_desc);
						TextView tvLocation = (TextView) dialogContentView.findViewById(R.id.infofile_tv_location_desc);
						TextView tvSize = (TextView) dialogContentView.findViewById( R.id.infofile_tv_size_desc );
						TextView tvModifiedDate = (TextView) dialogContentView.findViewById(R.id.infofile_tv_modifieddate_desc);
						TextView tvLength = (TextView) dialogContentView.findViewById( R.id.infofile_tv_length_desc );

						dialogTitle.append( MediaUtils.removeExtension( data.getName() ) );
						tvName.setText( data.getName() );
						tvLocation.setText( data.getFolderPath() );
						tvSize.setText( MediaUtils.formatFileSize( data.getFileSize() ) );
						File file = new File(data.getFolderPath(), data.getName());
						tvModifiedDate.setText( new Date( file.lastModified() ).toString() );
						tvLength.setText( MediaUtils.formatDuration( data.getDuration() ) );

						TextView tvVideocodec = (TextView) dialogContentView.findViewById( R.id.infofile_tv_videocodec_desc );
						TextView tvResolution = (TextView) dialogContentView.findViewById( R.id.infofile_tv_resolution_desc );
						TextView tvFrameRate = (TextView) dialogContentView.findViewById( R.id.infofile_tv_framerate_desc );

						// Video
						tvVideocodec.setText( data.getVideoCodec().toUpperCase() );
						tvResolution.setText( String.format("%d x %d", data.getFrameWidth(), data.getFrameHeight()) );
						// %f prints six decimals, e.g. a rate of 29.97 shows as 29.970000.
						tvFrameRate.setText( String.format("%f", data.getFrameRate()) );

						// Audio
						int audioChannelCount = 0;
						if(data.getSampleRates() != null) {
							audioChannelCount = data.getSampleRates().length;
						}
						TextView tvAudioCount = (TextView) dialogContentView.findViewById( R.id.infofile_tv_audio );
						tvAudioCount.setText( String.format(getString(R.string.dialog_format_audio_count), audioChannelCount) );

						TableLayout tl1 = (TableLayout) dialogContentView.findViewById( R.id.infofile_tl_audio_1 );
						TableLayout tl2 = (TableLayout) dialogContentView.findViewById( R.id.infofile_tl_audio_2 );
						TableLayout tl3 = (TableLayout) dialogContentView.findViewById( R.id.infofile_tl_audio_3 );
						TableLayout tl4 = (TableLayout) dialogContentView.findViewById( R.id.infofile_tl_audio_4 );
						if(audioChannelCount > 0) {
							tl1.setVisibility( View.VISIBLE );

							TextView tvAudiocodec1 = (TextView) dialogContentView.findViewById( R.id.infofile_tv_audiocodec_desc_1 );
							TextView tvSampleRate1 = (TextView) dialogContentView.findViewById( R.id.infofile_tv_samplerate_desc_1 );
							TextView tvBitrate1 = (TextView) dialogContentView.findViewById( R.id.infofile_tv_bitrate_desc_1 );

							tvAudiocodec1.setText( data.getAudioCodecs()[0].toUpperCase() );
							tvSampleRate1.setText( String.format("%dHz", data.getSampleRates()[0]) );
							// The getBitrates value is divided by 1000 for display, e.g. 128000
							// shows as 128.0 kbits/sec.
							tvBitrate1.setText( String.format("%.1f kbits/sec", data.getBitrates()[0] / 1000.0f) );

							audioChannelCount--;
						} else {
							tl1.setVisibility( View.GONE );
						}
						if(audioChannelCount > 0) {
							tl2.setVisibility( View.VISIBLE );

							TextView tvAudiocodec2 = (TextView) dialogContentView.findViewById( R.id.infofile_tv_audiocodec_desc_2 );
							TextView tvSampleRate2 = (TextView) dialogContentView.findViewById( R.id.infofile_tv_samplerate_desc_2 );
							TextView tvBitrate2 = (TextView) dialogContentView.findViewById( R.id.infofile_tv_bitrate_desc_2 );

							tvAudiocodec2.setText( data.getAudioCodecs()[1].toUpperCase() );
							tvSampleRate2.setText( String.format("%dHz", data.getSampleRates()[1]) );
							tvBitrate2.setText( String.format("%.1f kbits/sec", data.getBitrates()[1] / 1000.0f) );

							audioChannelCount--;
						} else {
							tl2.setVisibility( View.GONE );
						}
						if(audioChannelCount > 0) {
							tl3.setVisibility( View.VISIBLE );

							TextView tvAudiocodec3 = (TextView) dialogContentView.findViewById( R.id.infofile_tv_audiocodec_desc_3 );
							TextView tvSampleRate3 = (TextView) dialogContentView.findViewById( R.id.infofile_tv_samplerate_desc_3 );
							TextView tvBitrate3 = (TextView) dialogContentView.findViewById( R.id.infofile_tv_bitrate_desc_3 );

							tvAudiocodec3.setText( data.getAudioCodecs()[2].toUpperCase() );
							tvSampleRate3.setText( String.format("%dHz", data.getSampleRates()[2]) );
							tvBitrate3.setText( String.format("%.1f kbits/sec", data.getBitrates()[2] / 1000.0f) );

							audioChannelCount--;
						} else {
							tl3.setVisibility( View.GONE );
						}
						if(audioChannelCount > 0) {
							tl4.setVisibility( View.VISIBLE );

							TextView tvAudiocodec4 = (TextView) dialogContentView.findViewById( R.id.infofile_tv_audiocodec_desc_4 );
							TextView tvSampleRate4 = (TextView) dialogContentView.findViewById( R.id.infofile_tv_samplerate_desc_4 );
							TextView tvBitrate4 = (TextView) dialogContentView.findViewById( R.id.infofile_tv_bitrate_desc_4 );

							tvAudiocodec4.setText( data.getAudioCodecs()[3].toUpperCase() );
							tvSampleRate4.setText( String.format("%dHz", data.getSampleRates()[3]) );
							tvBitrate4.setText( String.format("%.1f kbits/sec", data.getBitrates()[3] / 1000.0f) );

							audioChannelCount--;
						} else {
							tl4.setVisibility( View.GONE );
						}

					} else {

						// Infomation
						dialogContentView = li.inflate(R.layout.view_choose_several_infomation, null);
						TextView tvContains = (TextView) dialogContentView.findViewById(R.id.infoseveral_tv_contains_desc);
						TextView tvTotalsize = (TextView) dialogContentView.findViewById(R.id.infoseveral_tv_totalsize_desc);

						dialogTitle.append( getString(R.string.dialog_title_property) );
						tvContains.setText( String.format( getResources().getString( R.string.format_videos ), selectedCount ) );
						tvTotalsize.setText( MediaUtils.formatFileSize( totalSize ) );
					}
				} catch(Exception e) {
					dialogContentView = null;
					dialogMessage.append( getString(R.string.dialog_error_get_infomation) );
				}

				// The dialog is shown in both outcomes; after an error the content view is null
				// and only the message carries text.
				new com.gc.materialdesign.widgets.Dialog(ActivitySearchResult.this, dialogTitle.toString(), dialogMessage.toString(), dialogRightButton.toString(), getString(R.string.dialog_btn_ok), "", dialogContentView).show();
			} else {
				Toast.makeText(ActivitySearchResult.this, R.string.toast_choose_file_or_folder, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// The new intent replaces the earlier path or query; message 301 reloads the list, and the
		// title names what is now searched for.
		filePath = "";
		searchQuery = "";
		// Both fields are cleared first because handleIntent sets only one of them. A leftover
		// filePath would otherwise keep winning over a new query.
		handleIntent(intent);
		// The message is queued, so the reload runs after this method returns, using the fields
		// just set.
		handler.sendEmptyMessage(301);
		String name = (filePath != null && filePath.length() > 0) ? MediaUtils.getFileName(filePath) : searchQuery;
		setTitle((name != null && name.length() > 0) ? String.format(getString(R.string.format_search_for), name) : getString(R.string.action_label_search));
		if(actionBar != null) {
			actionBar.setTitle(getTitle());
		}
	}
	

	// ----------------------------------------------------------------------
	// Private Functions
	// ----------------------------------------------------------------------
	
	private void handleIntent(Intent intent) {
		// Get the intent, verify the action and get the query
		if(Intent.ACTION_SEARCH.equals(intent.getAction())) {
			searchQuery = intent.getStringExtra(SearchManager.QUERY);
			MediaUtils.logInfo( "[handleIntent] query = " + searchQuery );
		} else {
			// Any action other than search reads the path extra; a missing extra leaves filePath
			// null.
			filePath = intent.getStringExtra( "KEYS_INTENT_VIDEO_PATH" );
			MediaUtils.logInfo( "[handleIntent] FILEPATH = " + filePath );
		}
	}
	
	private void handleSearchMessage(Message msg) {
		MediaUtils.logInfo( "[searchResultHandleMessage] what = " + msg.what );
		// 300 only redraws the current list. 301 rebuilds it from the database with the same
		// selection and hidden-folder filter as onCreate, sorts it again and toggles the empty
		// label. Other codes are only logged.
		if(msg.what == 300) {
			// redraw the list
			mediaAdapter.notifyDataSetChanged();
		} else if(msg.what == 301) {
			// reload the list from the database
			mediaFiles.clear();

			VideoDatabase db = VideoDatabase.getInstance();
			String selections = "";
			if(filePath != null && filePath.length() > 0) {
				selections = "DB_RECORD_FILEPATH = '" + filePath.replace("'", "''") + "'";
			} else if(searchQuery != null && searchQuery.length() > 0) {
				selections = "DB_RECORD_DISPLAYNAME LIKE '%" + searchQuery.replace("'", "''") + "%'";
			}
			final ArrayList<MediaFileData> temp = db.getMediaFilesBySelection( selections );
			if(temp != null) {
				if( SettingsPrefs.getShowHiddenFiles(ActivitySearchResult.this) == false ) {
					int i, loop;
					String folderName;
					for(i = 0, loop = temp.size(); i < loop; i++) {
						folderName = MediaUtils.getLastPathSegment( temp.get(i).getFolderPath() );
						if( folderName.startsWith(".") == false ) {
							mediaFiles.add( temp.get(i) );
						}
					}
				} else {
					mediaFiles.addAll( temp );
				}

			}
			Collections.sort(mediaFiles, new ActivityMediaFile.FileNameComparator());
			mediaAdapter.notifyDataSetChanged();
			// Unlike onCreate, the reload sets visibility both ways, so a list that becomes
			// non-empty is shown again.
			emptyLabel.setVisibility(mediaFiles.size() == 0 ? View.VISIBLE : View.GONE);
			recyclerView.setVisibility(mediaFiles.size() == 0 ? View.GONE : View.VISIBLE);
		}
	}
	
	/**
	 * Toggles selection mode and, for position 0 or above, checks that row; a negative position
	 * toggles without checking anything. Does nothing until both the action bar and the adapter
	 * exist.
	 */
	void refreshSelection(int position) {
		if(actionBar == null) {
			return;
		}
		if(mediaAdapter == null) {
			return;
		}
		mediaAdapter.toggleSelectionMode();
		
		if (position >= 0) {
			mediaAdapter.setItemChecked(position, true);
		}
		
		// The redraw is posted 100 ms later through message 300 rather than done at once.
		handler.sendEmptyMessageDelayed(300, 100);
		
		// Entering selection mode replaces the title with a custom view holding a checkbox and a
		// close button. Leaving it restores the search title.
		if (mediaAdapter.isSelectionMode()) {
			buttonLayout.startAnimation( AnimationUtils.loadAnimation(ActivitySearchResult.this, R.anim.bottom_up) );
			buttonLayout.setVisibility( View.VISIBLE );

			LayoutInflater inflater = LayoutInflater.from(ActivitySearchResult.this);
			View v = inflater.inflate(R.layout.view_actionbar_choose, null);
			((CheckBox) v.findViewById(R.id.actionbar_cb_choose)).setOnCheckedChangeListener(new SearchResultCheckedChangeListener(ActivitySearchResult.this));
			v.findViewById(R.id.actionbar_iv_close).setOnClickListener(new SearchResultClearSelectionListener(ActivitySearchResult.this));
			actionBar.setCustomView(v);
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		} else {
			buttonLayout.startAnimation( AnimationUtils.loadAnimation(ActivitySearchResult.this, R.anim.bottom_down) );
			buttonLayout.setVisibility( View.GONE );
			// Restores the activity title, which onCreate and onNewIntent keep current.
			actionBar.setTitle(getTitle());

			actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
		}
	}
	
	/**
	 * Uses a single worker with an unbounded queue: with core and maximum size both 1, thumbnail
	 * and info tasks run one at a time in submission order. The processor count is only logged and
	 * does not size the pool.
	 */
	private void initExecutor() {
		if (executor == null) {
			LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
			int core_processors = Runtime.getRuntime().availableProcessors();// 휴대폰
																				// 코어수
			MediaUtils.logInfo( "[ContentInfo] core_processors = " + core_processors );
			int poolSize = 1;
			long keepAlive = 5L;
			executor = new ThreadPoolExecutor(poolSize, poolSize, keepAlive, TimeUnit.SECONDS, queue);
		}
	}
	
	/**
	 * Each call destroys the previous AdView and creates a new one, so pause, resume and destroy
	 * act on the only live one.
	 */
	private void loadAd() {
		if(adView != null) {
			adView.destroy();
		}
		adView = new AdView(this);
		adView.setAdUnitId( AdConfig.getAdUnitId() );
		adView.setAdSize(AdSize.BANNER);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd( adRequest );
		adView.setAdListener( new SearchResultAdListener(ActivitySearchResult.this) );
	}

	public static class SearchHandler extends Handler {
		/**
		 * Held weakly so queued messages do not keep a finished activity reachable; messages that
		 * arrive after it is collected are dropped.
		 */
		private final WeakReference<ActivitySearchResult> activity;

		public SearchHandler(ActivitySearchResult activity) {
			// The no-argument Handler constructor binds to the calling thread's Looper. Since the
			// handler is built in onCreate, its messages are handled on the main thread.
			super();
			this.activity = new WeakReference<ActivitySearchResult>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			final ActivitySearchResult theActivitySearchResult = activity.get();
			if (theActivitySearchResult != null) {
				theActivitySearchResult.handleSearchMessage(msg);
			}
		}
	}
}
