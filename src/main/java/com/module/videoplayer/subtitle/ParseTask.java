/*
 * Runs SubtitleParser.parse on a background thread through AsyncTask, taking the file and charset
 * from the first two execute arguments. The integer result is handed on the main thread to the
 * parser's listener as onSubtitleSelected.
 */
package com.module.videoplayer.subtitle;

import android.os.AsyncTask;

class ParseTask extends AsyncTask {
    private String file;
    private String charset;

    final SubtitleParser parser;

    ParseTask(SubtitleParser p) {
        parser = p;
    }

    @Override
    protected Object doInBackground(Object[] p1) {
        return parseInBackground((String[]) p1);
    }

    @Override
    protected void onPostExecute(Object p1) {
        notifyResult((Integer) p1);
    }

    protected Integer parseInBackground(String... params) {
        file = params[0];
        charset = params[1];
        return parser.parse(file, charset);
    }

    protected void notifyResult(Integer index) {
        if (parser.listener != null) {
            parser.listener.onSubtitleSelected(index);
        }
        super.onPostExecute(index);
    }
}
