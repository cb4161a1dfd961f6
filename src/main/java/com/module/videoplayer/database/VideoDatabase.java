/*
 * Keeps per-video metadata and playback state, plus a table of supported codec names and types, in
 * one local SQLite file reached through a single shared VideoDatabase instance. The inner
 * DatabaseHelper opens that file: on first open it builds both tables, and on a version increase
 * it recreates any missing table and adds the columns older files lack. addMediaFile inserts or
 * updates a row keyed by file path, and getMediaFiles and getMediaFilesBySelection rebuild
 * MediaFileData objects from rows, splitting joined text columns back into arrays. Codec rows are
 * written by addCodecInfo and probed by hasCodecInfo and by the substring matches in
 * isCodecSupported. The data methods catch SQLiteException around their queries and writes, so
 * callers get null, false or partial results instead of an exception.
 */
package com.module.videoplayer.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.module.videoplayer.data.MediaFileData;
import com.module.videoplayer.data.SupportedCodecData;
import com.module.videoplayer.log.AdConfig;
import com.module.videoplayer.log.MediaUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Process-wide gateway to the player's SQLite file; every read and write goes through the helper
 * held here, so all callers share one open database.
 */
public class VideoDatabase
{
	/**
	 * Name of the database file the helper creates in the app's database directory; changing it
	 * starts a new, empty database.
	 */
	private static final String DB_FILE_NAME = "s_vr_player.db";
	/**
	 * Schema version in the major * 10000 + minor * 100 + patch form that onUpgrade decodes, so
	 * 10005 reads as 1.0.5. Raising it makes the helper call onUpgrade on the next open of an
	 * older file.
	 */
	private static final int DB_VERSION = 10005;
	
	/**
	 * One row per media file, matched by file path in addMediaFile, isExistMediaFile and
	 * deleteMediaFile; neither table declares a primary or unique key.
	 */
	private static final String TABLE_MEDIAFILE = "DB_TABLE_MEDIAFILE";
	private static final String TABLE_CODECINFO = "DB_TABLE_CODECINFO";
	
	/**
	 * Column names for the media table. Per-track values are held as single TEXT values built by
	 * the MediaUtils join helpers and split apart again when read.
	 */
	private static final String RECORD_DISPLAYNAME = "DB_RECORD_DISPLAYNAME";
	private static final String RECORD_FILEPATH = "DB_RECORD_FILEPATH";
	private static final String RECORD_FOLDERPATH = "DB_RECORD_FOLDERPATH";
	private static final String RECORD_SUBTITLEPATH = "DB_RECORD_SUBTITLEPATH";
	private static final String RECORD_ROTATE = "DB_RECORD_ROTATE";
	private static final String RECORD_VIDEOCODEC = "DB_RECORD_VIDEOCODEC";
	private static final String RECORD_VIDEOCODEC_LONG = "DB_RECORD_VIDEOCODEC_LONG";
	private static final String RECORD_AUDIOCODEC = "DB_RECORD_AUDIOCODEC";
	private static final String RECORD_AUDIOCODEC_LONG = "DB_RECORD_AUDIOCODEC_LONG";
	private static final String RECORD_AUDIOLANG = "DB_RECORD_AUDIOLANG";
	private static final String RECORD_SUBTITLELANG = "DB_RECORD_SUBTITLELANG";
	private static final String RECORD_SUBTITLENAME = "DB_RECORD_SUBTITLENAME";
	private static final String RECORD_FILESIZE = "DB_RECORD_FILESIZE";
	private static final String RECORD_DURATION = "DB_RECORD_DURATION";
	private static final String RECORD_AUDIOINDEX = "DB_RECORD_AUDIOINDEX";
	private static final String RECORD_AUDIOSAMPLERATE = "DB_RECORD_AUDIOSAMPLERATE";
	private static final String RECORD_AUDIOCHANNELS = "DB_RECORD_AUDIOCHANNELS";
	private static final String RECORD_AUDIOBITRATE = "DB_RECORD_AUDIOBITRATE";
	private static final String RECORD_SUBTITLEINDEX = "DB_RECORD_SUBTITLEINDEX";
	private static final String RECORD_NEWTAG = "DB_RECORD_NEWTAG";
	private static final String RECORD_PLAYED_POSITION = "DB_RECORD_PLAYEDPOSITION";
	private static final String RECORD_VIDEOBITRATE = "DB_RECORD_VIDEOBITRATE";
	private static final String RECORD_FRAME_WIDTH = "DB_RECORD_FRAMEWIDTH";
	private static final String RECORD_FRAME_HEIGHT = "DB_RECORD_FRAMEHEIGHT";
	private static final String RECORD_FRAME_RATE = "DB_RECORD_FRAMERATE";
	private static final String RECORD_VIDEOMIRROR = "DB_RECORD_MIRROR";
	private static final String RECORD_PLAYBACKSPEED = "DB_RECORD_PLAYBACKSPEED";
	
	/**
	 * Columns of the codec table: a codec name and the types it supports, both matched with LIKE
	 * in isCodecSupported.
	 */
	private static final String RECORD_CODECNAME = "DB_RECORD_CODECNAME";
	private static final String RECORD_SUPPORTEDTYPES = "DB_RECORD_SUPPORTEDTYPES";
	
	/**
	 * Volatile so that the double-checked lock in getInstance never hands another thread a
	 * reference to an instance whose constructor has not finished.
	 */
	private static volatile VideoDatabase instance = null;
	
	/**
	 * Set once in the constructor; each getReadableDb or getWritableDb call asks it for the
	 * database, and the first such call opens the file and runs onCreate or onUpgrade as needed.
	 */
	private DatabaseHelper dbHelper = null;
	/**
	 * Callers use these accessors for raw access; this class also calls them anew at each step
	 * instead of caching the returned database.
	 */
	public  SQLiteDatabase 	getReadableDb()	{ return dbHelper.getReadableDatabase(); }
	public  SQLiteDatabase 	getWritableDb()	{ return dbHelper.getWritableDatabase(); }
	
