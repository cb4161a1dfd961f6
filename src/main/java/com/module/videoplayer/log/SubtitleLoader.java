package com.module.videoplayer.log;

import android.content.Context;
import android.util.SparseArray;

import com.module.videoplayer.R;
import com.module.videoplayer.data.SubtitleItemData;
import com.module.videoplayer.listener.SubtitleListener;
import com.module.videoplayer.subtitle.AssSubtitleParser;
import com.module.videoplayer.subtitle.RealTextSubtitleParser;
import com.module.videoplayer.subtitle.SmiSubtitleParser;
import com.module.videoplayer.subtitle.SrtParser;
import com.module.videoplayer.subtitle.SubtitleParser;
import com.module.videoplayer.util.SettingsPrefs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Picks a parser for a subtitle file, keeps one item list per language index, and looks up the
 * items shown at a play time.
 */
public class SubtitleLoader {
	
	private Context context = null;
	private SubtitleParser parser = null;               //subtitle parser
	private SubtitleList subtitleList = null;
	private SparseArray<ArrayList<SubtitleItemData>> sparseLists = null;
	private ArrayList<Integer> languageIndexes = null;  //current active language indexes
    private SubtitleItemData defaultItem = null;

    private SubtitleListener listener = null;           //trigger for events

	/**
	 * Creates the subtitle loader with the context
	 * @param context
     * @param listener the informer for events
	 */
	public SubtitleLoader(Context context, SubtitleListener listener) {
		this.context = context;
        this.listener = listener;
		// One shared instance serves both as the search key and as the placeholder returned when
		// no item matches.
		defaultItem = new SubtitleItemData();
	}

	/**
	 * Loads needed parser and reads the subtitle file. 
	 * @param path the subtitle file path
     */
	public void loadFile(String path) {
		//Load parser
		int result = detectParser(path);
		// On failure the listener receives -1 and nothing is parsed.
		if ((result < 0) || (parser == null)) {
			if (listener != null) {
				listener.onSubtitleSelected(-1);
			}
			return;
        }

        // The stored encoding index selects a charset name, so it must stay within
        // encoding_charset_values.
        int subCode = SettingsPrefs.getSubtitleEncoding(context);
        String[] charset = context.getResources().getStringArray(R.array.encoding_charset_values);

        //Load subtitle
		parser.startParse(path, charset[subCode]);
	}

    /**
     * Retrieves data from parser's cache. Must call after loadFile() for loading data.
     * @return status code
     */
    public int parse() {
        // 0 means success and -3 means the parser produced no result.
        int result = 0;

        //Collects the data of parser
        subtitleList = parser.getResult();

        if (subtitleList == null) {
            result = -3;
        } else {
            sparseLists = new SparseArray<>();
            languageIndexes = new ArrayList<>();
            final int LANG_SIZE = subtitleList.getLanguageCount();

            MediaUtils.logInfo("[doneParsing] LANG_SIZE = "+LANG_SIZE);

            // With several languages, the lists are keyed 0..n-1 in language order. Otherwise the
            // single list is stored under key 0.
            if (LANG_SIZE > 1){
                for (int i = 0; i < LANG_SIZE; i++) {
                    sparseLists.put(i, subtitleList.getSubtitlesByLanguage(subtitleList.getLanguage(i)) );
                    languageIndexes.add(i);
                }
            }else
            if (LANG_SIZE >= 0) {
                sparseLists.put(0, subtitleList.getSubtitles() );
                languageIndexes.add(0);
            } else {
                result = -4;
            }
        }

        return result;
    }

    /**
     * Returns language count of multi-subtitle
     * @return
     */
    public int getLanguageCount() {
        return (subtitleList != null) ? subtitleList.getLanguageCount() : (0);
    }

    /**
     * Gets list of languages of the multi-subtitle
     * @return languages or <b>null</b>
     */
    public ArrayList<String> getLanguages() {
        return (subtitleList != null) ? subtitleList.getLanguages() : null;
    }

    /**
     * Sets language to the loader
     * @param indexes it will be set as a language and query for items with this indexes
     * @return <b>0</b> if success, or <b>-1</b> if failed
     */
    public int setLanguageIndexes(ArrayList<Integer> indexes) {
        // Passing null makes getSubtitleItems return an empty list.
        this.languageIndexes = indexes;
        return (languageIndexes == null) ? -1 : 0;
    }

