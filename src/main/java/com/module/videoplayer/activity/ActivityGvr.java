/*
 * Runs the VR player screen from launch to exit. onCreate wires the 2D buttons and the
 * head-controlled overlay. Once reading storage is allowed, openVideo builds the folder playlist,
 * probes the file and installs the GvrView, whose renderer later reports its Surface through
 * onSurfaceChanged. That GL-thread callback, and the two HandlerTimerThread instances created with
 * codes 300 and 301, reach the activity only through GvrHandler messages. startPlayback picks
 * MediaPlayer or FFMpegPlayer from the decoder flags. finishPlayer is the one place that releases
 * them: it saves the position, switches decoder after a first error and, with close, ends the
 * activity once, guarded by isClosed.
 */
package com.module.videoplayer.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.DatabaseUtils;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.gc.materialdesign.widgets.Dialog;
import com.gc.materialdesign.widgets.ListDialog;
import com.google.vr.ndk.base.GvrLayout;
import com.google.vr.sdk.base.GvrActivity;
import com.google.vr.sdk.base.GvrView;
import com.module.videoplayer.R;
import com.module.videoplayer.adapter.OptionMenuAdapter;
import com.module.videoplayer.data.LanguageData;
import com.module.videoplayer.data.MediaFileData;
import com.module.videoplayer.data.OptionMenuData;
import com.module.videoplayer.data.SubtitleItemData;
import com.module.videoplayer.database.VideoDatabase;
import com.module.videoplayer.ffmpeg.ContentInfo;
import com.module.videoplayer.ffmpeg.FFMpegPlayer;
import com.module.videoplayer.listener.SurfaceListener;
import com.module.videoplayer.log.MediaUtils;
import com.module.videoplayer.log.SubtitleLoader;
import com.module.videoplayer.render.SkyboxRenderer;
import com.module.videoplayer.thread.GLRenderThread;
import com.module.videoplayer.thread.HandlerTimerThread;
import com.module.videoplayer.util.SettingsPrefs;
import com.module.videoplayer.util.StorageConstants;
import com.module.videoplayer.view.ControlView;
import com.module.videoplayer.view.VideoSurfaceView;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.module.videoplayer.log.MediaUtils.logError;
import static com.module.videoplayer.log.MediaUtils.logInfo;

/**
 * Plays one video of a folder in the VR view: MediaPlayer renders into the Surface that
 * SkyboxRenderer hands over (or FFMpegPlayer plays it with the custom codec), ControlView is the
 * head-controlled overlay, and the rest of the folder plays on in name order. Work is posted to
 * GvrHandler as message codes: 300 shows the current position in the time text and the position
 * bar, 301 shows the subtitle of the current position, 310 hides the controls, 312 hides the seek
 * info and the controls, 320 (re)starts playback of videoPath, 321 starts the next video (both
 * with the screen timer), 323 resumes after a seek drag and 332 restyles the subtitle.
 */
public class ActivityGvr extends GvrActivity implements SurfaceListener {

	/** Audio codecs that the platform's players are not required to decode. */
	static final List<String> NONFREE_AUDIO_CODECS = Arrays.asList("ac3", "eac3", "dts", "truehd", "mlp");

	// what is played
	String videoPath = null;
	/**
	 * Becomes "" after loadSubtitle when no subtitle file is found; loadSubtitle and showSubtitle
	 * treat "" as no subtitle.
	 */
	String subtitlePath = null;
	boolean launchedExternally = false;
	/**
	 * Left null unless the current video is found among its folder's records, so a non-null list
	 * always comes with a valid mediaIndex.
	 */
	List<MediaFileData> mediaFiles = null;
	int mediaIndex = -1;
	/**
	 * Record of the current video, or null when it is not in mediaFiles; on a normal exit (code 0)
	 * finishPlayer writes the played position back into it.
	 */
	MediaFileData mediaFile = null;
	ContentInfo contentInfo = null;

