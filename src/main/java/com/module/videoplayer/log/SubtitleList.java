package com.module.videoplayer.log;

import com.module.videoplayer.data.SubtitleItemData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds either one plain subtitle list or lists keyed by language name, plus the ordered language
 * names.
 */
public class SubtitleList {
	private ArrayList<String> languages = null;
	private HashMap<String, ArrayList<SubtitleItemData>> subtitlesByLanguage = null;
	private ArrayList<SubtitleItemData> subtitles = null;
	private String path = "";

	/**
	 * Creates a subtitle list for given path
	 * @param path
	 */
	public SubtitleList(String path) {
		this.path = path;
	}

	/**
	 * Loads languages from the subtitle data languages.
	 * @param languages
	 */
	public void setLanguages(ArrayList<String> languages) {
		this.languages = languages;
	}

	/**
	 * Returns languages for the subtitle list
	 * @return the languages or <b>null</b>
	 */
	public ArrayList<String> getLanguages(){
		return languages;
	}

	/**
	 * Returns the language at the given index
	 * @param index
	 * @return extracted language or <b>null</b> 
	 */
	public String getLanguage(int index){
		// Only emptiness is checked, so an index outside the list still throws
		// IndexOutOfBoundsException.
		return ((languages != null) && (languages.size() > 0)) ? languages.get(index) : null;
	}

	/**
	 * Loads subtitle list from the given subtitles list.
	 * @param subtitles
	 */
	public void setSubtitles(ArrayList<SubtitleItemData> subtitles) {
		this.subtitles = subtitles;
	}

	/**
	 * Gets subtitles without language.
	 * @return the subtitles or <b>null</b>
	 */
	public ArrayList<SubtitleItemData> getSubtitles(){
		// When both the language map and the names are set, the list for the first language is
		// returned; otherwise the plain list is returned.
		return ((subtitlesByLanguage != null) && (subtitlesByLanguage.size() > 0) && (languages != null) && (languages.size() > 0)) ? subtitlesByLanguage.get(getLanguage(0)) : subtitles;
	}

	/**
	 * Loads the hash map for all languages and subtitle list.
	 * @param subtitlesByLanguage
	 */
	public void setSubtitlesByLanguage(HashMap<String, ArrayList<SubtitleItemData>> subtitlesByLanguage) {
		this.subtitlesByLanguage = subtitlesByLanguage;
	}

	/**
	 * Gets the subtitle list for given language
	 * @param lang  language to query
	 * @return the subtitles or <b>null</b>
	 */
	public ArrayList<SubtitleItemData> getSubtitlesByLanguage(String lang){
		// Throws NullPointerException if the map was never set.
		return subtitlesByLanguage.get(lang);
	}

	/**
	 * Gets size of the list of languages.
	 * @return size of the language list.
	 */
	public int getLanguageCount(){
		return (languages != null) ? languages.size() : (0);
	}

}