    /**
     * Gets subtitle at the given time
     * @param time the current time
     * @return the subtitles at correspond time, or <b>null</b>
     */
    public ArrayList<SubtitleItemData> getSubtitleItems(int time) {
        ArrayList<SubtitleItemData> list = null;
        // Null is returned only before parse or initLists has run. Otherwise there is one entry
        // per active index, in order.
        if (sparseLists == null) {
            MediaUtils.logError("[getSubtitleItems] m_sparse_list is NULL");
        } else {
            // Only the key's start is read by the comparator.
            defaultItem.setStart(time);

            list = new ArrayList<>();

            if (languageIndexes != null) {
                for (int i = 0; i < languageIndexes.size(); i++) {
                    ArrayList<SubtitleItemData> array = sparseLists.get(languageIndexes.get(i));

                    if (array == null) {
                        list.add(defaultItem);
                    } else {
                        // Binary search needs each list sorted by start time with no overlapping
                        // items.
                        int pos = Collections.binarySearch(array, defaultItem, new SubtitleTimeComparator());
                        if (pos < 0) {
                            // With no item at this time, the shared placeholder is added so
                            // positions still line up with the language indexes.
                            list.add(defaultItem);
                        } else {
                            list.add(array.get(pos));
                        }
                    }
                }
            }
        }

        return list;
    }

    /**
     * Detects used parser from the file header, and builds parser
     * @param path
     * @return <b>-1</b> if failed, otherwise <b>0</b>
     */
	private int detectParser(String path) {
		File file = new File(path);
		String line;
		int result = -1;
		int BOM_LENGTH = 0;
		
		try {
			//Skip BOM bytes if exists
			BufferedReader BUF_READER = new BufferedReader(new FileReader(file));
			// Counts leading characters with a code above 128. End of file returns -1 and stops
			// the loop.
			while (BUF_READER.read() > 128) {
				BOM_LENGTH++;
			}
			BUF_READER.close();
		
			BUF_READER =  new BufferedReader(new FileReader(file));
			
			if (BOM_LENGTH != 0) {
				// The count is in characters decoded by FileReader, so skipping the same number
				// lands on the first text character.
				BUF_READER.skip(BOM_LENGTH);
			} 

			// An empty file makes readLine return null. trim then throws, and the catch falls
			// through to the extension check.
			line = BUF_READER.readLine();
			BUF_READER.close();
			line = line.trim();
			
			if ("[Script Info]".equalsIgnoreCase(line)) {
				parser = new AssSubtitleParser();
                result = 0;
			} else if ("<SAMI>".equalsIgnoreCase(line)) {
				parser = new SmiSubtitleParser();
                result = 0;
			} else if ("1".equalsIgnoreCase(line)) {
				parser = new SrtParser();
                result = 0;
            }
		} catch (Exception e) {
			MediaUtils.logError("[setParser] Exception = "+e);
		}

		// A header match wins over the extension. RealText is chosen only by extension.
		if (result == 0) {
			parser.setListener(listener);
            return result;
		}

				
		// Extension matching ignores case, so "Srt" and "SRT" both pick SrtParser.
		String ext = MediaUtils.getFileExtension(path);

		if (ext.equalsIgnoreCase("ASS")
				|| ext.equalsIgnoreCase("SSA")) {
			parser = new AssSubtitleParser();
            result = 0;
		} else if (ext.equalsIgnoreCase("SMI")) {
			parser = new SmiSubtitleParser();
            result = 0;
		} else if (ext.equalsIgnoreCase("SRT")) {
			parser = new SrtParser();
            result = 0;
		}else if (ext.equalsIgnoreCase("RT")) {
            parser = new RealTextSubtitleParser();
            result = 0;
        }

		if (result == 0) {
			parser.setListener(listener);
        }

		return result;
	}

    /**
     * Comparator for subtitle item
     */
	private class SubtitleTimeComparator implements Comparator<SubtitleItemData> {
		@Override
		public int compare(SubtitleItemData o1,
				SubtitleItemData o2) {
			if ((o1.getStart() < o2.getStart()) && (o1.getEnd() < o2.getStart())) {
				return -1;
			} else if ((o1.getStart() > o2.getStart())  && (o1.getEnd() > o2.getStart())) {
				return 1;
			}

			return 0;
		}
	}

	/**
	 * Adds only to lists created by parse or initLists. Unknown language keys and items already
	 * present are ignored, and a null sparse array is logged.
	 */
	public void addItem(int lang, SubtitleItemData subData) {
		try {
			ArrayList<SubtitleItemData> list = sparseLists.get(lang);
			if (list != null && !list.contains(subData)) {
				list.add(subData);
			}
		} catch (NullPointerException e) {
			MediaUtils.logError("[setParser] Exception = "+e);
		}
	}

    /**
     * Inits the subtitle list sources
     * @param keys list of register keys
     * @return <b>0</b> if success, otherwise <b>-1</b>
     */
    public int initLists(ArrayList<Integer> keys){
        int result = -1;
        // Any lists from parse are replaced. An empty key list returns -1 and leaves no lists.
        sparseLists = new SparseArray<>();

        if (keys.size() > 0) {
            for (int i = 0, size = keys.size() ; i < size ; i++) {
                sparseLists.put(keys.get(i), new ArrayList<SubtitleItemData>());
            }

            result = 0;
        }

        return result;
    }

}