	// players
	MediaPlayer mediaPlayer = null;
	/**
	 * Taken from FFMpegPlayer.getInstance(), so it is the shared player that SphereRenderer also
	 * draws from.
	 */
	FFMpegPlayer ffmpegPlayer = null;
	/**
	 * Written on the renderer's GL thread in onSurfaceChanged; the MediaPlayer branch of
	 * startPlayback waits until it is set.
	 */
	private Surface surface = null;
	int totalDuration = 0;
	/**
	 * Position saved by finishPlayer when it releases the player; getCurrentPosition falls back to
	 * it when no player exists.
	 */
	int playedPosition = 0;
	float playbackSpeed = 1.0f;
	/** 0 once the video has played to its end; -1 otherwise. */
	int finishState = -1;
	int progressTicks = 0;
	/**
	 * Stream index of the audio to play: the first probed audio stream, or -1 when there is none;
	 * selectAudioTrack maps it to a MediaPlayer track.
	 */
	int audioStreamIndex = -1;
	/**
	 * Set once by finishPlayer when closing; after that GvrHandler drops every message and
	 * startPlayback refuses to start.
	 */
	boolean isClosed = false;
	/**
	 * Whether the player was playing when pausePlayback ran; message 323 restarts playback only
	 * when this is true.
	 */
	private boolean resumeAfterSeek = false;

	// decoder and audio support
	boolean hasNonfreeAudioCodec = false;
	boolean hasUnsupportedAudio = false;
	boolean audioSupportedHw = false;
	boolean noAudioStream = false;
	boolean useCustomCodec = false;
	/** True while MediaPlayer decodes; an error restart switches to FFMpegPlayer. */
	boolean useHwDecoder = true;
	/**
	 * Empty when the audio needs no warning; otherwise it holds the no-audio or unsupported-audio
	 * text chosen in loadMediaInfo.
	 */
	String unsupportedMessage = "";

	// VR view
	GvrView gvrView = null;
	GvrLayout gvrLayout = null;
	SkyboxRenderer renderer = null;
	private GLRenderThread renderThread = null;
	/**
	 * Passed to SkyboxRenderer and returned by getSphereType; the FFMpegPlayer branch of
	 * startPlayback changes it to 1003.
	 */
	int viewMode = 1008;
	boolean viewLocked = false;
	ViewGroup menusLayout = null;
	ControlView volumeBrightnessOverlay = null;
	boolean menusVisible = false;

	// 2D controls
	View topButtonsLayout = null;
	private View bottomButtonsLayout = null;
	View decoderChangeButton = null;
	ImageView playButton = null;
	SeekBar positionSeekBar = null;
	TextView currentTimeText = null;
	TextView totalTimeText = null;
	private TextView seekInfoText = null;
	/**
	 * While true, the 300 tick stops moving the position bar and the 310 timeout leaves the
	 * controls shown.
	 */
	boolean seeking = false;
	/**
	 * Delta part of the last seek text shown by showSeekInfo.
	 */
	String seekInfo = "";
	int seekStartPosition = 0;
	PopupWindow optionPopup = null;

	// subtitles
	SubtitleLoader subtitleLoader = null;
	final SubtitleListener subtitleListener = new SubtitleListener(this);
	MediaPlayer innerSubtitle = null;
	ArrayList<LanguageData> languages = new ArrayList<>();
	/**
	 * The subtitle tick (code 301) and the screen tick (code 300) are both created with a 500 ms
	 * period.
	 */
	HandlerTimerThread subtitleTimer = null;
	HandlerTimerThread screenTimer = null;
	/** Seconds the subtitles are shown later (negative: earlier). */
	float subtitleSync = 0;

	// volume
	AudioManager audioManager = null;
	int currentVolume = 0;
	int maxVolume = 0;

