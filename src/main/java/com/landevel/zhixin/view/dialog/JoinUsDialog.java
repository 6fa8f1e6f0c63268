/*
 * A dialog built from dialog_join_us whose two buttons each close it and then start an activity
 * from the dialog's own context: SchoolActivity or AssociationActivity.
 */
package com.landevel.zhixin.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.landevel.zhixin.R;
import com.landevel.zhixin.activity.AssociationActivity;
import com.landevel.zhixin.activity.SchoolActivity;

/**
 * Offers a user who has not joined yet the two ways to join: as a school or as an association.
 */
public class JoinUsDialog extends Dialog {

    /**
     * themeResId goes straight to Dialog, so the caller picks the window style; a tap outside
     * closes the dialog without opening anything.
     */
    public JoinUsDialog(Context context, int themeResId) {
        super(context, themeResId);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_join_us);
        findViewById(R.id.joinSchool).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the activity starts, so coming back from that screen
                // does not find it still open.
                dismiss();
                getContext().startActivity(new Intent(getContext(), SchoolActivity.class));
            }
        });
        findViewById(R.id.joinAssociation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                getContext().startActivity(new Intent(getContext(), AssociationActivity.class));
            }
        });
    }
}
