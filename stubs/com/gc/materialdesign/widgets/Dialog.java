/*
 * Replacement for the customised material dialog library's message dialog (not served): a title,
 * a message, contents, an optional content view and an ok and a cancel button, each dismissing the
 * dialog, then calling the listener set for it. A button with no text is not shown.
 */
package com.gc.materialdesign.widgets;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Dialog extends android.app.Dialog {
    private final Button okButton;
    private final Button cancelButton;
    private View.OnClickListener okListener;
    private View.OnClickListener cancelListener;

    public Dialog(Context context, String title, String message, String okText, String cancelText) {
        this(context, title, message, null, okText, cancelText, null);
    }

    public Dialog(Context context, String title, String message, String contents, String okText, String cancelText, View content) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(32, 32, 32, 16);
        addText(layout, title, 20);
        addText(layout, message, 16);
        addText(layout, contents, 14);
        if (content != null)
            layout.addView(content);
        LinearLayout buttons = new LinearLayout(context);
        okButton = addButton(buttons, okText);
        cancelButton = addButton(buttons, cancelText);
        layout.addView(buttons);
        setContentView(layout);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (okListener != null)
                    okListener.onClick(v);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (cancelListener != null)
                    cancelListener.onClick(v);
            }
        });
    }

    private static void addText(LinearLayout layout, String text, int size) {
        if (text == null || text.length() == 0)
            return;
        TextView view = new TextView(layout.getContext());
        view.setText(text);
        view.setTextSize(size);
        layout.addView(view);
    }

    private static Button addButton(LinearLayout layout, String text) {
        Button button = new Button(layout.getContext());
        button.setText(text);
        button.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
        layout.addView(button);
        return button;
    }

    public void setOnAcceptButtonClickListener(View.OnClickListener listener) {
        okListener = listener;
    }

    public void setOnCancelButtonClickListener(View.OnClickListener listener) {
        cancelListener = listener;
    }
}
