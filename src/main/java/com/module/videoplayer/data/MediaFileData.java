/*
 * Parcelable description of one media file: names and paths, MIME type, per-track audio and
 * subtitle arrays, size, duration, video geometry, and playback state such as last position and
 * selected subtitle. The no-argument constructor sets defaults, while writeToParcel and the
 * package-private Parcel constructor move a fixed subset of the fields in one shared order, and
 * MediaFileDataCreator calls that constructor when the platform unparcels an instance. Fields
 * declared after selectedSubtitle live only in memory and are lost across a Parcel. Most other
 * members are plain getters and setters; getRotate and setRotate convert rotation to and from
 * text.
 */
package com.module.videoplayer.data;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaFileData extends BaseData implements Parcelable {

    private String name;
    private String filePath;
    private String folderPath;
    private String subtitlePath;
    private String thumbnailPath;
    private String coverPath;
    private String mimeType;

    /**
     * Per-track audio and subtitle text arrays; they start null and nothing in this class checks
     * that related arrays have the same length.
     */
    private String[] audioLanguages;
    private String[] audioTitles;
    private String[] audioCodecs;
    private String[] subtitleLanguages;
    private String[] subtitleNames;

    private long fileSize;
    private long duration;

    private int width;
    private int height;
    private int channels;
    private int bitDepth;

    private int rotation;

    /**
     * Integer counterparts of the track arrays above, also null until set; they are parcelled even
     * when null and then read back as null.
     */
    private int[] audioChannels;
    private int[] sampleRates;
    private int[] bitrates;
    private int[] frameRates;
    private int[] subtitleIndexes;

    /**
     * Starts at 0 and is parcelled; it is kept apart from playbackSpeed below, which starts at 1
     * and is not parcelled.
     */
    private float playbackRate;
    /**
     * Starts at -1 from the no-argument constructor, as does selectedSubtitle; it is a float here,
     * while playedPosition below is an int and is not parcelled.
     */
    private float lastPosition;
    private int selectedSubtitle;

    /**
     * From here down no field is written by writeToParcel, so an instance rebuilt from a Parcel
     * gets these initializers: empty codec strings, playbackSpeed 1 and 0 or null for the rest.
     */
    private String videoCodec = "";
    private String videoCodecLong = "";
    private String[] audioCodecsLong;
    private int[] audioIndexes;
    private int newTag;
    private int playedPosition;
    private int videoBitrate;
    private int frameWidth;
    private int frameHeight;
    private float frameRate;
    private float playbackSpeed = 1;
    private int mirror;
    private int thumbnailId;

    /**
     * Found by the platform when unparcelling; its createFromParcel calls the package-private
     * Parcel constructor below.
     */
    public static final Creator<MediaFileData> CREATOR = new MediaFileDataCreator();

    /**
     * Strings start as empty strings rather than null, arrays stay null, lastPosition and
     * selectedSubtitle start at -1, and the other numeric fields start at 0; the field
     * initializers above still apply to the fields not named here.
     */
    public MediaFileData(){
        name = "";
        filePath = "";
        folderPath = "";
        subtitlePath = "";
        thumbnailPath = "";
        coverPath = "";
        mimeType = "";
        audioLanguages = null;
        audioTitles = null;
        audioCodecs = null;
        subtitleLanguages = null;
        subtitleNames = null;
        fileSize = 0;
        duration = 0;
        audioChannels = null;
        sampleRates = null;
        bitrates = null;
        frameRates = null;
        subtitleIndexes = null;
        width = 0;
        height = 0;
        channels = 0;
        bitDepth = 0;
        rotation = 0;
        playbackRate = 0;
        lastPosition = -1;
        selectedSubtitle = -1;
    }

    /**
     * Writes seven strings, five string arrays, two longs, five int arrays, five ints, two floats
     * and a final int, 27 values in all; the Parcel constructor reads them back in exactly this
     * order, so a new field has to go in at the same place in both or every later value shifts.
     * The inherited extras map is not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.filePath);
        dest.writeString(this.folderPath);
        dest.writeString(this.subtitlePath);
        dest.writeString(this.thumbnailPath);
        dest.writeString(this.coverPath);
        dest.writeString(this.mimeType);
        dest.writeStringArray(this.audioLanguages);
        dest.writeStringArray(this.audioTitles);
        dest.writeStringArray(this.audioCodecs);
        dest.writeStringArray(this.subtitleLanguages);
        dest.writeStringArray(this.subtitleNames);
        dest.writeLong(this.fileSize);
        dest.writeLong(this.duration);
        dest.writeIntArray(this.audioChannels);
        dest.writeIntArray(this.sampleRates);
        dest.writeIntArray(this.bitrates);
        dest.writeIntArray(this.frameRates);
        dest.writeIntArray(this.subtitleIndexes);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeInt(this.channels);
        dest.writeInt(this.bitDepth);
        dest.writeInt(this.rotation);
        dest.writeFloat(this.playbackRate);
        dest.writeFloat(this.lastPosition);
        dest.writeInt(this.selectedSubtitle);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The implicit super constructor runs first, so extras is a new empty map; fields not read
     * here keep only their declaration initializers, such as playbackSpeed 1, not the no-argument
     * constructor defaults.
     */
    MediaFileData(Parcel in) {
        name = in.readString();
        filePath = in.readString();
        folderPath = in.readString();
        subtitlePath = in.readString();
        thumbnailPath = in.readString();
        coverPath = in.readString();
        mimeType = in.readString();
        audioLanguages = in.createStringArray();
        audioTitles = in.createStringArray();
        audioCodecs = in.createStringArray();
        subtitleLanguages = in.createStringArray();
        subtitleNames = in.createStringArray();
        fileSize = in.readLong();
        duration = in.readLong();
        audioChannels = in.createIntArray();
        sampleRates = in.createIntArray();
        bitrates = in.createIntArray();
        frameRates = in.createIntArray();
        subtitleIndexes = in.createIntArray();
        width = in.readInt();
        height = in.readInt();
        channels = in.readInt();
        bitDepth = in.readInt();
        rotation = in.readInt();
        playbackRate = in.readFloat();
        lastPosition = in.readFloat();
        selectedSubtitle = in.readInt();
    }

    /**
     * Builds a one-line summary of name, paths, duration and the subtitle fields; each optional
     * part is appended only when its value is non-null, so a fresh instance shows an empty
     * SUBTITLEPATH and none of the three lists.
     */
    public String toString(){
        StringBuilder strInfo = new StringBuilder();
        strInfo.append("[MediaFileData]");
        strInfo.append(" NAME = ");
        strInfo.append(name);
        strInfo.append(", FILEPATH = ");
        strInfo.append(filePath);
        strInfo.append(", FOLDERPATH = ");
        strInfo.append(folderPath);
        strInfo.append(", DURATION = ");
        strInfo.append(duration);
        if(subtitlePath != null){
            strInfo.append(", SUBTITLEPATH = ");
            strInfo.append(subtitlePath);
        }
        if(subtitleLanguages != null) {
            strInfo.append(", SUBTITLE_LANG = ");
            // Every element gets a trailing separator, e.g. {"en", "fr"} yields ", SUBTITLE_LANG =
            // en, fr, " and the next label follows directly after it.
            for (String lang : subtitleLanguages) {
                strInfo.append(lang);
                strInfo.append(", ");
            }
        }
        if(subtitleNames != null) {
            strInfo.append(" SUBTITLE_NAME = ");
            // The loop variable shadows the name field only inside this loop; the file name was
            // already appended above.
            for (String name : subtitleNames) {
                strInfo.append(name);
                strInfo.append(", ");
            }
        }
        if(subtitleIndexes != null) {
            strInfo.append(" SUBTITLE_INDEX = ");
            // Indexes use " , " as the separator, so {2, 5} yields " SUBTITLE_INDEX = 2 , 5 , ".
            for (int index : subtitleIndexes) {
                strInfo.append(index);
                strInfo.append(" , ");
            }
        }
        return strInfo.toString();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public String getSubtitlePath() {
        return subtitlePath;
    }

    public void setSubtitlePath(String subtitlePath) {
        this.subtitlePath = subtitlePath;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    /**
     * This and the other array getters and setters hand over the array itself, not a copy, so a
     * caller changing the array afterwards changes this object's state and what gets parcelled.
     */
    public String[] getAudioLanguages() {
        return audioLanguages;
    }

    public void setAudioLanguages(String[] audioLanguages) {
        this.audioLanguages = audioLanguages;
    }

    public String[] getAudioTitles() {
        return audioTitles;
    }

    public void setAudioTitles(String[] audioTitles) {
        this.audioTitles = audioTitles;
    }

    public String[] getAudioCodecs() {
        return audioCodecs;
    }

    public void setAudioCodecs(String[] audioCodecs) {
        this.audioCodecs = audioCodecs;
    }

    public String[] getSubtitleLanguages() {
        return subtitleLanguages;
    }

    public void setSubtitleLanguages(String[] subtitleLanguages) {
        this.subtitleLanguages = subtitleLanguages;
    }

    public String[] getSubtitleNames() {
        return subtitleNames;
    }

    public void setSubtitleNames(String[] subtitleNames) {
        this.subtitleNames = subtitleNames;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int[] getAudioChannels() {
        return audioChannels;
    }

    public void setAudioChannels(int[] audioChannels) {
        this.audioChannels = audioChannels;
    }

    public int[] getSampleRates() {
        return sampleRates;
    }

    public void setSampleRates(int[] sampleRates) {
        this.sampleRates = sampleRates;
    }

    public int[] getBitrates() {
        return bitrates;
    }

    public void setBitrates(int[] bitrates) {
        this.bitrates = bitrates;
    }

    public int[] getFrameRates() {
        return frameRates;
    }

    public void setFrameRates(int[] frameRates) {
        this.frameRates = frameRates;
    }

    public int[] getSubtitleIndexes() {
        return subtitleIndexes;
    }

    public void setSubtitleIndexes(int[] subtitleIndexes) {
        this.subtitleIndexes = subtitleIndexes;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getChannels() {
        return channels;
    }

    public void setChannels(int channels) {
        this.channels = channels;
    }

    public int getBitDepth() {
        return bitDepth;
    }

    public void setBitDepth(int bitDepth) {
        this.bitDepth = bitDepth;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public float getPlaybackRate() {
        return playbackRate;
    }

    public void setPlaybackRate(float playbackRate) {
        this.playbackRate = playbackRate;
    }

    public float getLastPosition() {
        return lastPosition;
    }

    public void setLastPosition(float lastPosition) {
        this.lastPosition = lastPosition;
    }

    public int getSelectedSubtitle() {
        return selectedSubtitle;
    }

    public void setSelectedSubtitle(int selectedSubtitle) {
        this.selectedSubtitle = selectedSubtitle;
    }

    /**
     * Text form of rotation via String.valueOf, e.g. rotation 90 returns "90" and the default 0
     * returns "0".
     */
    public String getRotate() {
        return String.valueOf(rotation);
    }

    /**
     * Parses a decimal integer into rotation, e.g. "270" gives 270, while null, " 90" or "90.0"
     * throw NumberFormatException and set rotation to 0, dropping the previous value.
     */
    public void setRotate(String rotate) {
        try {
            rotation = Integer.parseInt(rotate);
        } catch (NumberFormatException e) {
            rotation = 0;
        }
    }

    public String getVideoCodec() {
        return videoCodec;
    }

    public void setVideoCodec(String videoCodec) {
        this.videoCodec = videoCodec;
    }

    public String getVideoCodecLong() {
        return videoCodecLong;
    }

    public void setVideoCodecLong(String videoCodecLong) {
        this.videoCodecLong = videoCodecLong;
    }

    public String[] getAudioCodecsLong() {
        return audioCodecsLong;
    }

    public void setAudioCodecsLong(String[] audioCodecsLong) {
        this.audioCodecsLong = audioCodecsLong;
    }

    public int[] getAudioIndexes() {
        return audioIndexes;
    }

    public void setAudioIndexes(int[] audioIndexes) {
        this.audioIndexes = audioIndexes;
    }

    public int getNewTag() {
        return newTag;
    }

    public void setNewTag(int newTag) {
        this.newTag = newTag;
    }

    public int getPlayedPosition() {
        return playedPosition;
    }

    public void setPlayedPosition(int playedPosition) {
        this.playedPosition = playedPosition;
    }

    public int getVideoBitrate() {
        return videoBitrate;
    }

    public void setVideoBitrate(int videoBitrate) {
        this.videoBitrate = videoBitrate;
    }

    public int getFrameWidth() {
        return frameWidth;
    }

    public void setFrameWidth(int frameWidth) {
        this.frameWidth = frameWidth;
    }

    public int getFrameHeight() {
        return frameHeight;
    }

    public void setFrameHeight(int frameHeight) {
        this.frameHeight = frameHeight;
    }

    public float getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(float frameRate) {
        this.frameRate = frameRate;
    }

    /**
     * Starts at 1 from its initializer, not from a constructor, and is not parcelled, so an
     * unparcelled copy is back at 1.
     */
    public float getPlaybackSpeed() {
        return playbackSpeed;
    }

    public void setPlaybackSpeed(float playbackSpeed) {
        this.playbackSpeed = playbackSpeed;
    }

    public int getMirror() {
        return mirror;
    }

    public void setMirror(int mirror) {
        this.mirror = mirror;
    }

    public int getThumbnailId() {
        return thumbnailId;
    }
}
