/*
 * Shows a titled dialog with five share tiles and closes it on an outside touch. The constructor
 * stores the title text and listener. onCreate runs when the dialog is first shown; it binds the
 * views, sets the title and forwards each tile tap to the one matching ButtonListener method.
 */
package com.landevel.zhixin.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landevel.zhixin.R;

public class ShareDialog extends Dialog {
    private RelativeLayout share_weixin;
    private RelativeLayout share_qq;
    private RelativeLayout share_friend;
    private RelativeLayout share_space;
    private RelativeLayout share_weibo;
    private TextView title;
    private String titleText;
    private ButtonListener buttonListener;

    public interface ButtonListener {
        void shareWeixin();

        void shareQQ();

        void shareFriend();

        void shareSpace();

        void shareWeibo();
    }

    /**
     * buttonListener is called on every tap without a null check, so it must be supplied here.
     */
    public ShareDialog(Context context, String titleText, ButtonListener buttonListener) {
        super(context);
        this.buttonListener = buttonListener;
        // titleText is read only in onCreate, once the title view exists.
        this.titleText = titleText;
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share);
        share_weixin = (RelativeLayout) findViewById(R.id.share_weixin);
        share_qq = (RelativeLayout) findViewById(R.id.share_qq);
        share_friend = (RelativeLayout) findViewById(R.id.share_friend);
        share_space = (RelativeLayout) findViewById(R.id.share_space);
        share_weibo = (RelativeLayout) findViewById(R.id.share_weibo);
        title = (TextView) findViewById(R.id.title);
        title.setText(titleText);

        // None of the tile handlers dismisses the dialog; after a tap it stays open until it is
        // dismissed elsewhere or touched outside.
        share_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonListener.shareWeixin();
            }
        });
        share_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonListener.shareQQ();
            }
        });
        share_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonListener.shareFriend();
            }
        });
        share_space.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonListener.shareSpace();
            }
        });
        share_weibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonListener.shareWeibo();
            }
        });
    }
}