	/**
	 * Lazy singleton: the unsynchronized check skips locking once the instance exists, and the
	 * second check inside the lock stops two threads that both saw null from building two
	 * instances.
	 */
	public static VideoDatabase getInstance()
	{
		if (instance == null) {
			synchronized (VideoDatabase.class) {
				if (instance == null) {
					instance = new VideoDatabase();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Private so that getInstance is the only way in; it takes its Context from
	 * AdConfig.getContext(), which must already be usable when the first getInstance call runs.
	 */
	private VideoDatabase()
	{
		dbHelper	= new DatabaseHelper(AdConfig.getContext());
	}
	
	/**
	 * Non-static inner helper, so its callbacks can reach the enclosing instance's createTables
	 * and upgradeTables.
	 */
	private class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context context)
		{
			// A null cursor factory selects the default cursors; the file name and version
			// constants decide whether onCreate or onUpgrade runs when the database is first
			// opened.
			super(context, DB_FILE_NAME, null, DB_VERSION);
		}

		/**
		 * Called only when the file has no schema yet, so both tables are built from scratch.
		 */
		@Override
		public void onCreate(SQLiteDatabase db)
		{
			createTables(db);
		}
		
		/**
		 * Called when the stored version is lower than DB_VERSION. Instead of migrating step by
		 * step per version, it runs one idempotent pass that brings any older file up to the
		 * current columns.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int nOldVer, int nNewVer)
		{
			// old version is encoded as major * 10000 + minor * 100 + patch
			final int VERSION_MAJOR = (nOldVer / 10000);
			// Worked example: an old version of 10003 gives 10003 / 10000 = 1, (10003 / 100) % 100
			// = 0 and 10003 % 100 = 3, so the text is "1.0.3".
			final int VERSION_MINOR = (nOldVer / 100) % 100;
			final int VERSION_PATCH = (nOldVer % 100);
			String strLogMsg = String.format("%d.%d.%d", VERSION_MAJOR, VERSION_MINOR, VERSION_PATCH);

			// The decoded version text is passed along, and the same upgrade pass runs whatever
			// the old version was.
			upgradeTables(db, strLogMsg);
			
		}
	}
	
	/**
	 * Builds both tables in one transaction so a first open never leaves just one of them behind.
	 */
	private void createTables(SQLiteDatabase db) {
		
		db.beginTransaction();
		// Count columns default to 0 and the playback speed column to 1, so a row inserted without
		// those values reads back as 0 or 1 instead of null.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_MEDIAFILE 
				 + " (" + RECORD_DISPLAYNAME + " TEXT" + ", " 
				 		+ RECORD_FILEPATH + " TEXT" + ", " 
				 		+ RECORD_FOLDERPATH + " TEXT" + ", " 
				 		+ RECORD_SUBTITLEPATH + " TEXT" + ", " 
				 		+ RECORD_ROTATE + " TEXT" + ", " 
				 		+ RECORD_VIDEOCODEC + " TEXT" + ", " 
				 		+ RECORD_VIDEOCODEC_LONG + " TEXT" + ", " 
				 		+ RECORD_AUDIOCODEC + " TEXT" + ", " 
				 		+ RECORD_AUDIOCODEC_LONG + " TEXT" + ", " 
				 		+ RECORD_AUDIOLANG + " TEXT" + ", " 
				 		+ RECORD_SUBTITLELANG + " TEXT" + ", " 
				 		+ RECORD_SUBTITLENAME + " TEXT" + ", " 
				 		+ RECORD_FILESIZE + " INTEGER default 0" + ", " 
				 		+ RECORD_DURATION + " INTEGER default 0" + ", " 
				 		+ RECORD_AUDIOINDEX + " TEXT" + ", " 
				 		+ RECORD_AUDIOSAMPLERATE + " TEXT" + ", " 
				 		+ RECORD_AUDIOCHANNELS + " TEXT" + ", " 
				 		+ RECORD_AUDIOBITRATE + " TEXT" + ", " 
				 		+ RECORD_SUBTITLEINDEX + " TEXT" + ", " 
				 		+ RECORD_NEWTAG + " INTEGER default 0" + ", " 
				 		+ RECORD_PLAYED_POSITION + " INTEGER default 0" + ", " 
				 		+ RECORD_VIDEOBITRATE + " INTEGER default 0" + ", " 
				 		+  RECORD_FRAME_WIDTH + " INTEGER default 0" + ", " 
				 		+  RECORD_FRAME_HEIGHT + " INTEGER default 0" + ", " 
				 		+  RECORD_FRAME_RATE + " INTEGER default 0" + ", "
				 		+ RECORD_VIDEOMIRROR + " INTEGER default 0" + ", "
				 		+ RECORD_PLAYBACKSPEED + " INTEGER default 1" + ");");
		
		// Codec names and supported types are both free text; nothing here stops the same pair
		// from being stored twice.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_CODECINFO
				 + " (" + RECORD_CODECNAME + " TEXT" + ", " 
				 		+ RECORD_SUPPORTEDTYPES + " TEXT" + ");");
		
		// Marking success before endTransaction is what commits both CREATE statements;
		// endTransaction without it would roll them back.
		db.setTransactionSuccessful();  
		db.endTransaction();  
	}
	
	/**
	 * Idempotent repair of an existing file: it recreates any missing table with the full current
	 * schema, then adds each listed column that the existing media table does not have.
	 */
	private void upgradeTables(SQLiteDatabase db, String strLogMsg) {
		
		db.beginTransaction();
		
		// IF NOT EXISTS leaves an existing table untouched, so its missing columns are handled by
		// the ALTER steps below, not by this statement.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_MEDIAFILE 
				 + " (" + RECORD_DISPLAYNAME + " TEXT" + ", " 
				 		+ RECORD_FILEPATH + " TEXT" + ", " 
				 		+ RECORD_FOLDERPATH + " TEXT" + ", " 
				 		+ RECORD_SUBTITLEPATH + " TEXT" + ", " 
				 		+ RECORD_ROTATE + " TEXT" + ", " 
				 		+ RECORD_VIDEOCODEC + " TEXT" + ", " 
				 		+ RECORD_VIDEOCODEC_LONG + " TEXT" + ", " 
				 		+ RECORD_AUDIOCODEC + " TEXT" + ", " 
				 		+ RECORD_AUDIOCODEC_LONG + " TEXT" + ", " 
				 		+ RECORD_AUDIOLANG + " TEXT" + ", " 
				 		+ RECORD_SUBTITLELANG + " TEXT" + ", " 
				 		+ RECORD_SUBTITLENAME + " TEXT" + ", " 
				 		+ RECORD_FILESIZE + " INTEGER default 0" + ", " 
				 		+ RECORD_DURATION + " INTEGER default 0" + ", " 
				 		+ RECORD_AUDIOINDEX + " TEXT" + ", " 
				 		+ RECORD_AUDIOSAMPLERATE + " TEXT" + ", " 
				 		+ RECORD_AUDIOCHANNELS + " TEXT" + ", " 
				 		+ RECORD_AUDIOBITRATE + " TEXT" + ", " 
				 		+ RECORD_SUBTITLEINDEX + " TEXT" + ", " 
				 		+ RECORD_NEWTAG + " INTEGER default 0" + ", " 
				 		+ RECORD_PLAYED_POSITION + " INTEGER default 0" + ", " 
				 		+ RECORD_VIDEOBITRATE + " INTEGER default 0" + ", " 
				 		+  RECORD_FRAME_WIDTH + " INTEGER default 0" + ", " 
				 		+  RECORD_FRAME_HEIGHT + " INTEGER default 0" + ", " 
				 		+  RECORD_FRAME_RATE + " INTEGER default 0" + ", "
				 		+ RECORD_VIDEOMIRROR + " INTEGER default 0" + ", "
				 		+ RECORD_PLAYBACKSPEED + " INTEGER default 1" + ");");
					
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_CODECINFO
				 + " (" + RECORD_CODECNAME + " TEXT" + ", " 
				 		+ RECORD_SUPPORTEDTYPES + " TEXT" + ");");
		
