/*
 * Shows experts as list rows with a checkbox each and tracks which ones are checked in a public
 * map keyed by expertSeq. A checkbox tap toggles that expert's entry through changeState and
 * reports the position, row and new state to the onclick callback. A tap on the address view
 * reports only the position through click. Row text shows online time, material completeness,
 * serve count, name, phone, company address, distance and picture.
 */
package com.brarivan.jieyou.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brarivan.jieyou.R;
import com.brarivan.jieyou.bean.ExpertListByJob;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpertMessageAdapter extends SuperAdapter<ExpertListByJob> {
    private static final String TAG = "AllExpertMessgaeActivityAdapter";
    /**
     * Holds the checked state per expertSeq. The owner must put an entry for every shown expert
     * before binding, because both setData and changeState unbox the stored Boolean.
     */
    public Map<String, Boolean> map = new HashMap<String, Boolean>();
    public int flag = -1;
    private onclick click;

    public ExpertMessageAdapter(Context context, List<ExpertListByJob> data,
            int layoutResId, onclick click) {
        super(context, data, layoutResId);
        this.click = click;
    }

    @Override
    protected void setData(final int pos,final View convertView, ExpertListByJob itemData) {
        final String seq = itemData.expertSeq;// 专家id,点选时的唯一标识
        TextView expertName = (TextView) getViewFromHolder(convertView, R.id.expert_mes_item_name);
        CheckBox box = (CheckBox) getViewFromHolder(convertView, R.id.expert_checkbox);
        box.setTag(pos);
        box.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                click.checked(pos,convertView, changeState(seq));
            }
        });
        box.setChecked(map.get(itemData.expertSeq));
        TextView expertTel = (TextView) getViewFromHolder(convertView, R.id.expert_mes_tel_tv);
        TextView expertDistance = (TextView) getViewFromHolder(convertView, R.id.expert_mes_distance);
        TextView address = (TextView) getViewFromHolder(convertView, R.id.expert_address);
        TextView expertComAddress = (TextView) getViewFromHolder(convertView, R.id.expert_mes_company_local);
        TextView ziliao = (TextView) getViewFromHolder(convertView, R.id.ziliao);
        TextView number_worker = (TextView) getViewFromHolder(convertView, R.id.number_worker);
        TextView time_online = (TextView) getViewFromHolder(convertView, R.id.time_online);
        time_online.setText("在线:"+itemData.workTime);
        ziliao.setText("资料完整度:"+itemData.materialIntegrity+"%");
        number_worker.setText("已服务:"+itemData.recommendWorkersCount+"人");
        expertName.setText(itemData.expertName);
        expertTel.setText(itemData.expertTel);
        expertComAddress.setText(itemData.expertAddress);

        // A distance of exactly " km" becomes "0 km" and is written back into the item, so later
        // binds already show zero.
        if (itemData.expertDistance.equals(" km")) {
            itemData.expertDistance = "0 km";
        }
        expertDistance.setText(itemData.expertDistance);
        SimpleDraweeView pic_left = (SimpleDraweeView) getViewFromHolder(convertView, R.id.expert_message_logo_left);
        pic_left.setImageURI(Uri.parse(itemData.expertPicture));
        address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click.click(pos);
            }
        });
    }

    public interface onclick {
        void checked(int pos, View convertView, boolean isChecked);
        
        void click(int pos);
    };

    /**
     * Flips the stored state for seq and returns the new value: true becomes false, and false
     * becomes true.
     */
    public boolean changeState(String seq) {
        if (map.get(seq)) {
            map.put(seq, false);
            return false;
        } else {
            map.put(seq, true);
            return true;
        }
    }

}
