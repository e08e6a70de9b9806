/*
 * Binds ActivityBean entries to rows of a BaseAdapter list. It inflates activity_list_item only
 * when no recycled row is given and keeps the row's child views in an ActivityViewHolder stored as
 * the row's tag. Each row shows the poster, the theme, a start-end date range, entered/total
 * counts per sex, and an action image chosen by the activity state. Only the state-1 image gets a
 * click handler, which opens WebActivity on an enrollment page built from the activity id and the
 * stored user token, with share details passed as extras.
 */
package com.prinelin.pengpeng.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinelin.pengpeng.R;
import com.prinelin.pengpeng.activitys.WebActivity;
import com.prinelin.pengpeng.model.ActivityBean;
import com.prinelin.pengpeng.utils.DateUtil;
import com.prinelin.pengpeng.utils.ImageLoadUtil;
import com.prinelin.pengpeng.utils.IntentUtils;
import com.prinelin.pengpeng.utils.PreferenceHelper;

import java.util.List;

public class ActivityAdapter extends BaseAdapter {
    private Activity activity;
    private List<ActivityBean> activities;

    public ActivityAdapter(Activity activity, List<ActivityBean> activities) {
        this.activity = activity;
        this.activities = activities;
    }

    @Override
    public int getCount() {
        return activities.size();
    }

    @Override
    public Object getItem(int i) {
        return activities.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids follow list order rather than the activity
        // itself.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled row is reused as-is and only a null view is inflated; attachToRoot is false
        // because the list adds the row itself.
        if(view==null){
            view = LayoutInflater.from(activity).inflate(R.layout.activity_list_item,viewGroup,false);
        }
        // The holder is built once per inflated row and read back from the tag afterwards, so
        // findViewById runs only on the first bind of each row view.
        ActivityViewHolder holder = (ActivityViewHolder) view.getTag();
        if(holder==null){
            holder = new ActivityViewHolder(view);
            view.setTag(holder);
        }
        final ActivityBean bean = activities.get(i);
        ImageLoadUtil.loadImageWithPlaceholder(activity,holder.icon,bean.getActivityPoster(), R.drawable.zhanwei);
        holder.nameView.setText(bean.getActivityTheme());

        // The two dates formatted by DateUtil.formatMonthDay are joined with a single hyphen into
        // one start-end range.
        holder.timeView.setText(DateUtil.formatMonthDay(bean.getStartTime()) + "-"+DateUtil.formatMonthDay(bean.getEndTime()));
        // Fee type 0 shows the description view and type 1 hides it with INVISIBLE, which keeps
        // its space so the row height does not change.
        switch (bean.getFeeType()){
            case 0:
                holder.descView.setVisibility(View.VISIBLE);
                break;
            case 1:
                holder.descView.setVisibility(View.INVISIBLE);
                break;
        }
        // Example: 3 of 10 men and 5 of 10 women give the text with 3/10 after the first label and
        // 5/10 after the second, separated by four spaces.
        holder.sexView.setText("男："+bean.getManEnterNumber()+"/"+bean.getTotalManNumber()+"    女："+bean.getWomenEnterNumber()+"/"+bean.getTotalWomenNumber());
        // The listener and clickability are cleared before the state switch because the row may
        // have last shown a state-1 activity; setting a listener in case 1 makes the image
        // clickable again.
        holder.actionImage.setOnClickListener(null);
        holder.actionImage.setClickable(false);
        switch (bean.getActivityState()){
            case 0://已报名
                holder.actionImage.setImageResource(R.drawable.yibaoming);
                break;
            case 1://立即报名
                holder.actionImage.setImageResource(R.drawable.lijibaoming);
                holder.actionImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(bean==null){
                            return;
                        }
                        // The enrollment URL carries the activity id and the user token, which is
                        // read from PreferenceHelper when the click happens rather than when the
                        // row is bound.
                        String url = "https://info.example/activityEnroll.html?id="+bean.getId()+"&userToken="+PreferenceHelper.getInstance(activity).getString("userToken");
                        Intent intent = new Intent(activity,WebActivity.class);
                        // The poster URL, theme and description are sent as the imgurl, title and
                        // description extras alongside the page URL.
                        intent.putExtra("10016",url);
                        intent.putExtra("imgurl",bean.getActivityPoster());
                        intent.putExtra("title",bean.getActivityTheme());
                        intent.putExtra("description",bean.getDescription());
                        intent.putExtra("10017","2");
                        intent.putExtra("isFrom","2");
                        intent.putExtra("aid",bean.getId()+"");

                        IntentUtils.startActivity(activity,intent);
                    }
                });
                break;
            case 2://已结束
                holder.actionImage.setImageResource(R.drawable.yiend);
                break;
        }
        return view;
    }

    /**
     * Caches the six row views found once per inflated row; the enclosing adapter reads the
     * private fields directly because this is an inner class.
     */
    public class ActivityViewHolder{
        private ImageView icon;
        private TextView nameView;
        private TextView timeView;
        private TextView descView;
        private TextView sexView;
        private ImageView actionImage;

        public ActivityViewHolder(View view) {
            icon = view.findViewById(R.id.acBigIcon);
            timeView = view.findViewById(R.id.acTime);
            descView = view.findViewById(R.id.acDes);
            sexView = view.findViewById(R.id.acSex);
            actionImage = view.findViewById(R.id.acBtImg);
            nameView = view.findViewById(R.id.acName);
        }
    }
}