		// add the columns that older database versions lack
		Cursor cursor = null;
		// The query is run only to learn the table's current column names; no rows are read from
		// it.
		cursor = db.rawQuery("SELECT * FROM " + TABLE_MEDIAFILE, null);
		
		// getColumnIndex returns -1 for a column the table lacks, so each negative result triggers
		// one ALTER TABLE. The cursor's column list is fixed when it was opened, so columns added
		// by these ALTER steps do not change the later checks.
		int columnIndex = cursor.getColumnIndex(RECORD_AUDIOINDEX);
		if(0 > columnIndex) {
			db.execSQL("ALTER TABLE " + TABLE_MEDIAFILE + " ADD COLUMN " + RECORD_AUDIOINDEX + " TEXT");
		}
		columnIndex = cursor.getColumnIndex(RECORD_AUDIOCHANNELS);
		if(0 > columnIndex) {
			db.execSQL("ALTER TABLE " + TABLE_MEDIAFILE + " ADD COLUMN " + RECORD_AUDIOCHANNELS + " TEXT");
		}
		
		columnIndex = cursor.getColumnIndex(RECORD_SUBTITLEINDEX);
		if(0 > columnIndex) {
			db.execSQL("ALTER TABLE " + TABLE_MEDIAFILE + " ADD COLUMN " + RECORD_SUBTITLEINDEX + " TEXT");
		}
		
		columnIndex = cursor.getColumnIndex(RECORD_SUBTITLENAME);
		if(0 > columnIndex) {
			db.execSQL("ALTER TABLE " + TABLE_MEDIAFILE + " ADD COLUMN " + RECORD_SUBTITLENAME + " TEXT");
		}
		
		columnIndex = cursor.getColumnIndex(RECORD_AUDIOLANG);
		if(0 > columnIndex) {
			db.execSQL("ALTER TABLE " + TABLE_MEDIAFILE + " ADD COLUMN " + RECORD_AUDIOLANG + " TEXT");
		}
		
		columnIndex = cursor.getColumnIndex(RECORD_VIDEOMIRROR);
		if(0 > columnIndex) {
			// Added columns get the same defaults as in createTables, so existing rows read back
			// as mirror 0 and, two steps below, playback speed 1.
			db.execSQL("ALTER TABLE " + TABLE_MEDIAFILE + " ADD COLUMN " + RECORD_VIDEOMIRROR + " INTEGER default 0");
		}
		
		columnIndex = cursor.getColumnIndex(RECORD_PLAYBACKSPEED);
		if(0 > columnIndex) {
			db.execSQL("ALTER TABLE " + TABLE_MEDIAFILE + " ADD COLUMN " + RECORD_PLAYBACKSPEED + " INTEGER default 1");
		}
		
		columnIndex = cursor.getColumnIndex(RECORD_VIDEOCODEC_LONG);
		if(0 > columnIndex) {
			db.execSQL("ALTER TABLE " + TABLE_MEDIAFILE + " ADD COLUMN " + RECORD_VIDEOCODEC_LONG + " TEXT");
		}
		
