/*
 * Shows the device's video folders, built by grouping the media file records in VideoDatabase by
 * folder path, and lets the user select folders to delete or inspect, search, rescan and open a GL
 * browser. On the default entry the activity goes through storage-permission checks, and
 * loadFilesWithPermission posts message 302 to FolderHandler, which hands the query to
 * MediaScanner. Other entries call loadFolders directly. loadFolders rebuilds the `folders` list
 * in place, the same list FolderAdapter renders, then posts 301 to refresh the list and 300 to
 * stop the refresh spinner. Decoder codec/MIME pairs are also written to the database once, when
 * none are stored.
 */
package com.module.videoplayer.activity;

import android.Manifest;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.DatabaseUtils;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gc.materialdesign.widgets.Dialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.module.videoplayer.R;
import com.module.videoplayer.adapter.FolderAdapter;
import com.module.videoplayer.adapter.SearchResultAdapter;
import com.module.videoplayer.data.FolderData;
import com.module.videoplayer.data.MediaFileData;
import com.module.videoplayer.data.SupportedCodecData;
import com.module.videoplayer.database.VideoDatabase;
import com.module.videoplayer.listener.IndexListener;
import com.module.videoplayer.listener.ItemClickTouchListener;
import com.module.videoplayer.listener.Trigger;
import com.module.videoplayer.log.AdConfig;
import com.module.videoplayer.log.MediaScanner;
import com.module.videoplayer.log.MediaUtils;
import com.module.videoplayer.util.SettingsPrefs;
import com.module.videoplayer.util.StorageConstants;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import static com.module.videoplayer.log.MediaUtils.logError;
import static com.module.videoplayer.log.MediaUtils.logInfo;

/**
 * Acts as the click listener for the GVR mode button and the two selection-mode buttons (delete
 * and info); item touches on the list go to a separate listener.
 */
public class ActivityFolder extends AppCompatActivity implements View.OnClickListener {

    private ActionBar actionBar = null;
    /**
     * Assigned in onCreateOptionsMenu so that message 300 and toggleChooseMode can stop and remove
     * the rotating view placed on it by a refresh.
     */
    MenuItem refreshMenuItem = null;
    MediaScanner folderLoader = null;
	SearchView searchView = null;
	SearchResultAdapter searchAdapter;
	PopupWindow searchPopup = null;

    // RecyclerView
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
	FolderAdapter folderAdapter;
    /**
     * The same instance is handed to FolderAdapter, and loadFolders only clears and refills it, so
     * the adapter sees new data after notifyDataSetChanged; the selection indexes from
     * getSelectedItems are positions in this list.
     */
    ArrayList<FolderData> folders = new ArrayList<>();
    
    private LinearLayout buttonBar;
    private ImageView gvrModeButton;
    
    /**
     * Every list refresh, spinner stop and media query goes through this handler, so they run
     * later on the main thread rather than inside the calling method.
     */
    FolderHandler handler = null;
    
    /**
     * Read by onCreateOptionsMenu; hideMenu is true while selection mode is on, and showSearchMenu
     * lets the search item alone show through once.
     */
    boolean hideMenu = false;
    boolean showSearchMenu = false;
    /**
     * Together with backPressTime, arms the press-back-twice-to-exit rule in onBackPressed; both
     * are reset in onResume.
     */
    private boolean backPressed = false;
    private long backPressTime = -1;
    
    // AdMob
    RelativeLayout adContainer;
    RelativeLayout.LayoutParams adLayoutParams;
    AdView adView;
    
    // Receivers
    private final BroadcastReceiver mediaReceiver = new FolderMediaBroadcastReceiver(this);

