/*
 * Feeds a ListView with one row per ActivityBean from the list it was given, which it keeps by
 * reference and reads on every call. getView inflates my_list_item only when no recycled row is
 * passed in, and caches the row's child views in an ActivityViewHolder stored as the view tag. It
 * then fills the poster, theme, a month-day date range, the fee, a status label and the
 * enrolled-versus-total counts for each sex.
 */
package com.prinelin.pengpeng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinelin.pengpeng.R;
import com.prinelin.pengpeng.model.ActivityBean;
import com.prinelin.pengpeng.utils.DateUtil;
import com.prinelin.pengpeng.utils.ImageLoadUtil;

import java.util.List;

public class ActivityListAdapter extends BaseAdapter {

    private Context context;
    private List<ActivityBean> activities;

    public ActivityListAdapter(Context context, List<ActivityBean> activities) {
        this.context = context;
        this.activities = activities;
    }

    @Override
    public int getCount() {
        return activities.size();
    }

    @Override
    public Object getItem(int position) {
        return activities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as its id, so ids stay tied to an item only while the list
        // order does not change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A non-null convertView is a recycled row, so inflation happens only for new rows;
        // attachToRoot is false because the ListView adds the returned row itself.
        if (convertView == null) convertView = LayoutInflater.from(context)
                .inflate(R.layout.my_list_item, parent, false);
        // The holder lives in the view tag, so findViewById runs once per inflated row; a null tag
        // means this view was just inflated.
        ActivityViewHolder viewHolder = (ActivityViewHolder) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new ActivityViewHolder(convertView);
            convertView.setTag(viewHolder);
        }

        ActivityBean activityBean = activities.get(position);
        // The poster loads through ImageLoadUtil, with the zhanwei drawable shown as the
        // placeholder.
        ImageLoadUtil.loadImageWithPlaceholder(context, viewHolder.icon, activityBean.getActivityPoster(), R.drawable.zhanwei);
        viewHolder.nameText.setText(activityBean.getActivityTheme());
        String stime = DateUtil.formatMonthDay(activityBean.getStartTime());
        String etime = DateUtil.formatMonthDay(activityBean.getEndTime());
        // Start and end are each reduced to month and day and then joined with a hyphen, so no
        // year appears in the row.
        String time = stime + "-" + etime;
        viewHolder.timeText.setText(time);

        String fee = "";
        // Fee type 0 shows a fixed no-charge label. Type 1 appends the bean's fee to the unit
        // text, so a fee of 20 gives "报名费用：20嘭嘭豆".
        switch (activityBean.getFeeType()) {
            case 0:
                fee = "免费";
                viewHolder.feeText.setText("报名费用：" + fee);
                break;
            case 1:
                fee = activityBean.getFee() + "嘭嘭豆";
                viewHolder.feeText.setText("报名费用：" + fee);
                break;
            default:
                break;
        }

        // States 0 and 1 share one text colour and states 2 to 4 share another; states 3 and 4
        // also show the same label.
        switch (activityBean.getActivityState()) {
            case 0:
                viewHolder.descText.setTextColor(context.getResources().getColor(R.color.nam));
                viewHolder.descText.setText("未开始");
                break;
            case 1:
                viewHolder.descText.setTextColor(context.getResources().getColor(R.color.nam));
                viewHolder.descText.setText("进行中");
                break;
            case 2:
                viewHolder.descText.setTextColor(context.getResources().getColor(R.color.main_word_color));
                viewHolder.descText.setText("已结束");
                break;
            case 3:
            case 4:
                viewHolder.descText.setTextColor(context.getResources().getColor(R.color.main_word_color));
                viewHolder.descText.setText("已下架");
                break;
            default:
                break;
        }
        // Builds one line with men first, then women, each as enrolled/total. For example, 3 of 10
        // men and 5 of 10 women gives "男：3/10    女：5/10".
        String sex = "男：" + activityBean.getManEnterNumber() + "/" + activityBean.getTotalManNumber() + "    " +
                "女：" + activityBean.getWomenEnterNumber() + "/" + activityBean.getTotalWomenNumber();
        viewHolder.sexText.setText(sex);
        return convertView;
    }

    /**
     * Holds the six child views that are looked up once per inflated row; getView reads these
     * private fields directly, which Java allows from the enclosing class.
     */
    public class ActivityViewHolder {
        private ImageView icon;
        private TextView nameText;
        private TextView timeText;
        private TextView sexText;
        private TextView descText;
        private TextView feeText;

        public ActivityViewHolder(View convertView) {
            icon = convertView.findViewById(R.id.acBigIcon);
            timeText = convertView.findViewById(R.id.acTime);
            descText = convertView.findViewById(R.id.acDes);
            sexText = convertView.findViewById(R.id.acSex);
            nameText = convertView.findViewById(R.id.acName);
            feeText = convertView.findViewById(R.id.acFee);
        }
    }
}
