/*
 * A dialog with gallery, camera and cancel buttons from dialog_choose_photo. The two choices go to
 * the ChooseListener given to the constructor, and the click handlers call it without a null
 * check, so a listener must be passed.
 */
package com.landevel.zhixin.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.landevel.zhixin.R;

/**
 * Where a new avatar comes from: the gallery or the camera. A choice closes the dialog and then calls the
 * listener.
 */
public class ChoosePhotoDialog extends Dialog {

    private ChooseListener chooseListener;

    public interface ChooseListener {
        void chooseGallery();

        void chooseCamera();
    }

    public ChoosePhotoDialog(Context context, ChooseListener chooseListener) {
        super(context);
        this.chooseListener = chooseListener;
        // A tap outside closes the dialog the same way the cancel button does, and neither
        // listener method is called.
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choose_photo);
        findViewById(R.id.gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, so when the listener runs it already finds the
                // dialog closed.
                dismiss();
                chooseListener.chooseGallery();
            }
        });
        findViewById(R.id.camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                chooseListener.chooseCamera();
            }
        });
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