		columnIndex = cursor.getColumnIndex(RECORD_AUDIOCODEC_LONG);
		if(0 > columnIndex) {
			db.execSQL("ALTER TABLE " + TABLE_MEDIAFILE + " ADD COLUMN " + RECORD_AUDIOCODEC_LONG + " TEXT");
		}
		// The cursor is closed before the commit so no open cursor is left on the table when the
		// transaction ends.
		if (cursor != null) {
			cursor.close();
		}			
		db.setTransactionSuccessful();			
		db.endTransaction();
	}
	
	/**
	 * Writes one MediaFileData: an update of the existing row with the same file path, or a new
	 * row otherwise. Only fields that hold a value go into ContentValues, so an update never
	 * erases stored columns the item leaves empty. It returns true whenever it finishes, whatever
	 * the query and write did.
	 */
	public boolean addMediaFile(MediaFileData item)
	{
		// Holds the existence check and the write in one transaction, so they commit together.
		getWritableDb().beginTransaction();

		ContentValues cv = new ContentValues();
		// Text fields are written only when non-null and non-empty, so on an update an empty name
		// keeps the stored one.
		if( item.getName()!=null && item.getName().length()>0)
		{
			cv.put(RECORD_DISPLAYNAME, item.getName());			
		}
		if( item.getFilePath()!=null && item.getFilePath().length()>0)
		{
			cv.put(RECORD_FILEPATH,  item.getFilePath());
		}
		if( item.getFolderPath()!=null && item.getFolderPath().length()>0)
		{
			cv.put(RECORD_FOLDERPATH, item.getFolderPath());
		}
		// Unlike the other text fields, the subtitle path is written even when it is an empty
		// string; only null leaves the stored value alone.
		if( item.getSubtitlePath()!=null )
		{
			cv.put(RECORD_SUBTITLEPATH, item.getSubtitlePath());
		}
		if( item.getRotate()!=null && item.getRotate().length()>0) 
		{
			cv.put(RECORD_ROTATE, item.getRotate());
		}
		if( item.getVideoCodec()!=null && item.getVideoCodec().length()>0) 
		{
			cv.put(RECORD_VIDEOCODEC, item.getVideoCodec());
		}
		if( item.getVideoCodecLong()!=null && item.getVideoCodecLong().length()>0) 
		{
			cv.put(RECORD_VIDEOCODEC_LONG, item.getVideoCodecLong());
		}
		
		// Array fields are stored as one string made by MediaUtils.joinStrings or joinInts;
		// getMediaFiles reverses this with splitStrings and splitInts.
		if( item.getAudioCodecs()!=null && item.getAudioCodecs().length>0)
		{
			String inputStr = MediaUtils.joinStrings(item.getAudioCodecs());
			cv.put(RECORD_AUDIOCODEC, inputStr);
		}
		if( item.getAudioCodecsLong()!=null && item.getAudioCodecsLong().length>0)
		{
			String inputStr = MediaUtils.joinStrings(item.getAudioCodecsLong());
			cv.put(RECORD_AUDIOCODEC_LONG, inputStr);
		}
		if( item.getAudioLanguages()!=null && item.getAudioLanguages().length>0)
		{
			String inputStr = MediaUtils.joinStrings(item.getAudioLanguages());
			cv.put(RECORD_AUDIOLANG, inputStr);
		}
		if( item.getSubtitleLanguages()!=null && item.getSubtitleLanguages().length>0)
		{
			String inputStr = MediaUtils.joinStrings(item.getSubtitleLanguages());
			cv.put(RECORD_SUBTITLELANG, inputStr);
		}
		if( item.getSubtitleNames()!=null && item.getSubtitleNames().length>0)
		{
			String inputStr = MediaUtils.joinStrings(item.getSubtitleNames());
			cv.put(RECORD_SUBTITLENAME, inputStr);
		}
		// Numeric fields are written only when positive, so 0 or a negative value leaves the
		// column as stored, or at its default on insert.
		if( item.getFileSize()>0)
		{
			cv.put(RECORD_FILESIZE, item.getFileSize());
		}
		if( item.getDuration()>0)
		{
			cv.put(RECORD_DURATION, item.getDuration());
		}
		
		if( item.getAudioIndexes()!=null && item.getAudioIndexes().length>0)
		{
			String inputStr = MediaUtils.joinInts(item.getAudioIndexes());
			cv.put(RECORD_AUDIOINDEX, inputStr);			
		}
		
		if(item.getSampleRates()!=null && item.getSampleRates().length>0)
		{
			String inputStr = MediaUtils.joinInts(item.getSampleRates());
			cv.put(RECORD_AUDIOSAMPLERATE, inputStr);																								
		}
		
		if( item.getAudioChannels()!=null && item.getAudioChannels().length>0)
		{
			String inputStr = MediaUtils.joinInts(item.getAudioChannels());
			cv.put(RECORD_AUDIOCHANNELS, inputStr);																								
		}
		
		if( item.getBitrates()!=null && item.getBitrates().length>0)
		{
			String inputStr = MediaUtils.joinInts(item.getBitrates());
			cv.put(RECORD_AUDIOBITRATE, inputStr);																								
		}
		
		if( item.getSubtitleIndexes()!=null && item.getSubtitleIndexes().length>0)
		{
			String inputStr = MediaUtils.joinInts(item.getSubtitleIndexes());
			cv.put(RECORD_SUBTITLEINDEX, inputStr);																								
		}
		
		// Played position uses >= 0, so an explicit 0 is saved and can reset a stored position;
		// only negative values are skipped.
		if( item.getPlayedPosition()>=0)
		{
			cv.put(RECORD_PLAYED_POSITION, item.getPlayedPosition());
		}
				
		if( item.getVideoBitrate()>0)
		{
			cv.put(RECORD_VIDEOBITRATE, item.getVideoBitrate());
		}
		
		if( item.getFrameWidth()>0)
		{
			cv.put(RECORD_FRAME_WIDTH, item.getFrameWidth());
		}
		
		if( item.getFrameHeight()>0)
		{
			cv.put(RECORD_FRAME_HEIGHT, item.getFrameHeight());
		}
		
		if( item.getFrameRate()>0)
		{
			cv.put(RECORD_FRAME_RATE, item.getFrameRate());
		}
		
		// A playback speed of 0 or below is left out, so an inserted row keeps the column default
		// of 1.
		if( item.getPlaybackSpeed()>0)
		{
			cv.put(RECORD_PLAYBACKSPEED, item.getPlaybackSpeed());
		}
		
		if( item.getMirror()>0)
		{
			cv.put(RECORD_VIDEOMIRROR, item.getMirror());
		}
		Cursor cursor = null;
		try
		{
			// The path is passed as a parameter, as stored. isExistMediaFile and deleteMediaFile
			// match it the same way, so all three address the same row.
			String selection = RECORD_FILEPATH+ " = ?";	
			String[] selectionArgs = { item.getFilePath() };
			// Looks up the row by exact file path; the null projection returns all columns, though
			// only whether a row exists is used.
			cursor = getReadableDb().query(TABLE_MEDIAFILE, null, selection, selectionArgs, null, null, null);
			if(cursor.moveToNext()) {
				
				// For an existing row, a new tag of 2 clears the stored flag to 0; any other value
				// leaves the stored flag as it is.
				if(2 == item.getNewTag())
				{
					cv.put(RECORD_NEWTAG, 0);
				}
				
				// Update touches only the columns in cv, in every row whose path matches.
				getWritableDb().update(TABLE_MEDIAFILE, cv, selection, selectionArgs);
			} else {
				
				// For a new row, a tag of -1 stores 0 and a tag of 0 stores 1; any other tag
				// leaves the column out, so the default 0 applies. Example: a first add with tag 0
				// stores 1, and a later add of the same path with tag 2 sets it back to 0.
				if(-1 == item.getNewTag())
				{
					cv.put(RECORD_NEWTAG, 0);
				}
				else if(0 == item.getNewTag())
				{
					cv.put(RECORD_NEWTAG, 1);
				}
				
				// The table has no unique key, so replace cannot meet a conflict here and simply
				// inserts a new row.
				getWritableDb().replace(TABLE_MEDIAFILE, null, cv);
			}			
		}
		catch(SQLiteException e)
		{
			// The error is only logged; the transaction below is still marked successful and the
			// method still returns true.
			MediaUtils.logError("[addMediaFile] SQLiteException e = " + e);
		}
		
		if (cursor != null) { cursor.close(); }
		// Committing after a caught error keeps whatever succeeded before it.
		getWritableDb().setTransactionSuccessful();
		getWritableDb().endTransaction();		
		return true;
	}
	
	/**
	 * Reads every media row into a new list. It returns null when the table is empty or the query
	 * fails before the first row, and a partial list if an error stops it midway.
	 */
	public ArrayList<MediaFileData> getMediaFiles()
	{
		// Stays null unless at least one row is found, so callers must check for null, not only
		// for an empty list.
		ArrayList<MediaFileData> list = null;		
		
		Cursor cursor = null;
		
		try 
		{
			cursor = getReadableDb().query(TABLE_MEDIAFILE, null, null, null, null, null, null);
			
			// moveToFirst returns false on an empty result, which skips list creation entirely.
			if(cursor.moveToFirst()) {
				
				list = new ArrayList<MediaFileData>();
				
				do {
					
					MediaFileData item = new MediaFileData();
					int columnIndex = -1;
					String selectStr = null;
					
					// These base columns are read without a presence check; the columns that
					// upgradeTables may add are read below only after getColumnIndex confirms
					// them.
					item.setName(cursor.getString(cursor.getColumnIndex(RECORD_DISPLAYNAME)));
					item.setFilePath(cursor.getString(cursor.getColumnIndex(RECORD_FILEPATH)));
					item.setFolderPath(cursor.getString(cursor.getColumnIndex(RECORD_FOLDERPATH)));
					item.setSubtitlePath(cursor.getString(cursor.getColumnIndex(RECORD_SUBTITLEPATH)));
					item.setRotate(cursor.getString(cursor.getColumnIndex(RECORD_ROTATE)));
					item.setVideoCodec(cursor.getString(cursor.getColumnIndex(RECORD_VIDEOCODEC)));
					
					// The getColumnIndex guard tolerates a column that is absent, and an empty
					// stored string is skipped so the item keeps its own default.
					columnIndex = cursor.getColumnIndex(RECORD_VIDEOCODEC_LONG);
					if(0 <= columnIndex)
					{
						selectStr = cursor.getString(columnIndex);
						if(selectStr != null && 0 < selectStr.length())
						{
							item.setVideoCodecLong(selectStr);
						}
						selectStr = null;
					}
					
					// Joined columns go back to arrays through MediaUtils.splitStrings; a null or
					// empty value leaves the item's array unset.
					selectStr = cursor.getString(cursor.getColumnIndex(RECORD_AUDIOCODEC));	
					if(selectStr!=null && selectStr.length()>0)
					{
						String selectedStrings[] = null;
						selectedStrings = MediaUtils.splitStrings(selectStr);							
						item.setAudioCodecs(selectedStrings);
					}
					
					columnIndex = cursor.getColumnIndex(RECORD_AUDIOCODEC_LONG);
					if(0 <= columnIndex)
					{
						selectStr = cursor.getString(columnIndex);
						if(selectStr != null && 0 < selectStr.length())
						{
							String selectedStrings[] = null;
							selectedStrings = MediaUtils.splitStrings(selectStr);							
							item.setAudioCodecsLong(selectedStrings);
						}
						selectStr = null;
					}
					
					columnIndex = cursor.getColumnIndex(RECORD_AUDIOLANG);
					if(0 <= columnIndex)
					{
						selectStr = cursor.getString(columnIndex);
						if(selectStr != null && 0 < selectStr.length())
						{
							String selectedStrings[] = null;
							selectedStrings = MediaUtils.splitStrings(selectStr);							
							item.setAudioLanguages(selectedStrings);
						}
						selectStr = null;
					}
						
					selectStr = cursor.getString(cursor.getColumnIndex(RECORD_SUBTITLELANG));
					if(selectStr!=null && selectStr.length()>0)
					{
						String selectedStrings[] = null;
						selectedStrings = MediaUtils.splitStrings(selectStr);
						item.setSubtitleLanguages(selectedStrings);						
					}

					columnIndex = cursor.getColumnIndex(RECORD_SUBTITLENAME);
					if(0 <= columnIndex)
					{
						selectStr = cursor.getString(columnIndex);
						if(selectStr!=null && selectStr.length()>0)
						{
							String selectedStrings[] = null;							
							selectedStrings = MediaUtils.splitStrings(selectStr);							
							item.setSubtitleNames(selectedStrings);		
						}
						selectStr = null;
					}
										
					// Size and duration are INTEGER columns read as long; a row with no value
					// reads as 0.
					item.setFileSize(cursor.getLong(cursor.getColumnIndex(RECORD_FILESIZE)));
					item.setDuration(cursor.getLong(cursor.getColumnIndex(RECORD_DURATION)));

					columnIndex = cursor.getColumnIndex(RECORD_AUDIOINDEX);
					if(0 <= columnIndex)
					{
						selectStr = cursor.getString(columnIndex);	
						if(selectStr!=null && selectStr.length()>0)
						{
							int selectedInts[] = null;	
							selectedInts = MediaUtils.splitInts(selectStr);
							item.setAudioIndexes(selectedInts);
						}			
						selectStr = null;
					}

					selectStr = cursor.getString(cursor.getColumnIndex(RECORD_AUDIOSAMPLERATE));	
					if(selectStr!=null && selectStr.length()>0)
					{
						int selectedInts[] = null;	
						selectedInts = MediaUtils.splitInts(selectStr);
						item.setSampleRates(selectedInts);
					}
						
					columnIndex = cursor.getColumnIndex(RECORD_AUDIOCHANNELS);
					if(0 <= columnIndex)
					{
						selectStr = cursor.getString(columnIndex);	
						if(selectStr!=null && selectStr.length()>0)
						{
							int selectedInts[] = null;	
							selectedInts = MediaUtils.splitInts(selectStr);
							item.setAudioChannels(selectedInts);
						}
					    selectStr = null;
					}

					selectStr = cursor.getString(cursor.getColumnIndex(RECORD_AUDIOBITRATE));	
					if(selectStr!=null && selectStr.length()>0)
					{
						int selectedInts[] = null;	
						selectedInts = MediaUtils.splitInts(selectStr);
						item.setBitrates(selectedInts);
					}
					
					columnIndex = cursor.getColumnIndex(RECORD_SUBTITLEINDEX);
					if(0 <= columnIndex)
					{
						selectStr = cursor.getString(columnIndex);	
						if(selectStr!=null && selectStr.length()>0)
						{
							int selectedInts[] = null;	
							selectedInts = MediaUtils.splitInts(selectStr);
							item.setSubtitleIndexes(selectedInts);
						}
					    selectStr = null;
					}
					
												
					// A row inserted without a tag reads back 0 here, from the column default.
					item.setNewTag(cursor.getInt(cursor.getColumnIndex(RECORD_NEWTAG)));
					item.setPlayedPosition(cursor.getInt(cursor.getColumnIndex(RECORD_PLAYED_POSITION)));
					item.setVideoBitrate(cursor.getInt(cursor.getColumnIndex(RECORD_VIDEOBITRATE)));
					item.setFrameWidth(cursor.getInt(cursor.getColumnIndex(RECORD_FRAME_WIDTH)));
					item.setFrameHeight(cursor.getInt(cursor.getColumnIndex(RECORD_FRAME_HEIGHT)));
					// Frame rate is read as a float from a column declared INTEGER.
					item.setFrameRate(cursor.getFloat(cursor.getColumnIndex(RECORD_FRAME_RATE)));
					
					// Playback speed is read as a float, giving 1 for rows that took the column
					// default.
					columnIndex = cursor.getColumnIndex(RECORD_PLAYBACKSPEED);
					if(0 <= columnIndex)
					{
						float f = cursor.getFloat(columnIndex);
						item.setPlaybackSpeed(f);
					}
					
					columnIndex = cursor.getColumnIndex(RECORD_VIDEOMIRROR);
					if(0 <= columnIndex)
					{
						int nValue = cursor.getInt(columnIndex);
						item.setMirror(nValue);
					}
					
					list.add(item);
				} while(cursor.moveToNext());
			}
		} 
		catch(SQLiteException e) 
		{			
			// Logged only; whatever list was built before the failure is still returned.
			MediaUtils.logError("[getMediaFiles] e = " + e);
		}
		
		if (cursor != null) { cursor.close(); }
		
		return list;
	}
	
	/**
	 * Same row-to-item mapping as getMediaFiles, but limited by strSelection. The selection is
	 * passed with no arguments, so it must be a complete WHERE clause without ? placeholders; null
	 * selects every row.
	 */
	public ArrayList<MediaFileData> getMediaFilesBySelection(String strSelection)
	{
		ArrayList<MediaFileData> list = null;		
		
		Cursor cursor = null;
		
		try 
		{
			// strSelection goes straight into the WHERE clause, so it must use the stored column
			// names such as DB_RECORD_FILEPATH.
			cursor = getReadableDb().query(TABLE_MEDIAFILE, null, strSelection, null, null, null, null);
			
			if(cursor.moveToFirst()) {
				
				list = new ArrayList<MediaFileData>();
				
				do {
					
					MediaFileData item = new MediaFileData();
					
					item.setName(cursor.getString(cursor.getColumnIndex(RECORD_DISPLAYNAME)));
					item.setFilePath(cursor.getString(cursor.getColumnIndex(RECORD_FILEPATH)));
					item.setFolderPath(cursor.getString(cursor.getColumnIndex(RECORD_FOLDERPATH)));
					item.setSubtitlePath(cursor.getString(cursor.getColumnIndex(RECORD_SUBTITLEPATH)));
					item.setRotate(cursor.getString(cursor.getColumnIndex(RECORD_ROTATE)));
					item.setVideoCodec(cursor.getString(cursor.getColumnIndex(RECORD_VIDEOCODEC)));
					// Unlike getMediaFiles, this method reads the later-added columns without
					// checking getColumnIndex first.
					item.setVideoCodecLong(cursor.getString(cursor.getColumnIndex(RECORD_VIDEOCODEC_LONG)));
					
					String selectStr = null;
					selectStr = cursor.getString(cursor.getColumnIndex(RECORD_AUDIOCODEC));
					
					if(selectStr!=null && selectStr.length()>0)
					{
						String selectedStrings[] = null;
							
						selectedStrings = MediaUtils.splitStrings(selectStr);
							
						item.setAudioCodecs(selectedStrings);
					}
					
					selectStr = cursor.getString(cursor.getColumnIndex(RECORD_AUDIOCODEC_LONG));
					
					if(selectStr!=null && selectStr.length()>0)
					{
						String selectedStrings[] = null;
							
						selectedStrings = MediaUtils.splitStrings(selectStr);
							
						item.setAudioCodecsLong(selectedStrings);
					}
					
					selectStr = cursor.getString(cursor.getColumnIndex(RECORD_AUDIOLANG));
					
					if(selectStr!=null && selectStr.length()>0)
					{
						String selectedStrings[] = null;
							
						selectedStrings = MediaUtils.splitStrings(selectStr);
							
						item.setAudioLanguages(selectedStrings);
					}
						
					selectStr = cursor.getString(cursor.getColumnIndex(RECORD_SUBTITLELANG));
					
					if(selectStr!=null && selectStr.length()>0)
					{
						String selectedStrings[] = null;
							
						selectedStrings = MediaUtils.splitStrings(selectStr);
							
						item.setSubtitleLanguages(selectedStrings);
					}

					selectStr = cursor.getString(cursor.getColumnIndex(RECORD_SUBTITLENAME));
					
					if(selectStr!=null && selectStr.length()>0)
					{
						String selectedStrings[] = null;
							
						selectedStrings = MediaUtils.splitStrings(selectStr);
							
						item.setSubtitleNames(selectedStrings);		
					}
										
					item.setFileSize(cursor.getLong(cursor.getColumnIndex(RECORD_FILESIZE)));
					item.setDuration(cursor.getLong(cursor.getColumnIndex(RECORD_DURATION)));
					
					selectStr = cursor.getString(cursor.getColumnIndex(RECORD_AUDIOINDEX));
					
					if(selectStr!=null && selectStr.length()>0)
					{
						int selectedInts[] = null;
							
						selectedInts = MediaUtils.splitInts(selectStr);
							
						item.setAudioIndexes(selectedInts);
					}
					
					selectStr = cursor.getString(cursor.getColumnIndex(RECORD_AUDIOSAMPLERATE));
					
					if(selectStr!=null && selectStr.length()>0)
					{
						int selectedInts[] = null;
							
						selectedInts = MediaUtils.splitInts(selectStr);
							
						item.setSampleRates(selectedInts);
					}
						
					selectStr = cursor.getString(cursor.getColumnIndex(RECORD_AUDIOCHANNELS));
					
					if(selectStr!=null && selectStr.length()>0)
					{
						int selectedInts[] = null;
							
						selectedInts = MediaUtils.splitInts(selectStr);
							
						item.setAudioChannels(selectedInts);
					}
					
					selectStr = cursor.getString(cursor.getColumnIndex(RECORD_AUDIOBITRATE));
					
					if(selectStr!=null && selectStr.length()>0)
					{
						int selectedInts[] = null;
							
						selectedInts = MediaUtils.splitInts(selectStr);
							
						item.setBitrates(selectedInts);
					}
					
					selectStr = cursor.getString(cursor.getColumnIndex(RECORD_SUBTITLEINDEX));
					
					if(selectStr!=null && selectStr.length()>0)
					{
						int selectedInts[] = null;
							
						selectedInts = MediaUtils.splitInts(selectStr);
							
						item.setSubtitleIndexes(selectedInts);
					}
										
					item.setNewTag(cursor.getInt(cursor.getColumnIndex(RECORD_NEWTAG)));
					item.setPlayedPosition(cursor.getInt(cursor.getColumnIndex(RECORD_PLAYED_POSITION)));
					item.setVideoBitrate(cursor.getInt(cursor.getColumnIndex(RECORD_VIDEOBITRATE)));
					item.setFrameWidth(cursor.getInt(cursor.getColumnIndex(RECORD_FRAME_WIDTH)));
					item.setFrameHeight(cursor.getInt(cursor.getColumnIndex(RECORD_FRAME_HEIGHT)));
					item.setFrameRate(cursor.getFloat(cursor.getColumnIndex(RECORD_FRAME_RATE)));
					
					// Playback speed and mirror are still guarded by a column check, as in
					// getMediaFiles.
					int nIndex = cursor.getColumnIndex(RECORD_PLAYBACKSPEED);
					if(0 <= nIndex)
					{
						float f = cursor.getFloat(nIndex);
						item.setPlaybackSpeed(f);
					}
					
					nIndex = cursor.getColumnIndex(RECORD_VIDEOMIRROR);
					if(0 <= nIndex)
					{
						int nValue = cursor.getInt(nIndex);
						item.setMirror(nValue);
					}
					
					list.add(item);
				} while(cursor.moveToNext());
			}
		} 
		catch(SQLiteException e) 
		{
			MediaUtils.logError("[getMediaFilesbySelection] e = " + e);
		}
		
		if (cursor != null) { cursor.close(); }
		
		// Null when nothing matched or the query failed before the first row, as in getMediaFiles.
		return list;
	}
	
	
	/**
	 * Matches on the absolute path, the form addMediaFile stores. A SQLiteException is logged and
	 * reported as false.
	 */
	public boolean isExistMediaFile(File file)
	{		
		// The lookup runs inside a write transaction that is always marked successful; it changes
		// no rows.
		getWritableDb().beginTransaction();
		
		boolean bExist = false;
		Cursor cursor = null;
		try
		{
			String selection = RECORD_FILEPATH+ " = ?";
			// The File is reduced to its absolute path, so a relative File matches a stored
			// absolute path only after resolution against the working directory.
			cursor = getReadableDb().query(TABLE_MEDIAFILE, null, selection, new String[] { file.getAbsolutePath() }, null, null, null);
			if(cursor.moveToNext()) 
			{
				bExist = true;
			}
		}
		catch(SQLiteException e)
		{
			MediaUtils.logError("[isExistMediaFile] SQLiteException e = " + e);
		}		
		
		if (cursor != null) { cursor.close(); }
		// The transaction is marked successful and ended even after a logged error, so it is never
		// left open.
		getWritableDb().setTransactionSuccessful();
		getWritableDb().endTransaction();
		
		return bExist;
	}
	
	/**
	 * Deletes every row whose stored path equals filepath exactly. It returns true whenever the
	 * delete runs without SQLiteException, including when no row matched.
	 */
	public boolean deleteMediaFile(String filepath)
	{		
		String selection = RECORD_FILEPATH + " = ?";
		
		boolean bSuccess = false;
		
		try {
			// The count of deleted rows is ignored, so a missing path is not reported.
			getWritableDb().delete(TABLE_MEDIAFILE, selection, new String[] { filepath });
			bSuccess = true;
		} catch(SQLiteException e) {
			
		} 
		
		return bSuccess;
	}
	
	/**
	 * Adds one codec row. Empty name or type fields are left out, and since the table has no
	 * unique key, calling this twice with the same data stores two rows. It always returns true
	 * when it returns.
	 */
	public boolean addCodecInfo(SupportedCodecData item)
	{
		getWritableDb().beginTransaction();

		ContentValues cv = new ContentValues();
		if( item.getCodecName()!=null && item.getCodecName().length()>0)
		{
			cv.put(RECORD_CODECNAME, item.getCodecName());			
		}
		if( item.getMimeType()!=null && item.getMimeType().length()>0)
		{
			cv.put(RECORD_SUPPORTEDTYPES,  item.getMimeType());
		}
			
		try
		{
			// The replace runs in its own transaction, so a caller adding many codecs commits each
			// row separately.
			getWritableDb().replace(TABLE_CODECINFO, null, cv);
		}
		catch(SQLiteException e)
		{
			MediaUtils.logError("[addCodecInfo] SQLiteException e = " + e);
		}
		
		getWritableDb().setTransactionSuccessful();
		getWritableDb().endTransaction();		
		return true;
	}
	
	/**
	 * True when the codec table holds at least one row; a failed query is swallowed and reported
	 * as false.
	 */
	public boolean hasCodecInfo()
	{
		boolean bHasCodecInfo = false;
		
		Cursor cursor = null;
		
		try 
		{
			// Reads the whole table but only moveToFirst is checked, so the row count does not
			// matter.
			cursor = getReadableDb().query(TABLE_CODECINFO, null, null, null, null, null, null);
			
			if(cursor.moveToFirst()) {				
				bHasCodecInfo = true;				
			}
		} 
		catch(SQLiteException e) 
		{			
			
		}
		
		if (cursor != null) { cursor.close(); }
		
		return bHasCodecInfo;
	}
	
	/**
	 * Checks whether any stored codec row matches the given type and mime type, using two LIKE
	 * queries: first on the joined string, then on the two parts separately. A SQLiteException is
	 * swallowed and reports false unless the first query already matched.
	 */
	public boolean isCodecSupported(String type, String mimeType)
	{
		boolean bisCodecSupported = false;
		// LIKE in SQLite ignores case for ASCII letters, and any % or _ in the arguments acts as a
		// wildcard.
		String selection = RECORD_SUPPORTEDTYPES + " LIKE ?";
		Cursor cursor = null;
		
		try 
		{
			cursor = getReadableDb().query(
					TABLE_CODECINFO, 
					null, 
					selection, 
					new String[] { "%" + mimeType + type + "%" }, 
					null, 
					null, 
					null);
			
			if(cursor!=null)
			{
				// moveToFirst is true only when at least one row matched.
				bisCodecSupported = cursor.moveToFirst();				
			}		
			
			// The first cursor is closed before the fallback reuses the variable, so it is not
			// left open.
			if (cursor != null) { cursor.close(); }
			
			// fall back to matching the codec name and the mime type separately
			if(!bisCodecSupported)
			{
				// Fallback: the codec name must contain "." followed by type, and the supported
				// types must contain mimeType. With the example above the patterns are "%.x%" and
				// "%a/%", and both must match in the same row.
				StringBuilder typeSb = new StringBuilder("%").append(mimeType).append("%");
				selection = RECORD_CODECNAME + " LIKE ? AND " + RECORD_SUPPORTEDTYPES + " LIKE ?";
				cursor = getReadableDb().query(
						TABLE_CODECINFO, 
						null, 
						selection, 
						new String[] { "%." + type + "%", typeSb.toString() }, 
						null, 
						null, 
						null);
				if(cursor!=null)
				{
					bisCodecSupported = cursor.moveToFirst();				
				}		
				
				if (cursor != null) { cursor.close(); }
			}
		} 
		catch(SQLiteException e) 
		{			
			
		}
		
		// False when neither query matched or a query failed; true as soon as either one found a
		// row.
		return bisCodecSupported;
	}
	
}
