/*
 * Shows a one-button dialog built from dialog_add_event and reports the button press to a listener
 * given at construction.
 */
package com.landevel.zhixin.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.landevel.zhixin.R;

/**
 * Tells the user the join succeeded. Its one button closes the dialog, then calls the listener.
 */
public class AddEventDialog extends Dialog {
    private ButtonListener listener;

    public interface ButtonListener {
        void button();
    }

    public AddEventDialog(Context context, ButtonListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_event);
        findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the listener runs; the listener must not be null, as it
                // is called without a check.
                dismiss();
                listener.button();
            }
        });
    }
}