	/**
	 * Created on the main thread in onCreate, so every posted code is handled on the UI thread.
	 */
	GvrHandler handler = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gvr);

		// The handler must exist before openVideo, which posts 332 and 310.
		handler = new GvrHandler(this);
		Intent intent = getIntent();
		videoPath = intent.getStringExtra("KEYS_INTENT_VIDEO_PATH");
		subtitlePath = intent.getStringExtra("KEYS_INTENT_SUBTITLE_PATH");
		logInfo("[ActivityGvr][onCreate] PATH = " + videoPath + ", SUBTITLE = " + subtitlePath);

		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// STREAM_MUSIC is the stream the volume controls work on; its maximum bounds the volume
		// steps.
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		topButtonsLayout = findViewById(R.id.gvr_ll_topbuttons);
		bottomButtonsLayout = findViewById(R.id.gvr_ll_bottombuttons);
		decoderChangeButton = findViewById(R.id.gvr_btn_decoder);
		decoderChangeButton.setOnClickListener(new RetryClickListener(this));
		findViewById(R.id.gvr_btn_option).setOnClickListener(new ClickListener(this));
		findViewById(R.id.gvr_btn_audio).setOnClickListener(new AudioTrackClickListener(this));
		playButton = (ImageView) findViewById(R.id.gvr_iv_play);
		playButton.setOnClickListener(new PlayButtonClickListener(this));
		positionSeekBar = (SeekBar) findViewById(R.id.gvr_sb_position);
		positionSeekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
		currentTimeText = (TextView) findViewById(R.id.gvr_tv_current);
		totalTimeText = (TextView) findViewById(R.id.gvr_tv_total);
		seekInfoText = (TextView) findViewById(R.id.gvr_tv_seekinfo);
		menusLayout = (ViewGroup) findViewById(R.id.gvr_fl_menus);
		menusLayout.setOnTouchListener(new ControlsTouchListener(this));
		getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new PlayerSystemUiListener(this));
		// Hides the status and navigation bars from the start; showControls(false) hides them
		// again after they reappear.
		hideSystemUi();

		volumeBrightnessOverlay = new ControlView(this, new PlayerControlListener(this));

		// Without read permission the video can't be opened; the dialog's listeners decide what
		// follows, and otherwise openVideo runs directly.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			Dialog dialog = new Dialog(this,
					getString(R.string.dialog_title_info),
					getString(R.string.snackbar_permission_deny_read_external_storage),
					getString(R.string.dialog_btn_ok),
					null);
			dialog.setOnAcceptButtonClickListener(new GvrPermissionClickListener(this));
			dialog.setOnCancelButtonClickListener(new GvrPermissionRetryListener(this));
			dialog.setOnCancelListener(new GvrPermissionCancelListener(this));
			dialog.show();
		} else {
			openVideo();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		// Only request code 6000 is answered here; other results are ignored.
		if (requestCode != 6000)
			return;
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
			openVideo();
		} else {
			Dialog dialog = new Dialog(this,
					getString(R.string.dialog_title_info),
					getString(R.string.snackbar_permission_deny_read_external_storage),
					getString(R.string.dialog_btn_ok),
					getString(R.string.dialog_btn_cancel));
			dialog.setOnAcceptButtonClickListener(new PermissionClickListener(this));
			dialog.setOnCancelButtonClickListener(new PermissionClickListener2(this));
			dialog.setOnCancelListener(new GvrPermissionDialogCancelListener(this));
			dialog.show();
		}
	}

	/**
	 * Builds the playlist from the records of the video's folder, reads the video's details and
	 * its subtitle, then sets up the VR view; playback starts once the renderer hands over its
	 * Surface.
	 */
	private void openVideo() {
		String folder = MediaUtils.getParentPath(videoPath);
		// sqlEscapeString quotes the folder path and doubles any apostrophe, so a folder name with
		// a quote still forms a valid selection.
		ArrayList<MediaFileData> files = VideoDatabase.getInstance().getMediaFilesBySelection("DB_RECORD_FOLDERPATH = " + DatabaseUtils.sqlEscapeString(folder));
		if (files != null) {
			// Sorting by name makes mediaIndex the playing order that the next-video step follows.
			Collections.sort(files, new MediaUtils.FileNameComparator());
			// The loop does not break, so if two records give the same path, the last one sets
			// mediaIndex.
			for (int i = 0; i < files.size(); i++) {
				if (new File(files.get(i).getFolderPath(), files.get(i).getName()).getAbsolutePath().equals(videoPath))
					mediaIndex = i;
			}
			if (mediaIndex >= 0)
				mediaFiles = files;
		}

		// A file that can't be probed closes the player at once; code -1 with close skips saving
		// the position.
		if (loadMediaInfo() < 0) {
			Toast.makeText(this, R.string.toast_not_supported_video, Toast.LENGTH_SHORT).show();
			finishPlayer(this, -1, true);
			return;
		}
		loadSubtitle();

		// A frame size the probe doesn't report falls back to 1920x1080 for the renderer.
		int width = contentInfo.getFrameWidth() > 0 ? contentInfo.getFrameWidth() : 1920;
		int height = contentInfo.getFrameHeight() > 0 ? contentInfo.getFrameHeight() : 1080;
		renderer = new SkyboxRenderer(this, this, width, height, viewMode, SettingsPrefs.getZoomRange(this));
		// Posted after the renderer exists, because message 332 styles the subtitle only when
		// renderer is non-null.
		handler.sendEmptyMessage(332);

		gvrView = (GvrView) LayoutInflater.from(this).inflate(R.layout.view_gvr, null);
		// Requests 8 bits each for red, green, blue and alpha, a 16-bit depth buffer and an 8-bit
		// stencil buffer.
		gvrView.setEGLConfigChooser(8, 8, 8, 8, 16, 8);
		gvrView.setRenderer(renderer);
		gvrView.setTransitionViewEnabled(false);
		setGvrView(gvrView);
		((RelativeLayout) findViewById(R.id.gvr_rl_glview)).addView(gvrView);

		// The controls start visible and hide after 3 s unless a seek or the option popup holds
		// them.
		handler.sendEmptyMessageDelayed(310, 3000);
	}

	/**
	 * Reads the record and the streams of videoPath and sets the decoder flags from them.
	 * Returns -1 when the file can't be read.
	 */
	int loadMediaInfo() {
		// Reset first so a video missing from the playlist never keeps the previous record.
		mediaFile = null;
		if (mediaFiles != null && mediaIndex >= 0 && mediaIndex < mediaFiles.size())
			mediaFile = mediaFiles.get(mediaIndex);
		// A null result means the file can't be read, and the caller closes the player.
		contentInfo = ContentInfo.native_get_content_info(videoPath);
		if (contentInfo == null) {
			logError("[loadMediaInfo] NO CONTENT INFO = " + videoPath);
			return -1;
		}

		VideoDatabase db = VideoDatabase.getInstance();
		String[] audioCodecs = contentInfo.getAudioCodec();
		// An empty codec list marks a video without audio, which takes precedence in the message
		// below.
		noAudioStream = audioCodecs.length == 0;
		hasNonfreeAudioCodec = false;
		hasUnsupportedAudio = false;
		// Starts true and is ANDed once per non-free codec, so one non-free codec the device can't
		// decode makes it false. For codecs [aac, dts] it ends as the database answer for dts.
		audioSupportedHw = true;
		for (String codec : audioCodecs) {
			if (NONFREE_AUDIO_CODECS.contains(codec)) {
				hasNonfreeAudioCodec = true;
				audioSupportedHw &= db.isCodecSupported(codec, "audio/");
			} else if (codec.equals("none")) {
				hasUnsupportedAudio = true;
			}
		}
		String codecPath = SettingsPrefs.getCustomCodec(this);
		// The custom codec is used only when the setting names a path and that file exists; this
		// forces the FFMpegPlayer branch of startPlayback.
		useCustomCodec = codecPath.length() > 0 && new File(codecPath).exists();
		audioStreamIndex = contentInfo.getAudioIndex().length > 0 ? contentInfo.getAudioIndex()[0] : -1;

		if (noAudioStream)
			unsupportedMessage = getString(R.string.toast_no_audio);
		else if (hasNonfreeAudioCodec && !audioSupportedHw)
			unsupportedMessage = getString(R.string.toast_unsupported_audio);
		else
			unsupportedMessage = "";
		return 0;
	}

	/**
	 * Loads subtitlePath, or else the first subtitle file beside the video with its base name.
	 */
	void loadSubtitle() {
		// A missing, empty or vanished path falls back to a search beside the video: the base name
		// with each known subtitle extension in list order, first existing file wins.
		if (subtitlePath == null || subtitlePath.length() == 0 || !new File(subtitlePath).exists()) {
			subtitlePath = "";
			for (String extension : StorageConstants.subtitleExtensions) {
				File search = new File(MediaUtils.removeExtension(videoPath) + "." + extension);
				if (search.exists()) {
					subtitlePath = search.getAbsolutePath();
					break;
				}
			}
		}
		// The old tick stops before the loader is replaced; initSubtitleLanguages starts a new one
		// once the new file is parsed.
		if (subtitleTimer != null) {
			subtitleTimer.halt();
			subtitleTimer = null;
		}
		languages.clear();
		subtitleLoader = null;
		// Clears the text already on screen so an old line doesn't stay up after the switch.
		if (renderer != null)
			renderer.setText("");
		if (subtitlePath.length() > 0) {
			subtitleLoader = new SubtitleLoader(this, subtitleListener);
			subtitleLoader.loadFile(subtitlePath);
		}
	}

	/**
	 * Called once the subtitle is parsed: every language starts enabled, and the ticks start
	 * when subtitles are on.
	 */
	void initSubtitleLanguages() {
		languages.clear();
		ArrayList<String> names = subtitleLoader.getLanguages();
		// With one language or none, the single entry is named after the subtitle file instead.
		if (names == null || names.size() <= 1) {
			languages.add(new LanguageData(MediaUtils.getFileName(subtitlePath), 1));
		} else {
			for (String name : names)
				languages.add(new LanguageData(name, 1));
		}
		// Only one tick runs at a time, and none when subtitles are turned off in the settings.
		if (SettingsPrefs.getSubtitleEnabled(this) && subtitleTimer == null) {
			subtitleTimer = new HandlerTimerThread(handler, 500, 301);
			subtitleTimer.start();
		}
	}

	/** Hands the subtitle lines of the current position, moved by the sync, to the renderer. */
	private void showSubtitle() {
		if (subtitleLoader == null || renderer == null)
			return;
		ArrayList<Integer> indexes = new ArrayList<>();
		// Only languages enabled by the user (flag 1) are passed to the loader for this lookup.
		for (int i = 0; i < languages.size(); i++) {
			if (languages.get(i).getEnabled() == 1)
				indexes.add(i);
		}
		subtitleLoader.setLanguageIndexes(indexes);
		// Positive sync looks up an earlier time: at 10000 ms with sync 1.5 the lookup is 8500 ms,
		// so each line appears 1.5 s later.
		ArrayList<SubtitleItemData> items = subtitleLoader.getSubtitleItems(getCurrentPosition() - (int) (subtitleSync * 1000));
		ArrayList<String> lines = new ArrayList<>();
		if (items != null) {
			for (SubtitleItemData item : items) {
				if (item.getText() == null)
					continue;
				// Splits on <br>, <br/> and <BR /> in any case, matching the <br> joins that
				// SrtParser writes for line breaks.
				for (String line : item.getText().split("(?i)<br\\s*/?>")) {
					// Other tags are stripped and &nbsp; becomes a space; lines left empty are
					// dropped.
					line = line.replaceAll("<[^>]*>", "").replace("&nbsp;", " ").trim();
					if (line.length() > 0)
						lines.add(line);
				}
			}
		}
		renderer.setText(MediaUtils.joinStrings(lines.toArray(new String[0])));
	}

	private void startPlayback() {
		// Repeated 320 messages from surface changes can't create a second player, and nothing
		// starts after close.
		if (isClosed || mediaPlayer != null || ffmpegPlayer != null)
			return;
		// The custom codec, or a MediaPlayer error that cleared useHwDecoder, sends playback to
		// FFMpegPlayer.
		if (useCustomCodec || !useHwDecoder) {
			viewMode = 1003;
			ffmpegPlayer = FFMpegPlayer.getInstance();
			ffmpegPlayer.setListener(new FFMpegListener(this));
			// The layout, view and render thread are built only once and reused by later restarts
			// on this branch.
			if (gvrLayout == null) {
				// FFMpegPlayer draws into its own view, redrawn by the render thread.
				gvrLayout = new GvrLayout(this);
				VideoSurfaceView videoView = new VideoSurfaceView(this, this, viewMode, contentInfo.getFrameWidth(), contentInfo.getFrameHeight());
				gvrLayout.addView(videoView);
				((RelativeLayout) findViewById(R.id.gvr_rl_glview)).addView(gvrLayout);
				renderThread = new GLRenderThread(ffmpegPlayer, videoView, 16);
				renderThread.start();
			}
			// A failed open reports the video as unsupported on the UI thread; this branch never
			// needs the renderer's Surface.
			if (ffmpegPlayer.open(videoPath) < 0)
				runOnUiThread(new GvrUnsupportedVideoRunnable(this));
			return;
		}
		// Without a Surface, MediaPlayer has nowhere to draw; onSurfaceChanged posts 320 again
		// once one arrives.
		if (surface == null)
			return;
		mediaPlayer = new MediaPlayer();
		// Listeners are set before the data source so no callback is missed; the prepared listener
		// receives the ready player after prepareAsync.
		mediaPlayer.setOnPreparedListener(new MediaPreparedListener(this));
		mediaPlayer.setOnCompletionListener(new MediaCompletionListener(this));
		mediaPlayer.setOnErrorListener(new MediaErrorListener(this));
		mediaPlayer.setOnVideoSizeChangedListener(new VideoSizeListener(this));
		mediaPlayer.setOnSeekCompleteListener(new SeekCompleteListener(this));
		mediaPlayer.setOnBufferingUpdateListener(new BufferingUpdateListener(this));
		try {
			mediaPlayer.setDataSource(videoPath);
			mediaPlayer.setSurface(surface);
			mediaPlayer.prepareAsync();
		} catch (IOException | RuntimeException e) {
			logError("[startPlayback] Exception = " + e);
			handler.post(new GvrUnsupportedVideoRunnable(this));
		}
	}

	/**
	 * Releases the player and stores the played position (0 after a video that played to its
	 * end). close finishes the activity. An error (code -1) that doesn't close switches to the
	 * other decoder for the restart; when FFMpegPlayer fails too, the video is not supported.
	 */
	static void finishPlayer(ActivityGvr activity, int code, boolean close) {
		logInfo("[finishPlayer] CODE = " + code + ", CLOSE = " + close);
		// Pending starts are dropped so a queued 320 or 321 can't start a player right after this
		// release.
		activity.handler.removeMessages(320);
		activity.handler.removeMessages(321);
		// Read before release, because afterwards getCurrentPosition would return the older
		// playedPosition.
		int position = activity.getCurrentPosition();
		if (activity.mediaPlayer != null) {
			activity.mediaPlayer.release();
			activity.mediaPlayer = null;
		}
		if (activity.ffmpegPlayer != null) {
			activity.ffmpegPlayer.release();
			activity.ffmpegPlayer = null;
		}
		if (activity.screenTimer != null) {
			activity.screenTimer.halt();
			activity.screenTimer = null;
		}
		// Only a normal exit (code 0) saves; a video that played to its end is stored at 0 so it
		// starts over next time.
		if (activity.mediaFile != null && code == 0) {
			activity.mediaFile.setPlayedPosition(activity.finishState == 0 ? 0 : position);
			VideoDatabase.getInstance().addMediaFile(activity.mediaFile);
		}
		activity.playedPosition = position;
		activity.finishState = -1;

		// The first error clears useHwDecoder, so the next startPlayback takes the FFMpegPlayer
		// branch. An error while FFMpegPlayer is already in use shows the unsupported toast and
		// closes.
		if (code < 0 && !close) {
			if (activity.useHwDecoder) {
				activity.useHwDecoder = false;
			} else {
				Toast.makeText(activity, R.string.toast_not_supported_video, Toast.LENGTH_SHORT).show();
				close = true;
			}
		}
		// isClosed makes the closing steps run once even when onBackPressed and onDestroy both
		// call in.
		if (close && !activity.isClosed) {
			activity.isClosed = true;
			if (activity.subtitleTimer != null) {
				activity.subtitleTimer.halt();
				activity.subtitleTimer = null;
			}
			activity.volumeBrightnessOverlay.release();
			if (activity.renderThread != null)
				activity.renderThread.halt();
			activity.setResult(RESULT_OK);
			// Finishing is posted instead of called, so it runs after the current callback
			// returns.
			activity.handler.post(new FinishActivityRunnable(activity));
		}
	}

	@Override
	public void onBackPressed() {
		// Code 0 saves the played position before leaving.
		finishPlayer(this, 0, true);
	}

	@Override
	public void onPause() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			pausePlayback(0);
			// Cleared so a pending 323 doesn't resume playback while the activity is in the
			// background.
			resumeAfterSeek = false;
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Covers a destroy without back press so the position is still saved; afterwards all
		// queued messages are removed.
		if (!isClosed)
			finishPlayer(this, 0, true);
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The chooser answers the picked subtitle, or "" to go back to the one beside the video.
		if (requestCode == 400 && resultCode == RESULT_OK && data != null) {
			subtitlePath = data.getStringExtra("KEY_INTENT_FILE_VALUE");
			loadSubtitle();
		}
	}

	// SurfaceListener: called by the renderer on its GL thread.
	@Override
	public void onSurfaceChanged(Surface surface) {
		this.surface = surface;
		// Posting moves the start from the GL thread to the UI thread; startPlayback's guard makes
		// repeated surface changes harmless.
		handler.sendEmptyMessage(320);
	}

	@Override
	public void onLayoutChanged(boolean headDown, int displayRotation) {
		if (headDown)
			runOnUiThread(new GvrAddViewRunnable(this, 0));
		else
			runOnUiThread(new PlayerCleanupRunnable(this));
	}

	public int getSphereType() {
		return viewMode;
	}

	public boolean isPlaying() {
		if (mediaPlayer != null)
			return mediaPlayer.isPlaying();
		return ffmpegPlayer != null && ffmpegPlayer.isPlaying();
	}

	public int getCurrentPosition() {
		if (mediaPlayer != null)
			return mediaPlayer.getCurrentPosition();
		if (ffmpegPlayer != null)
			return ffmpegPlayer.getCurrentPosition();
		// With no player, this is the position saved at the last release.
		return playedPosition;
	}

	/**
	 * Selects the track of audioStreamIndex: the audio track at the place that stream has among
	 * the probed audio streams.
	 */
	void selectAudioTrack(MediaPlayer player) {
		int[] streams = contentInfo.getAudioIndex();
		MediaPlayer.TrackInfo[] tracks = player.getTrackInfo();
		// audio counts audio tracks in order alongside the probed streams. With streams [1, 2],
		// audioStreamIndex 2 and tracks [video, audio, audio], track 2 is selected. The counter
		// advances only for audio tracks within range.
		for (int i = 0, audio = 0; i < tracks.length; i++) {
			if (tracks[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO
					&& audio < streams.length && streams[audio++] == audioStreamIndex)
				player.selectTrack(i);
		}
	}

	void pausePlayback(int reason) {
		// Recorded before pausing so message 323 knows whether to resume after a seek drag.
		resumeAfterSeek = isPlaying();
		if (mediaPlayer != null && mediaPlayer.isPlaying())
			mediaPlayer.pause();
		else if (ffmpegPlayer != null && ffmpegPlayer.isPlaying())
			ffmpegPlayer.sendCommand(3);
	}

	void showSeekInfo(String time, String delta) {
		seekInfo = delta;
		seekInfoText.setText(time + " (" + delta + ")");
		seekInfoText.setVisibility(View.VISIBLE);
	}

	void toggleControls() {
		showControls(topButtonsLayout.getVisibility() != View.VISIBLE);
	}

	private void showControls(boolean show) {
		int visibility = show ? View.VISIBLE : View.GONE;
		topButtonsLayout.setVisibility(visibility);
		bottomButtonsLayout.setVisibility(visibility);
		menusVisible = show;
		// Drops any pending hide so an earlier timeout can't hide controls just shown; showing
		// arms a new 3 s timeout.
		handler.removeMessages(310);
		if (show)
			handler.sendEmptyMessageDelayed(310, 3000);
		else
			hideSystemUi();
	}

	void hideSystemUi() {
		// Sticky immersive mode lets the bars show briefly on a swipe and hide again by
		// themselves.
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}

	/** The subtitle option menu; rows other than the subtitle switch need a loaded subtitle. */
	void createPopupMenu(int type) {
		// Language, sync and encoding rows get flag 0 without a loaded subtitle; the other rows
		// always get 1.
		int enabled = subtitleLoader != null ? 1 : 0;
		OptionMenuAdapter adapter = new OptionMenuAdapter(this, R.layout.listview_popupitem_menu, 1001);
		adapter.add(new OptionMenuData(getString(R.string.player_option_subtitle), 1));
		adapter.add(new OptionMenuData(getString(R.string.player_option_language), enabled));
		adapter.add(new OptionMenuData(getString(R.string.player_option_open), 1));
		adapter.add(new OptionMenuData(getString(R.string.player_option_sync), enabled));
		adapter.add(new OptionMenuData(getString(R.string.player_option_text), 1));
		adapter.add(new OptionMenuData(getString(R.string.player_option_encoding), enabled));
		ListView listView = new ListView(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new PlayerOptionMenuClickListener(this));
		optionPopup = new PopupWindow(listView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		optionPopup.setOutsideTouchable(true);
		// A background is set so touches outside can dismiss the popup.
		optionPopup.setBackgroundDrawable(new BitmapDrawable());
		optionPopup.setOnDismissListener(new PopupDismissListener(this));
		// The controls stay up while the popup is open; the 310 handler also checks that it is
		// showing.
		handler.removeMessages(310);
		optionPopup.showAsDropDown(topButtonsLayout);
	}

	/** The audio streams of the video, one row each; a pick goes to TrackSelectListener. */
	void showAudioTrackDialog() {
		// Without probed content the dialog opens with no rows.
		String[] codecs = contentInfo == null ? new String[0] : contentInfo.getAudioCodec();
		String[] langs = contentInfo == null ? new String[0] : contentInfo.getAudioLang();
		ListDialog dialog = new ListDialog(this, getString(R.string.player_dialog_audio_track), getString(R.string.dialog_btn_cancel), "");
		dialog.show();
		ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
		// Rows are numbered from 1 and need one language entry per codec.
		for (int i = 0; i < codecs.length; i++)
			adapter.add((i + 1) + ". " + codecs[i] + " (" + langs[i] + ")");
		ListView listView = dialog.getListView();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new TrackSelectListener(this, dialog));
	}

	private void handleGvrMessage(Message msg) {
		if (msg.what == 301) {
			showSubtitle();
		} else if (msg.what == 310) {
			// A timeout during a seek drag or with the option popup open leaves the controls
			// shown.
			if (!seeking && (optionPopup == null || !optionPopup.isShowing()))
				showControls(false);
		} else if (msg.what == 312) {
			seekInfoText.setVisibility(View.GONE);
			showControls(false);
		} else if (msg.what == 300) {
			int position = getCurrentPosition();
			// The bar is frozen while the user drags it, so the tick doesn't overwrite the drag.
			if (!seeking) {
				positionSeekBar.setProgress(position);
				currentTimeText.setText(MediaUtils.formatDuration(position));
			}
		} else if (msg.what == 320 || msg.what == 321) {
			startPlayback();
			// The screen tick starts only once a player exists; a MediaPlayer start still waiting
			// for its Surface creates none.
			if (screenTimer == null && (mediaPlayer != null || ffmpegPlayer != null)) {
				screenTimer = new HandlerTimerThread(handler, 500, 300);
				screenTimer.start();
			}
		} else if (msg.what == 323) {
			seekInfoText.setVisibility(View.GONE);
			// Playback resumes only when it was running at pausePlayback.
			if (resumeAfterSeek) {
				if (mediaPlayer != null)
					mediaPlayer.start();
				else if (ffmpegPlayer != null)
					ffmpegPlayer.start();
			}
		} else if (msg.what == 332) {
			if (renderer != null) {
				// The stored text size is doubled for the VR renderer.
				renderer.setTextSize(SettingsPrefs.getSubtitleTextSize(this) * 2);
				renderer.setTextColor(SettingsPrefs.getSubtitleTextColor(this));
			}
		}
	}

	/**
	 * The weak reference keeps delayed messages from holding a finished activity.
	 */
	public static class GvrHandler extends Handler {
		private final WeakReference<ActivityGvr> gvrRef;

		public GvrHandler(ActivityGvr activity) {
			gvrRef = new WeakReference<ActivityGvr>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			ActivityGvr activity = gvrRef.get();
			// Messages that arrive after the activity is collected or closed are dropped.
			if (activity != null && !activity.isClosed)
				activity.handleGvrMessage(msg);
		}
	}
}
