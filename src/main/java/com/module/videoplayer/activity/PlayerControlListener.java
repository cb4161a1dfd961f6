/*
 * Carries out control actions for the player activity and routes each one to the backend that
 * exists. The MediaPlayer with its renderer and GVR view is checked first, and the ffmpeg player
 * only when mediaPlayer is null. Play/pause keeps the button icon and the screen and subtitle
 * timers in step with playback. Zoom keeps a persisted range, volume steps the music stream, and
 * the view commands switch display mode, video layout and head-tracking lock.
 */
package com.module.videoplayer.activity;

import android.media.AudioManager;

import com.module.videoplayer.listener.ControlListener;
import com.module.videoplayer.util.SettingsPrefs;
import com.module.videoplayer.R;

class PlayerControlListener implements ControlListener {
	final ActivityGvr activity;
	
	PlayerControlListener(ActivityGvr activity) {
		this.activity = activity;
	}
	
	// Implementation of ControlListener
	@Override
	public void onExit() {
		ActivityGvr.finishPlayer(activity, 0, true);
	}
	
	@Override
	public void onPlayPause() {
		// Control the play or pause
		if(activity.mediaPlayer != null) {
			if(activity.mediaPlayer.isPlaying()) {
				activity.mediaPlayer.pause();
				// The icon shows the next available action: play while paused, pause while
				// playing.
				activity.playButton.setImageResource(R.drawable.btn_play_selector);
				
				// Both timers are paused and resumed together with playback, on either backend.
				if(activity.screenTimer != null) {
					activity.screenTimer.pauseLoop();
				}
				
				if(activity.subtitleTimer != null) {
					activity.subtitleTimer.pauseLoop();
				}
			}
			else {
				activity.mediaPlayer.start();
				activity.playButton.setImageResource(R.drawable.btn_pause_selector);
				
				if(activity.screenTimer != null) {
					activity.screenTimer.resumeLoop();
				}
				
				if(activity.subtitleTimer != null) {
					activity.subtitleTimer.resumeLoop();
				}
			}
		}
		else if(activity.ffmpegPlayer != null) {
			if(activity.ffmpegPlayer.isPlaying()) {
				// The ffmpeg player is paused through sendCommand with 3 and restarted with
				// start().
				activity.ffmpegPlayer.sendCommand(3);
				activity.playButton.setImageResource(R.drawable.btn_play_selector);
				
				if(activity.screenTimer != null) {
					activity.screenTimer.pauseLoop();
				}
				
				if(activity.subtitleTimer != null) {
					activity.subtitleTimer.pauseLoop();
				}
			}
			else {
				activity.ffmpegPlayer.start();
				activity.playButton.setImageResource(R.drawable.btn_pause_selector);
				
				if(activity.screenTimer != null) {
					activity.screenTimer.resumeLoop();
				}
				
				if(activity.subtitleTimer != null) {
					activity.subtitleTimer.resumeLoop();
				}
			}
		}
	}
	
	@Override
	public void onSeek(int pos) {
		// Seeks in milliseconds on whichever player exists; with neither, nothing happens.
		if(activity.mediaPlayer != null) {
			activity.mediaPlayer.seekTo(pos);
		}
		else if(activity.ffmpegPlayer != null) {
			activity.ffmpegPlayer.seekTo(pos);
		}
	}
	
	@Override
	public void onZoomIn() {
		int zoomRange = SettingsPrefs.getZoomRange(activity);
		
		// The persisted zoom range stays within -7 to 7: at 7 a zoom-in does nothing, and at 6 it
		// stores 7 and zooms once.
		if(zoomRange < 7) {
			++zoomRange;
			
			// The new range is saved even when no player or renderer exists to apply it.
			SettingsPrefs.setZoomRange(activity, zoomRange);
			
			if(activity.mediaPlayer != null) {
				if(activity.renderer != null) {
					activity.renderer.zoomIn();
				}
			}
			else if(activity.ffmpegPlayer != null) {
				activity.ffmpegPlayer.zoomIn();
			}
		}
	}
	
	@Override
	public void onZoomOut() {
		int zoomRange = SettingsPrefs.getZoomRange(activity);
		
		// Mirror of onZoomIn: at -7 nothing changes.
		if(zoomRange > -7) {
			--zoomRange;
			
			SettingsPrefs.setZoomRange(activity, zoomRange);
			
			if(activity.mediaPlayer != null) {
				if(activity.renderer != null) {
					activity.renderer.zoomOut();
				}
			}
			else if(activity.ffmpegPlayer != null) {
				activity.ffmpegPlayer.zoomOut();
			}
		}
	}
	
