/*
 * Shows a dialog with two title lines and a left and a right button, and closes it on an outside
 * touch. Each button tap closes the dialog and then calls the matching left or right method of the
 * listener passed to the constructor.
 */
package com.landevel.zhixin.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.landevel.zhixin.R;

public class ChooseDialog extends Dialog {
    private TextView title1text;
    private TextView titletext;
    private TextView leftbtn;
    private TextView rightbtn;
    private String title1;
    private String title;
    private String left;
    private String right;
    private ButtonListener listener;

    public interface ButtonListener {
        void left();

        void right();
    }

    /**
     * The four strings are only stored here and applied in onCreate, because the text views exist
     * only after the layout is set there.
     */
    public ChooseDialog(String title1, String title, String left, String right,
                        Context context, ButtonListener listener) {
        super(context);
        this.title1 = title1;
        this.title = title;
        this.left = left;
        this.right = right;
        this.listener = listener;
        // Closing the dialog by an outside touch calls neither left() nor right().
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_dialog);
        title1text = (TextView) findViewById(R.id.title1);
        titletext = (TextView) findViewById(R.id.title);
        leftbtn = (TextView) findViewById(R.id.left);
        rightbtn = (TextView) findViewById(R.id.right);
        title1text.setText(title1);
        titletext.setText(title);
        leftbtn.setText(left);
        rightbtn.setText(right);
        leftbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is already dismissed when left() or right() runs.
                dismiss();
                listener.left();
            }
        });
        rightbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.right();
            }
        });
    }
}
