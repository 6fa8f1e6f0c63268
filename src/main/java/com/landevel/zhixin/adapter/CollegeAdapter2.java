/*
 * Lists colleges and, on a tap, returns the chosen college's name and id to the activity that
 * opened the list, then finishes that activity. getView, the row click listener and selectSchool
 * share the collegeBean field, which holds the college most recently bound or tapped. While
 * DemoApplication's first-select flag is set, a tap clears the flag and opens a dialog instead of
 * returning. The dialog's buttons then decide through selectSchool whether to return. issearch
 * fixes whether the context is treated as SearchSchoolAct (result code 1) or SchoolAct (result
 * code 7).
 */
package com.landevel.zhixin.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landevel.zhixin.R;
import com.landevel.zhixin.activity.SchoolAct;
import com.landevel.zhixin.activity.SearchSchoolAct;
import com.landevel.zhixin.entity.CollegeBean;
import com.hyphenate.chatuidemo.DemoApplication;

import java.util.List;

public class CollegeAdapter2 extends BaseAdapter {
    private List<CollegeBean> collegeBeans;
    private Context context;
    /**
     * Selects the activity type the context is cast to; it must match the real activity, or the
     * casts throw ClassCastException.
     */
    private boolean issearch;
    private LayoutInflater inflater;
    /**
     * Shared by binding, clicks and the dialog; selectSchool uses whatever college this holds when
     * a button is pressed.
     */
    private CollegeBean collegeBean;

    public CollegeAdapter2(List<CollegeBean> collegeBeans, Context context, boolean issearch) {
        this.collegeBeans = collegeBeans;
        this.context = context;
        this.issearch = issearch;
        inflater = LayoutInflater.from(this.context);
        collegeBean = new CollegeBean();
    }

    @Override
    public int getCount() {
        return collegeBeans.size();
    }

    @Override
    public Object getItem(int i) {
        return collegeBeans.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        ViewHolder holder;
        if (v == null) {
            holder = new ViewHolder();
            v = inflater.inflate(R.layout.item_school_change, null);
            holder.coment = (RelativeLayout) v.findViewById(R.id.coment);
            holder.title = (TextView) v.findViewById(R.id.title);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        // Sets the shared field to this row's college, which the title line below reads.
        collegeBean = collegeBeans.get(position);
        // Rebound on every call, so a recycled row's listener carries the current position.
        holder.coment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read again from the list because later binds overwrite the shared field.
                collegeBean = collegeBeans.get(position);
                // Clearing the global flag here means only the first tap while it is set opens the
                // dialog; every later tap returns directly.
                if (DemoApplication.getInstance().getIsFirstSelect()) {
                    DemoApplication.getInstance().setIsFirstSelect(false);
                    confirmSchoolDialog(context).show();

                } else {
                    if (issearch) {
                        Intent intent = new Intent();
                        // The caller reads the college name, changeSchool set to false and the
                        // college id; result code 1 is for SearchSchoolAct.
                        intent.putExtra("school", collegeBean.getCollegeName());
                        intent.putExtra("changeSchool", false);
                        intent.putExtra("collegeId", collegeBean.getId());
                        ((SearchSchoolAct) context).setResult(1, intent);
                        ((SearchSchoolAct) context).finish();
                    } else {
                        // Same extras, with result code 7 for SchoolAct.
                        Intent intent = new Intent();
                        intent.putExtra("school", collegeBean.getCollegeName());
                        intent.putExtra("changeSchool", false);
                        intent.putExtra("collegeId", collegeBean.getId());
                        ((SchoolAct) context).setResult(7, intent);
                        ((SchoolAct) context).finish();
                    }
                }
            }
        });


        holder.title.setText(collegeBean.getCollegeName());
        return v;
    }

    private class ViewHolder {
        private RelativeLayout coment;
        private TextView title;

    }

    /**
     * Returns a cancelable dialog built from dialog_select_school without showing it; the caller
     * shows it.
     */
    public Dialog confirmSchoolDialog(final Context context) {

        View v = LayoutInflater.from(context).inflate(R.layout.dialog_select_school, null);
        FrameLayout layout = (FrameLayout) v.findViewById(R.id.dialog_view);
        final Dialog dialog = new Dialog(context, R.style.catDialog);
        dialog.setCancelable(true);
        // The 20 left and right margins are in raw pixels, not density-independent units.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.leftMargin = 20;
        layoutParams.rightMargin = 20;
        dialog.setContentView(layout, layoutParams);

        v.findViewById(R.id.BtnContinue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flag 0 makes selectSchool do nothing, so this button only closes the dialog and
                // the list stays on screen.
                selectSchool(0);
                dialog.dismiss();

            }
        });

        v.findViewById(R.id.BtnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flag 1 returns the college held in collegeBean and finishes the activity; the
                // dialog is then dismissed.
                selectSchool(1);
                dialog.dismiss();

            }
        });

        return dialog;

    }

    /**
     * Any flag other than 1 does nothing. Flag 1 sends the same extras and result codes as a
     * direct tap.
     */
    private void selectSchool(int flag) {
        if (1 == flag) {
            if (issearch) {
                Intent intent = new Intent();
                intent.putExtra("school", collegeBean.getCollegeName());
                intent.putExtra("changeSchool", false);
                intent.putExtra("collegeId", collegeBean.getId());
                ((SearchSchoolAct) context).setResult(1, intent);
                ((SearchSchoolAct) context).finish();
            } else {
                Intent intent = new Intent();
                intent.putExtra("school", collegeBean.getCollegeName());
                intent.putExtra("changeSchool", false);
                intent.putExtra("collegeId", collegeBean.getId());
                ((SchoolAct) context).setResult(7, intent);
                ((SchoolAct) context).finish();
            }

        }
    }
}