	@Override
	public void onVolumeUp() {
		activity.currentVolume = activity.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// Reads the live volume first, so changes made elsewhere are respected, then clamps to
		// maxVolume (15 of 15 stays 15); flags 0 shows no system volume UI.
		int newVolume = Math.min(activity.currentVolume + 1, activity.maxVolume);
		activity.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 0);
	}
	
	@Override
	public void onVolumeDown() {
		activity.currentVolume = activity.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// Clamped at 0, so a silent stream stays silent.
		int newVolume = Math.max(activity.currentVolume - 1, 0);
		activity.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 0);
	}
	
	@Override
	public void onToggleSphere() {
		if(activity.mediaPlayer != null) {
			// Only changes mode 1008 to 1009 on MediaPlayer, or 1003 to 1004 on ffmpeg; in any
			// other mode this does nothing.
			if(activity.viewMode == 1008) {
				activity.viewMode = 1009;
				activity.renderer.setDisplayMode(activity.viewMode);
			}
		}
		else if(activity.ffmpegPlayer != null) {
			if(activity.viewMode == 1003) {
				activity.viewMode = 1004;
				activity.ffmpegPlayer.setViewMode(activity.viewMode);
			}
		}
	}
	
	@Override
	public void onCenter(boolean zoomEnabled) {
		// true locks the view: gaze is disabled on the renderer, or the ffmpeg view is locked, and
		// head tracking is not recentered.
		if(zoomEnabled) {
			activity.viewLocked = true;
			
			if(activity.mediaPlayer != null) {
				if(activity.renderer != null) {
					activity.renderer.setGazeDisabled(activity.viewLocked);
				}
			}
			else if(activity.ffmpegPlayer != null) {
				activity.ffmpegPlayer.setViewLocked(activity.viewLocked);
			}
		}
		else {
			// Unlocking recenters head tracking before gaze is enabled again, then removes the
			// menus and stops overlay tracking as HideViewRunnable does.
			activity.viewLocked = false;
			
			if(activity.mediaPlayer != null) {
				if(activity.gvrView != null) {
					activity.gvrView.recenterHeadTracker();
				}
				
				if(activity.renderer != null) {
					activity.renderer.setGazeDisabled(activity.viewLocked);
				}
			}
			else if(activity.ffmpegPlayer != null) {
				if(activity.gvrLayout != null) {
					activity.gvrLayout.getGvrApi().recenterTracking();
				}
				
				activity.ffmpegPlayer.setViewLocked(activity.viewLocked);
			}
			
			if(activity.menusLayout != null) {
				activity.menusLayout.removeAllViews();
			}
			
			if(activity.volumeBrightnessOverlay != null) {
				activity.volumeBrightnessOverlay.setTracking(false);
			}
		}
	}
	
	@Override
	public void onSphereMono() {
		if(activity.mediaPlayer != null) {
			// Each layout call first resets the mode to 1008 or 1003; layouts 0, 1 and 2 are used
			// by mono, top-bottom and side-by-side.
			activity.viewMode = 1008;
			
			if(activity.renderer != null) {
				activity.renderer.setDisplayMode(activity.viewMode);
				activity.renderer.setTextureMode(0);
			}
		}
		else if(activity.ffmpegPlayer != null) {
			activity.viewMode = 1003;
			activity.ffmpegPlayer.setViewMode(activity.viewMode);
			activity.ffmpegPlayer.setVideoLayout(0);
		}
	}
	
	@Override
	public void onSphereLeftRight() {
		if(activity.mediaPlayer != null) {
			activity.viewMode = 1008;
			
			if(activity.renderer != null) {
				activity.renderer.setDisplayMode(activity.viewMode);
				activity.renderer.setTextureMode(2);
			}
		}
		else if(activity.ffmpegPlayer != null) {
			activity.viewMode = 1003;
			activity.ffmpegPlayer.setViewMode(activity.viewMode);
			activity.ffmpegPlayer.setVideoLayout(2);
		}
	}
	
	@Override
	public void onSphereUpDown() {
		if(activity.mediaPlayer != null) {
			activity.viewMode = 1008;
			
			if(activity.renderer != null) {
				activity.renderer.setDisplayMode(activity.viewMode);
				activity.renderer.setTextureMode(1);
			}
		}
		else if(activity.ffmpegPlayer != null) {
			activity.viewMode = 1003;
			activity.ffmpegPlayer.setViewMode(activity.viewMode);
			activity.ffmpegPlayer.setVideoLayout(1);
		}
	}
}
