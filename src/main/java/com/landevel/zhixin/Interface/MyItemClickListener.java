/*
 * Callback that hands a clicked View to whoever registered it.
 */
package com.landevel.zhixin.Interface;

import android.view.View;

//基于纯接口的回调
public interface MyItemClickListener {

    public void onItemClick(View v);
}
