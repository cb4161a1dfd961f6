/*
 * Replacement for the customised material dialog library's list dialog (not served): a title, a
 * list whose ListView getListView() returns, and up to two buttons that close the dialog.
 */
package com.gc.materialdesign.widgets;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class ListDialog extends android.app.Dialog {
    private final ListView listView;

    public ListDialog(Context context, String title, String firstButton, String secondButton) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(20);
        layout.addView(titleView);
        listView = new ListView(context);
        layout.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        for (String text : new String[] { firstButton, secondButton }) {
            if (text == null || text.length() == 0)
                continue;
            Button button = new Button(context);
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            layout.addView(button);
        }
        setContentView(layout);
    }

    public ListView getListView() {
        return listView;
    }
}
