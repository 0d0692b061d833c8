/*
 * Fills each row of a list with one OrderSquare record, for the SuperAdapter base it extends. The
 * setData override first calls innitview, which fetches the row's TextViews and image view into
 * instance fields through getViewFromHolder. It then copies the record's title, position, place,
 * name, salary, sex, age and publish date into those views and loads an image by URI. The view
 * fields are shared by every row, so each bind must re-fetch them before writing.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brarivan.jieyou.R;
import com.brarivan.jieyou.adapter.SuperAdapter;
import com.brarivan.jieyou.bean.OrderSquare;

import java.util.List;

public class OrderSquareListAdapter extends SuperAdapter<OrderSquare> {
    /**
     * Each bind overwrites these view fields, so they hold only the views of the most recently
     * bound row, never state kept per row.
     */
    private TextView nearexpert_factoryname;
    private TextView nearexpert_workstyle;
    private TextView nearexpert_factoryplaceid;
    private TextView nearexpert_factorynameinfo;
    private TextView nearexpert_factorysalary;
    private TextView employ_sex;
    private Context context;
    private List<OrderSquare> data;
    private TextView employ_age;
    private TextView employ_time;
    private SimpleDraweeView nearExpertfactory_ico;
    public OrderSquareListAdapter(Context context, List<OrderSquare> data, int layoutResource) {
        super(context, data, layoutResource);
        this.context=context;
        this.data=data;
    }

    /**
     * Must run on each row view before any setText, or the writes land on whichever row was bound
     * before.
     */
    public void innitview(View view) {
        nearexpert_factoryname = (TextView) getViewFromHolder(view, R.id.nearexpert_factoryname);
        nearexpert_workstyle = (TextView) getViewFromHolder(view, R.id.nearexpert_workstyle);
        nearexpert_factorynameinfo = (TextView) getViewFromHolder(view, R.id.nearexpert_factorynameinfo);
        nearexpert_factorysalary = (TextView) getViewFromHolder(view, R.id.nearexpert_factorysalary);
        employ_sex = (TextView) getViewFromHolder(view, R.id.employ_sex);
        employ_age = (TextView) getViewFromHolder(view, R.id.employ_age);
        nearexpert_factoryplaceid = (TextView) getViewFromHolder(view, R.id.nearexpert_factoryplaceid);
        employ_time = (TextView) getViewFromHolder(view, R.id.employ_time);
        nearExpertfactory_ico = (SimpleDraweeView) getViewFromHolder(view, R.id.nearExpertfactory_ico);

    }

    /**
     * The position is not read; every value comes straight from a public field of the item passed
     * in.
     */
    @Override
    protected void setData(int position, View view, OrderSquare data) {
        innitview(view);
        nearexpert_factoryname.setText(data.enterprise_title);
        nearexpert_workstyle.setText(data.enterprise_position);
        nearexpert_factoryplaceid.setText(data.workPlaceName);
        nearexpert_factorynameinfo.setText(data.enterprise_name);
        nearexpert_factorysalary.setText(data.order_salary);
        employ_sex.setText(data.sex);
        employ_age.setText(data.age);
        employ_time.setText(data.publishDate);
        // every item shows the same fixed image
        nearExpertfactory_ico.setImageURI(Uri.parse("http://c.hiphotos.baidu.com/image/pic/item/9213b07eca806538463a8bf593dda144ac348207.jpg"));
    }
}
