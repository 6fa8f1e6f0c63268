/*
 * Shows a list of colleges and, when one is tapped, hands its name and id back to the activity
 * that opened the list and closes that activity. The tapped college is kept in the shared
 * collegeBean field, which getView, the click listener and selectSchool all read or write. On the
 * app's first selection, tracked by a flag in DemoApplication, a dialog is shown instead, and its
 * buttons go through selectSchool. issearch chooses which activity type the context is cast to and
 * which result code is sent.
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

public class CollegeAdapter1 extends BaseAdapter {
    private List<CollegeBean> collegeBeans;
    private Context context;
    /**
     * True when the context is a SearchSchoolAct, false when it is a SchoolAct; the casts on the
     * click path depend on it.
     */
    private boolean issearch;
    private LayoutInflater inflater;
    /**
     * Last college read by getView or set by a click. selectSchool returns whichever college this
     * field holds when a dialog button is pressed.
     */
    private CollegeBean collegeBean;

    public CollegeAdapter1(List<CollegeBean> collegeBeans, Context context, boolean issearch) {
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

        // A new listener is set on every bind, so a recycled row reports its current position
        // rather than the one it was first built for.
        holder.coment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read again from the list because getView overwrites the shared field with each
                // row it binds.
                collegeBean = collegeBeans.get(position);
                // The global flag is cleared before the dialog opens, so only the first tap while
                // the flag is set shows the dialog; later taps return at once.
                if (DemoApplication.getInstance().getIsFirstSelect()) {
                    DemoApplication.getInstance().setIsFirstSelect(false);
                    confirmSchoolDialog(context).show();
                } else {
                    if (issearch) {
                        Intent intent = new Intent();
                        // The caller reads the college name, changeSchool set to false and the
                        // college id; result code 1 goes to SearchSchoolAct.
                        intent.putExtra("school", collegeBean.getCollegeName());
                        intent.putExtra("changeSchool", false);
                        intent.putExtra("collegeId", collegeBean.getId());
                        ((SearchSchoolAct) context).setResult(1, intent);
                        ((SearchSchoolAct) context).finish();
                    } else {
                        // Same three extras, with result code 7 for SchoolAct.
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
        // Binding sets the shared field as a side effect, and the title then shows that college's
        // name.
        collegeBean = collegeBeans.get(position);
        holder.title.setText(collegeBean.getCollegeName());
        return v;
    }

    private class ViewHolder {
        private RelativeLayout coment;
        private TextView title;

    }

    /**
     * Builds a cancelable dialog from dialog_select_school but does not show it; the caller calls
     * show().
     */
    public Dialog confirmSchoolDialog(final Context context) {

        View v = LayoutInflater.from(context).inflate(R.layout.dialog_select_school, null);
        FrameLayout layout = (FrameLayout) v.findViewById(R.id.dialog_view);
        final Dialog dialog = new Dialog(context, R.style.catDialog);
        dialog.setCancelable(true);
        // The margins are raw pixel values of 20 on each side, not scaled by screen density.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.leftMargin = 20;
        layoutParams.rightMargin = 20;
        dialog.setContentView(layout, layoutParams);

        v.findViewById(R.id.BtnContinue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectSchool ignores flag 0, so this button only closes the dialog and the list
                // stays open.
                selectSchool(0);
                dialog.dismiss();
            }
        });

        v.findViewById(R.id.BtnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flag 1 returns the college held in collegeBean and finishes the activity, and
                // the dialog is then dismissed.
                selectSchool(1);
                dialog.dismiss();

            }
        });

        return dialog;
    }

    /**
     * Acts only on flag 1, sending the same extras and result codes (1 or 7) as a direct tap.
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
