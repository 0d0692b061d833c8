/*
 * Binds nearby job postings into reused list rows: short company name, age range, sex requirement,
 * salary range, parent/sub job name and publish date. The comma-separated job marks are spread
 * over five tag views. Tags are shown only when their text is non-empty, and unused views are
 * hidden.
 */
package com.brarivan.jieyou.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.brarivan.jieyou.R;
import com.brarivan.jieyou.bean.NearLocation;

import java.util.ArrayList;
import java.util.List;

public class NearAdapter extends SuperAdapter<NearLocation> {
    private Context context;
    private List<NearLocation> data;

    public NearAdapter(Context context, List<NearLocation> data,
            int layoutResId) {
        super(context, data, layoutResId);
        this.context = context;
        this.data = data;
    }

    @Override
    protected void setData(int pos, View convertView, NearLocation itemData) {
        TextView factoryname = (TextView) getViewFromHolder(convertView,
                R.id.factory_name);
        factoryname.setText(itemData.getFactoryNameShort());

        TextView age = (TextView) getViewFromHolder(convertView,
                R.id.todaycommand_age_value);
        age.setText(itemData.getAgeMin() + " - " + itemData.getAgeMax());

        TextView sex = (TextView) getViewFromHolder(convertView,
                R.id.todaycommand_sex_value);
        // Sex codes 0, 1 and 2 map to female, male and no limit; any other number also shows no
        // limit.
        switch (Integer.valueOf(itemData.getSex())) {
        case 0:
            sex.setText("女");
            break;
        case 1:
            sex.setText("男");
            break;
        case 2:
            sex.setText("不限");
            break;
        default:
            sex.setText("不限");
            break;
        }

        TextView salary = (TextView) getViewFromHolder(convertView,
                R.id.todaycommand_salary);
        salary.setText(itemData.getSalaryBegin() + " - "
                + itemData.getSalaryEnd());

        TextView job = (TextView) getViewFromHolder(convertView,
                R.id.factory_job);
        job.setText(itemData.getParentQuartersName() + "/"
                + itemData.getSubQuartersName());

        TextView time = (TextView) getViewFromHolder(convertView,
                R.id.factory_time);
        time.setText(itemData.getPublishDate());

        TextView mark1 = (TextView) getViewFromHolder(convertView,
                R.id.jobMark1);
        TextView mark2 = (TextView) getViewFromHolder(convertView,
                R.id.jobMark2);
        TextView mark3 = (TextView) getViewFromHolder(convertView,
                R.id.jobMark3);

        TextView mark4 = (TextView) getViewFromHolder(convertView,
                R.id.jobMark4);
        TextView mark5 = (TextView) getViewFromHolder(convertView,
                R.id.jobMark5);
        List<TextView> list = new ArrayList<TextView>();
        list.add(mark1);
        list.add(mark2);
        list.add(mark3);
        list.add(mark4);
        list.add(mark5);
        // Only the first five marks can be shown. Example: "a,,b" splits into three parts, so
        // mark1 shows "a", mark2 is hidden because its part is empty, mark3 shows "b", and marks 4
        // and 5 are hidden by the loop below. An empty jobMark splits into one empty part, which
        // hides mark1.
        String[] str = itemData.getJobMark().split(",");
        int size = 0;
        if (list.size() >= str.length) {
            size = str.length;
        } else {
            size = list.size();
        }
        for (int i = 0; i < size; i++) {
            list.get(i).setText(str[i]);
            // Empty parts come from adjacent commas. String.split drops trailing empty parts, so
            // "a,b," yields only two marks.
            if("".equals(str[i])){
                list.get(i).setVisibility(View.GONE);
            }else{
                list.get(i).setVisibility(View.VISIBLE);
            }
        }
        // 复用的行：本条没有的标签藏起来
        for (int i = size; i < list.size(); i++) {
            list.get(i).setVisibility(View.GONE);
        }
    }
}