    // Listeners
    Trigger loaderListener = new FolderUpdateCallback(this);
	private IndexListener searchItemListener = new FolderItemClickListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_folder);
		
		Intent intent = getIntent();
		// 700 is the default when the extra is absent, and only that value goes through the
		// permission path below.
		int from = intent.getIntExtra("KEYS_INTENT_FROM", 700);
		
		logInfo("[ActivityFolder][onCreate] from = " + from);
		
		handler = new FolderHandler(this);
		
		buttonBar = (LinearLayout) findViewById(R.id.folder_ll_buttons);
		findViewById(R.id.folder_btn_option_delete).setOnClickListener(this);
		findViewById(R.id.folder_btn_option_info).setOnClickListener(this);

        gvrModeButton = (ImageView) findViewById(R.id.folder_fab_gvrmode);
        gvrModeButton.setOnClickListener(this);
		
		VideoDatabase db = VideoDatabase.getInstance();
		folderLoader = new MediaScanner(this);
		
		// 기본 진입인 경우에 한해 접근권한 체크
		if (from == 700) {
			// With a KR locale, the access-rights dialog comes before any loading while the
			// SettingsPrefs flag is false; with any other locale, loading starts at once.
			if (Locale.getDefault().getCountry().equalsIgnoreCase("KR")) {
				if (!SettingsPrefs.getShowAccessRights(this))
					showAccessRightsDialog();
				else
					loadFilesWithPermission();
			} else {
				loadFilesWithPermission();
			}
		} else {
			// 스캔한 파일들의 폴더 정보들을 불러오기
			loadFolders();
		}

        // RecyclerView initialization
        recyclerView = (RecyclerView) findViewById(R.id.folder_rv_contents);
        recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter wraps the shared `folders` list, which may already hold data from the
        // loadFolders call above.
        folderAdapter = new FolderAdapter(this, folders);
        recyclerView.setAdapter(folderAdapter);

        recyclerView.addOnItemTouchListener(new ItemClickTouchListener(this, recyclerView, new FolderMediaItemListener(this)));
		
		// Both branches store one SupportedCodecData per decoder and MIME type pair; encoders are
		// only logged. Lollipop and later use the ALL_CODECS list, and older versions walk the
		// static index API. The hasCodecInfo check makes this run only while the table is empty.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			if (!db.hasCodecInfo()) {
				MediaCodecList mcl = new MediaCodecList(MediaCodecList.ALL_CODECS);
				MediaCodecInfo[] mediaCodecInfos = mcl.getCodecInfos();
				for (MediaCodecInfo mci : mediaCodecInfos) {
					if (mci.isEncoder()) {
						logInfo("[CodecInfo] ENCODER = " + mci.getName());
					} else {
						logInfo("[CodecInfo] NAME = " + mci.getName());
						String[] supportedTypes = mci.getSupportedTypes();
						for (String type : supportedTypes) {
							logInfo("[CodecInfo] TYPES = " + type);
							SupportedCodecData data = new SupportedCodecData();
							data.setCodecName(mci.getName());
							// The MIME type is stored lowercased, so a type reported as video/AVC
							// is stored as video/avc.
							data.setMimeType(type.toLowerCase());
							db.addCodecInfo(data);
						}
					}
				} // end of for
			}
		} else { 
			if (!db.hasCodecInfo()) {
				int count = MediaCodecList.getCodecCount();
				for (int i = 0; i < count; i++) {
					MediaCodecInfo mci = MediaCodecList.getCodecInfoAt(i);
					if (mci.isEncoder()) {
						logInfo("[CodecInfo] ENCODER = " + mci.getName());
					} else {
						logInfo("[CodecInfo] NAME = " + mci.getName());
						
						String[] supportedTypes = mci.getSupportedTypes();
						for (int j = 0; j < supportedTypes.length; j++) {
							logInfo("[CodecInfo] TYPES = " + supportedTypes[j]);
							
							SupportedCodecData data = new SupportedCodecData();
							data.setCodecName(mci.getName());
							data.setMimeType(supportedTypes[j].toLowerCase());
							db.addCodecInfo(data);
						}
					}
				} // end of for
			}
		}
		
		// ActionBar 타이틀 세팅
		actionBar = getSupportActionBar();
		if (actionBar != null)
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
		
		// 선택모드를 수행하고 있는지 아닌지에 따른 버튼바(하단) 처리
		if (folderAdapter.isSelectionMode()) {
			buttonBar.setVisibility(View.VISIBLE);
			
		} else {
			buttonBar.setVisibility(View.GONE);
		}
		
		// 외부 이벤트 리시버 등록
        IntentFilter f = new IntentFilter();
        f.addAction(Intent.ACTION_MEDIA_MOUNTED);
        f.addAction(Intent.ACTION_MEDIA_REMOVED);
        f.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        f.addAction(Intent.ACTION_MEDIA_EJECT);
        f.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);
        f.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        // The media broadcasts carry file: URIs, and a filter with no data scheme would not match
        // intents that have data.
        f.addDataScheme("file");
        registerReceiver(mediaReceiver, f);
        
        // 광고
        adContainer = (RelativeLayout)findViewById(R.id.player_rl_adview);
        // Centers the banner horizontally within its container.
        adLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        adLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        
        loadBannerAd();
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
	    switch (requestCode) {
	        // After a grant, loading restarts through the normal path; a denial does nothing here.
	        case 6000:
	            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
	           	 	loadFilesWithPermission();
	            }
	            break;
	        default:
	            break;
	    }
	}
	
	@Override
	public void onResume() {
		// Clears any armed back press, so a press made before leaving the screen does not count
		// toward exit.
		backPressed = false;
		backPressTime = -1;
		
		if (searchView != null) {
			// Collapses the search view and clears its text, so returning to the screen starts
			// without a stale query.
			searchView.onActionViewCollapsed();
			searchView.setQuery("", false);
		}
		
		super.onResume();
		
		// 광고
		if (adView != null) {
			adView.resume();
		}
	}

    @Override
    public void onPause() {
        // 광고
        if (adView != null) {
			adView.pause();
		}
        
        super.onPause();
    }
	
	@Override
	public void onDestroy() {
		// 외부 이벤트 리시버 해제
        try {
            // unregisterReceiver throws IllegalArgumentException if the receiver is not
            // registered; that is logged and not rethrown, so teardown continues.
            unregisterReceiver(mediaReceiver);
        } catch (IllegalArgumentException e) {
            logError("[onDestroy] IllegalArgumentException = " + e);
        }
        
        // 광고
        if (adView != null) {
			adView.destroy();
		}
        
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// In selection mode, Back only leaves selection mode; -1 means no item is checked on the
		// way out.
		if (folderAdapter != null && folderAdapter.isSelectionMode()) {
			toggleChooseMode(-1);
		} else {
			long now = System.currentTimeMillis();
			// Second press within 3000 ms exits. For example, a first press at t=10000 arms it; a
			// press at 12500 (gap 2500) finishes, while one at 13500 (gap 3500) re-arms with the
			// new time and shows the toast again.
			if (backPressed == true && now - backPressTime < 3000) {
				finish();
			} else {
				backPressed = true;
				backPressTime = now;
				
	    		Toast.makeText(this, R.string.toast_backpressed, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// 광고
		loadBannerAd();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		logInfo("[onCreateOptionsMenu] HIDE_MENU = " + hideMenu);
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		
		// In selection mode every item is hidden and false is returned, so no menu shows. If
		// showSearchMenu was set, only the search item stays visible, and the flag is reset so the
		// next rebuild hides it too.
		if (hideMenu) {
			int size = menu.size();
			for (int i = 0; i < size; i++) {
				if (showSearchMenu) {
					if (menu.getItem(i).getItemId() == R.id.action_search)
						menu.getItem(i).setVisible(true);
					else
						menu.getItem(i).setVisible(false);
				} else {
					menu.getItem(i).setVisible(false);
				}
			}
			if (!showSearchMenu)
				return false;
			else
				showSearchMenu = false;
		}
		
		// Kept so the refresh spinner can be stopped later; the search view below is rebuilt with
		// each menu creation.
		refreshMenuItem = menu.findItem(R.id.action_refresh);
		
		// Associate searchable configuration with the SearchView
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        
        searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

		// Restyles the SearchView's internal plate, text field and close button by looking them up
		// through their framework ids.
		View step1 = searchView.findViewById(R.id.search_plate);
		step1.setBackgroundResource(R.drawable.ic_line_1p_white);

		View step2 = searchView.findViewById(R.id.search_src_text);
		((EditText) step2).setHintTextColor(0xFFCCCCCC);
		((EditText) step2).setTextColor(0xFFFFFFFF);

		ImageView step3 = (ImageView) searchView.findViewById(R.id.search_close_btn);
		step3.setImageResource(R.drawable.ic_option_close);
		
        if (searchView != null) {
        	// SearchView 포커스시 키보드 통제
			searchView.setOnQueryTextFocusChangeListener(new FolderSearchFocusListener(this, searchMenuItem));
			
			// SearchView에서 추출된 쿼리로 실제 검색 수행
			searchView.setOnQueryTextListener(new FolderSearchQueryListener(this));
			// The result popup must exist before the first query text arrives.
			showSearchPopup();
		}

		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onSearchRequested() {
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// Returning false leaves the home item unhandled here.
			return false;
			
		} else if (item.getItemId() == R.id.action_refresh) {
			LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        // A rotating layout replaces the refresh icon until message 300 clears it; loadFolders
	        // posts that message.
	        final RelativeLayout iv = (RelativeLayout) inflater.inflate(R.layout.view_actionbar_refresh, null);
	        
	        Animation rotation = AnimationUtils.loadAnimation(this, R.anim.rotate);
	        iv.startAnimation(rotation);
	        item.setActionView(iv);
	        
	        if (folderLoader != null)
	        	folderLoader.startScan(loaderListener, null, 0);
	        
	        return true;
	        
		} else if (item.getItemId() == R.id.action_search) {
			logInfo("[onOptionsItemSelected] action_search");
			
			// Read by the next onCreateOptionsMenu; it only has an effect while hideMenu is true.
			showSearchMenu = true;
			invalidateOptionsMenu();
			return true;
			
		} else if (item.getItemId() == R.id.action_settings) {
			Intent intent = new Intent(this, ActivityContainer.class);
			intent.putExtra("KEYS_FRAGMENT_TYPE", 0);
			// Request code 400 makes onActivityResult reload the folders when settings closes.
			startActivityForResult(intent, 400);
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		logInfo("[ActivityFolder] onActivityResult requestCode = " + requestCode);
		
		// Runs for every returning child activity; without read permission, it goes back through
		// the permission dialog whatever the request code. With permission, only codes 400 and 401
		// reload the folder list.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			loadFilesWithPermission();
			
		} else {
			// 폴더 정보들을 다시 불러온다.
			if (requestCode == 400 || requestCode == 401)
				loadFolders();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.folder_fab_gvrmode) {
			Intent intent = new Intent(this, ActivityGLBrowser.class);
			// The list is passed as Parcelables, as ActivityGLBrowser reads it.
			intent.putParcelableArrayListExtra("KEYS_INTENT_FOLDER_PATH", folders);
			startActivityForResult(intent, 400);
			
		} else if (v.getId() == R.id.folder_btn_option_delete) {
			FolderData folder = null;
			
			StringBuilder contents = new StringBuilder();
			
			// SparseBooleanArray 안에 Key True = Checked
			SparseBooleanArray array = folderAdapter.getSelectedItems();
			
			// Walks the selection backwards and keeps only keys whose value is true. For example,
			// with positions 1 (/a/Movies) and 4 (/b/Clips) checked, the text becomes "Clips,
			// Movies".
			for (int i = (array.size() - 1); i >= 0; i--) {
				if (array.get(array.keyAt(i))) {
					folder = folders.get(array.keyAt(i));
					
					logInfo("[onClick] " + folder.toString());
					
					if (contents.toString().length() > 0)
						contents.append(", ");
					contents.append(MediaUtils.getLastPathSegment(folder.getFolder()));
				}
			}

			// An empty text means nothing was checked, so a toast is shown instead of a dialog.
			if (contents != null && contents.toString().length() > 0) {
				Dialog dialog = new Dialog(this,
						getString(R.string.dialog_title_delete),
						getString(R.string.dialog_delete_folder),
						contents.toString(),
						getString(R.string.dialog_btn_ok),
						getString(R.string.dialog_btn_cancel),
						null);
				// The dialog only confirms; the selection array is passed to the accept listener,
				// which carries out the deletion.
				dialog.setOnAcceptButtonClickListener(new FolderDeleteListener(this, array));
				dialog.show();
				
			} else {
				Toast.makeText(this, R.string.toast_choose_file_or_folder, Toast.LENGTH_SHORT).show();
			}
		} else if (v.getId() == R.id.folder_btn_option_info) {
			VideoDatabase db = VideoDatabase.getInstance();

			FolderData folder = null;
			
			long totalSize = 0;
			int count = 0;
			int videos = 0;
			
			// SparseBooleanArray 안에 Key True = Checked
			SparseBooleanArray array = folderAdapter.getSelectedItems();
			
			// Sums the video counts and on-disk sizes of each checked folder; count decides
			// between the single-folder and multi-folder layouts.
			for (int i = (array.size() - 1); i >= 0; i--) {
				if (array.get(array.keyAt(i))) {
					count++;
					folder = folders.get(array.keyAt(i));
					
					logInfo("[onClick] " + folder.toString());
					
					videos += folder.getItemCount();
					
					// 총 크기 계산
					ArrayList<MediaFileData> files = db.getMediaFilesBySelection("DB_RECORD_FOLDERPATH = " + DatabaseUtils.sqlEscapeString(folder.getFolder()));
					if (files != null) {
						int size = files.size();
						for (int x = 0; x < size; x++) {
							MediaFileData video = files.get(x);
							File file = new File(video.getFolderPath(), video.getName());
							try {
								// File.length returns 0 for a file that no longer exists, so stale
								// records add nothing; two files of 700 and 300 bytes give
								// totalSize 1000.
								totalSize += file.length();
							} catch (SecurityException e) {
								logError("[FILE INFO] SecurityException = " + e);
							} catch (Exception e) { }
						}
					}
				}
			}
			
			if (count > 0) {
				String title = "";
				View contentView;
				LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				// With exactly one checked item, `folder` still holds that item from the loop, so
				// its path and date can be shown.
				if (count == 1) {
					contentView = inflater.inflate(R.layout.view_choose_1_folder_infomation, null);
					
					TextView tvLocation = (TextView) contentView.findViewById(R.id.infofolder_tv_location_desc);
					TextView tvContains = (TextView) contentView.findViewById(R.id.infofolder_tv_contains_desc);
					TextView tvTotalSize = (TextView) contentView.findViewById(R.id.infofolder_tv_totalsize_desc);
					TextView tvModifyDate = (TextView) contentView.findViewById(R.id.infofolder_tv_modifieddate_desc);
					
					title = MediaUtils.getLastPathSegment(folder.getFolder());
					tvLocation.setText(folder.getFolder());
					tvContains.setText(String.format(getResources().getString(R.string.format_videos), videos));
					tvTotalSize.setText(MediaUtils.formatFileSize(totalSize)); 
					
					File file = new File(folder.getFolder());
					// File.lastModified returns 0 for a path that does not exist, which would show
					// the epoch date.
					tvModifyDate.setText(new Date(file.lastModified()).toString());
					
				} else {
					contentView = inflater.inflate(R.layout.view_choose_several_infomation, null);
					
					TextView tvContains = (TextView) contentView.findViewById(R.id.infoseveral_tv_contains_desc);
					TextView tvTotalSize = (TextView) contentView.findViewById(R.id.infoseveral_tv_totalsize_desc);
					
					title = getString(R.string.dialog_title_property);
					tvContains.setText(String.format(getResources().getString(R.string.format_videos), videos));
					tvTotalSize.setText(MediaUtils.formatFileSize(totalSize)); 
				}
				
				// The info dialog has only an OK button; its body is the inflated contentView.
				Dialog dialog = new Dialog(this,
						title,
						"",
						"",
						getString(R.string.dialog_btn_ok),
						"",
						contentView);
				dialog.show();
				
			} else {
				Toast.makeText(this, R.string.toast_choose_file_or_folder, Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void handleFolderMessage(Message msg) {
		logInfo("[folderHandleMessage] what = " + msg.what);
		
		// 300 stops and removes the refresh spinner, 301 redraws the list from `folders`, and 302
		// starts a media query with arg1 from loadFilesWithPermission (-1 when the database has no
		// records, 0 otherwise).
		if (msg.what == 300) {
			if (refreshMenuItem != null) {
				View iv = refreshMenuItem.getActionView();
	            if (iv != null) {
	                iv.clearAnimation();
	            }
	            refreshMenuItem.setActionView(null);
			}
        } else if (msg.what == 301) {
        	folderAdapter.notifyDataSetChanged();
        } else if (msg.what == 302) {
			if (folderLoader != null)
				folderLoader.queryMediaFiles(loaderListener, msg.arg1);
		}
	}
	
	/**
	 * Holds the activity weakly, so delayed messages do not keep a finished activity alive; any
	 * message that arrives after the activity is collected is dropped.
	 */
	public static class FolderHandler extends Handler {
    	private final WeakReference<ActivityFolder> folderRef;
    	
    	public FolderHandler(ActivityFolder activity) {
    		folderRef = new WeakReference<ActivityFolder>(activity);
    	}

		@Override
		public void handleMessage(Message msg) {
			ActivityFolder folder = folderRef.get();
			if (folder != null)
				folder.handleFolderMessage(msg);
		}
		
	}
	
	/**
	 * Rebuilds `folders` from the database records; if getMediaFiles returns null, the list is
	 * left unchanged and no 301 is sent, but the spinner is still stopped.
	 */
	final void loadFolders() {
		VideoDatabase db = VideoDatabase.getInstance();
		
		ArrayList<MediaFileData> videos = db.getMediaFiles();
		if (videos != null) {
			folders.clear();

			HashMap<String, FolderData> folderHash = new HashMap<String, FolderData>();
			
			int size = videos.size();
			for (int x = 0; x < size; x++) {
				MediaFileData video = videos.get(x);
				
				File file = new File(video.getFolderPath(), video.getName());
				// Records whose file is gone are removed from the database while the folders are
				// grouped, so they drop out of both counts and later loads.
				if (!file.exists()) {
					db.deleteMediaFile(video.getFilePath());
				} else {
					// 히든파일을 표시하거나 히든폴더가 아니면 폴더정보 자료 추가
					if (SettingsPrefs.getShowHiddenFiles(this) || !MediaUtils.isInHiddenDirectory(file)) {
						FolderData folder;
						
						// 중복된 폴더는 개수만 증가
						if (folderHash.containsKey(video.getFolderPath())) {
							folder = folderHash.get(video.getFolderPath());
							folder.setItemCount(folder.getItemCount() + 1);
							
							// 폴더 대표 썸네일 적용 보완
							if (folder.getThumbnailId() == 0) {
								folder.setThumbnailId(video.getThumbnailId());
							}
						} else {
							folder = new FolderData();
							folder.setFolder(video.getFolderPath());
							folder.setItemCount(1);
							folder.setThumbnailId(video.getThumbnailId());
						}
						
						folderHash.put(video.getFolderPath(), folder);
					}
				}
			}
			
			// HashMap iteration order is arbitrary, so the list is sorted by name afterwards.
			Iterator<String> foldersIterator = folderHash.keySet().iterator();
			while (foldersIterator.hasNext())
				folders.add(folderHash.get(foldersIterator.next()));

			Collections.sort(folders, new NameComparator());
			// The redraw is posted with a delay rather than run here, so it also works when this
			// is called before the adapter is created in onCreate.
			handler.sendEmptyMessageDelayed(301, 100);
		}
		
		// 인디케이터 중지
		handler.sendEmptyMessageDelayed(300, 300);
	}
	
    /**
     * Orders folders by their last path segment, ignoring case, so /x/b sorts after /y/A. Folders
     * with the same final name in different parents keep the arbitrary order they had before the
     * stable sort.
     */
    public static class NameComparator implements Comparator<FolderData> {
        public int compare(FolderData object1, FolderData object2) {
            return compareByName(object1, object2);
        }

        public int compareByName(FolderData md1, FolderData md2) {
            return MediaUtils.getLastPathSegment(md1.getFolder()).toLowerCase().compareTo(MediaUtils.getLastPathSegment(md2.getFolder()).toLowerCase());
        }
    }
    
    final void showSearchPopup() {
		// Built once and then reused; later calls do nothing.
		if (searchPopup == null) {
			searchPopup = new PopupWindow();
			// INPUT_METHOD_NEEDED keeps the soft keyboard available to the search field while the
			// popup is shown.
			searchPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			
			View popupView = getLayoutInflater().inflate(R.layout.popup_search_result, null);
			ListView listView = (ListView) popupView.findViewById(R.id.popup_lv_search);
			searchAdapter = new SearchResultAdapter(this, R.layout.listview_popupitem_search, searchItemListener);
			
			listView.setAdapter(searchAdapter);

			searchPopup.setContentView(popupView);
			searchPopup.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			searchPopup.setOnDismissListener(new FolderPopupDismissListener(this));
			searchPopup.setOutsideTouchable(true);
			// A background drawable is set together with outside-touchable, which PopupWindow
			// needs for a touch outside to dismiss it.
			searchPopup.setBackgroundDrawable(new BitmapDrawable());
		}
	}
    
    /**
     * Flips selection mode. A folderIndex of 0 or more also checks that row, as when selection
     * starts from an item; -1 toggles without checking anything.
     */
    final void toggleChooseMode(int folderIndex) {
		// Does nothing before the action bar and adapter exist.
		if (actionBar == null || folderAdapter == null)
			return;
		
		folderAdapter.toggleSelectionMode();
		if (folderIndex >= 0)
			folderAdapter.setItemChecked(folderIndex, true);
		
		// 목록 갱신반영
		handler.sendEmptyMessageDelayed(301, 100);
		
		if (folderAdapter.isSelectionMode()) {
			// BOTTOM_UP 트랜지션
			Animation bu = AnimationUtils.loadAnimation(this, R.anim.bottom_up);
			buttonBar.startAnimation(bu);
			buttonBar.setVisibility(View.VISIBLE);
			// In selection mode the GVR button is hidden, so it cannot open the browser while
			// folders are being chosen.
			gvrModeButton.setVisibility(View.GONE);
			
			// 클로즈버튼 액션뷰 설정
			View cv = LayoutInflater.from(this).inflate(R.layout.view_actionbar_choose, null);
			final CheckBox cb = (CheckBox) cv.findViewById(R.id.actionbar_cb_choose);
			cb.setOnCheckedChangeListener(new FolderCheckedChangeListener(this));
			cv.findViewById(R.id.actionbar_iv_close).setOnClickListener(new FolderResetClickListener(this));
			
			// Stops any running refresh spinner, since the refresh item is hidden along with the
			// rest of the menu.
			if (refreshMenuItem != null) {
	            View v = refreshMenuItem.getActionView();
	            if (v != null) {
	                v.clearAnimation();
	            }
	            refreshMenuItem.setActionView(null);
			}
			
			// Sets the flag read by onCreateOptionsMenu before asking for the menu to be rebuilt.
			hideMenu = true;
			invalidateOptionsMenu();
			
			actionBar.setCustomView(cv);
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		} else {
			// CUSTOM -> HOME & TITLE
			Animation bd = AnimationUtils.loadAnimation(this, R.anim.bottom_down);
			buttonBar.startAnimation(bd);
			buttonBar.setVisibility(View.GONE);
			gvrModeButton.setVisibility(View.VISIBLE);
			
			hideMenu = false;
			invalidateOptionsMenu();
			
			// Leaving selection mode restores the home and title options in place of the custom
			// view.
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
		}
	}
	
	final void loadFilesWithPermission() {
		// 스토리지 읽기 권한 체크
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			Dialog dialog = new Dialog(this,
					getString(R.string.dialog_title_info),
					getString(R.string.snackbar_permission_deny_read_external_storage),
					getString(R.string.dialog_btn_ok),
					null);
			dialog.setOnAcceptButtonClickListener(new FolderPermissionClickListener(this));
			dialog.setOnCancelButtonClickListener(new FolderPermissionRetryListener(this));
			dialog.setOnCancelListener(new FolderPermissionCancelListener(this));
			dialog.show();
			
		} else {
			// DB에 미디어파일 레코드가 없는 경우 arg1 = -1 전달
			ArrayList<MediaFileData> videos = VideoDatabase.getInstance().getMediaFiles();
			
			// A null result means the database has no media records, and that is passed on as arg1
			// -1 for the query in message 302.
			Message msg = handler.obtainMessage();
			msg.what = 302;
			if (videos == null) {
				msg.arg1 = -1;
			} else {
				msg.arg1 = 0;
			}
			handler.sendMessage(msg);
			
			// 저장 디렉토리 생성
			File thumbDir = new File(StorageConstants.thumbDir);
			// Creates the thumbnail directory, including any missing parents, before the scan
			// writes to it.
			if (!thumbDir.exists())
				thumbDir.mkdirs();
		}
	}
	
	/**
	 * Shown on the KR default entry while the access-rights flag is false; its three listeners
	 * lead to the next step.
	 */
	private void showAccessRightsDialog() {
		Dialog dialog = new Dialog(this,
				getString(R.string.dialog_title_rights),
				getString(R.string.dialog_info_access_rights),
				getString(R.string.dialog_btn_ok),
				null);
		dialog.setOnAcceptButtonClickListener(new FolderSettingsClickListener(this));
		dialog.setOnCancelButtonClickListener(new FolderReloadClickListener(this));
		dialog.setOnCancelListener(new FolderSettingsCancelListener(this));
		dialog.show();
	}
	
	/**
	 * Each call destroys and replaces adView, so pause, resume and destroy act on the only live
	 * view.
	 */
	private void loadBannerAd() {
		if (adView != null) {
			adView.destroy();
		}
		// AdMob init
		adView = new AdView(this);
		// The ad unit id comes from AdConfig; the banner size is the standard fixed banner.
		adView.setAdUnitId(AdConfig.getAdUnitId());
		adView.setAdSize(AdSize.BANNER);
		
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		
		adView.setAdListener(new FolderAdListener(this));
	}
}
