/*
 * Shows one expert as a card with avatar, name, consultation count, school, online icon, tag chips
 * and an address row. newInstance puts the ExpertBean in the arguments; onCreateView reads it and
 * findViews binds the views once, while refresh rebinds the same views to another bean and makes
 * it current. Tapping the avatar opens DoctorDetailActivity with whichever bean is current.
 */
package com.landevel.zhixin.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landevel.zhixin.R;
import com.landevel.zhixin.activity.DoctorDetailActivity;
import com.landevel.zhixin.entity.ExpertBean;
import com.landevel.zhixin.view.WordWrapView;
import com.facebook.drawee.view.SimpleDraweeView;

public class DoctorFragment extends Fragment implements View.OnClickListener{
    public ExpertBean expertBean;
    private SimpleDraweeView icon;
    private TextView name;
    private TextView personNum;
    private TextView time;
    private TextView address;
    private WordWrapView wordWrapView;
    private ImageView online;
    private RelativeLayout addressLayout;
    private View lineToDel;
    private LayoutInflater inflater;
    View view;
    /**
     * The bean is passed as a Parcelable argument, so it is available again when the system
     * recreates the fragment.
     */
    public static DoctorFragment newInstance(ExpertBean bean){
        Bundle args=new Bundle();
        args.putParcelable("bean",bean);
        DoctorFragment f=new DoctorFragment();
        f.setArguments(args);
        return f;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating, reading the bean and binding happen only on the first call; later calls
        // return the cached view with whatever refresh last bound.
        if(view==null) {
            view = inflater.inflate(R.layout.item_fragment2, container, false);
            this.inflater=inflater;
            expertBean=getArguments().getParcelable("bean");
            findViews(view);
        }
        return view;
    }
    private void findViews(View view) {
        icon = ((SimpleDraweeView) view.findViewById(R.id.icon));
        icon.setOnClickListener(this);
        name = ((TextView) view.findViewById(R.id.name));
        personNum = (TextView) view.findViewById(R.id.personNum);
        address = (TextView) view.findViewById(R.id.address);
        wordWrapView = (WordWrapView) view.findViewById(R.id.view_wordwrap);
        online = (ImageView) view.findViewById(R.id.online);
        addressLayout= (RelativeLayout) view.findViewById(R.id.addressLayout);
        lineToDel = view.findViewById(R.id.lineToDel);
        // getOnline, getTags and getSpecialType are dereferenced directly, so each must be
        // non-null or binding throws.
        Uri uri = Uri.parse(expertBean.getImgHead());
        icon.setImageURI(uri);
        name.setText(expertBean.getSpecialName());
        personNum.setText(expertBean.getPersonCount()+"人咨询");
        address.setText(expertBean.getSchoolName());
        // Only the exact string yes shows chat_05; any other value shows chat_03.
        if (expertBean.getOnline().equals("yes"))
            online.setImageResource(R.mipmap.chat_05);
        else
            online.setImageResource(R.mipmap.chat_03);

        // Old chips are removed first, then the tags string is split on the ideographic comma with
        // one chip per piece; e.g. two tags joined by it give two chips, and a string without it
        // gives one.
        wordWrapView.removeAllViews();
        String[] strings = expertBean.getTags().split("、");
        for (int i = 0; i < strings.length; i++) {
            wordWrapView.addItemView(inflater, strings[i]);
        }
        // Special type 5 hides the address row and its divider; any other type shows them again,
        // which matters when refresh reuses the views.
        if(expertBean.getSpecialType().equals("5")){
            addressLayout.setVisibility(View.GONE);
            lineToDel.setVisibility(View.GONE);
        }else{
            addressLayout.setVisibility(View.VISIBLE);
            lineToDel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon:
                // Sends the current expertBean, which refresh may have replaced since creation.
                Intent intent = new Intent(getActivity(), DoctorDetailActivity.class);
                intent.putExtra("expertBean", expertBean);
                startActivity(intent);
                break;
        }
    }
    /**
     * Must be called after onCreateView, since it writes to the views found there; it repeats the
     * findViews binding for the new bean.
     */
    public void refresh(ExpertBean bean){
        Uri uri = Uri.parse(bean.getImgHead());
        icon.setImageURI(uri);
        name.setText(bean.getSpecialName());
        personNum.setText(bean.getPersonCount()+"人咨询");
        address.setText(bean.getSchoolName());
        // Here only the exact string no shows chat_03, and any other value shows chat_05.
        if (bean.getOnline().equals("no"))
            online.setImageResource(R.mipmap.chat_03);
        else
            online.setImageResource(R.mipmap.chat_05);
        wordWrapView.removeAllViews();
        String[] strings = bean.getTags().split("、");
        for (int i = 0; i < strings.length; i++) {
            wordWrapView.addItemView(inflater, strings[i]);
        }
        if(bean.getSpecialType().equals("5")){
            addressLayout.setVisibility(View.GONE);
            lineToDel.setVisibility(View.GONE);
        }else{
            addressLayout.setVisibility(View.VISIBLE);
            lineToDel.setVisibility(View.VISIBLE);
        }
        // Stored only after binding, so the avatar click opens the new bean once its views are
        // filled.
        this.expertBean=bean;
    }
}
