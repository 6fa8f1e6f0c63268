/*
 * Callback that hands a long-pressed View to its registered listener.
 */
package com.landevel.zhixin.Interface;

import android.view.View;

public interface MyItemLongClickListener {

    public void onItemLongClick(View v);
}
