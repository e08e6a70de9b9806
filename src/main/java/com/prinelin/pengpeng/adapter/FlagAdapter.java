/*
 * A ListView-style BaseAdapter that shows each FlagBean as a checkbox with a title. The checked
 * state is stored in the beans themselves, not in the views. Each checkbox click writes its new
 * checked state into the bean at that row's position. getSelectedFlags later collects every bean
 * whose isSelect() is true, keeping list order.
 */
package com.prinelin.pengpeng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.prinelin.pengpeng.R;
import com.prinelin.pengpeng.model.FlagBean;

import java.util.ArrayList;
import java.util.List;

public class FlagAdapter extends BaseAdapter {

    class FlagViewHolder {
        CheckBox checkBox;
        TextView title;

        public FlagViewHolder(View itemView) {
            checkBox = (CheckBox) itemView.findViewById(R.id.flagCb);
            title = (TextView) itemView.findViewById(R.id.flagTitle);
        }
    }

    private Context context;
    private List<FlagBean> flags;
    private int mode;

    public FlagAdapter(Context context, List<FlagBean> flags, int mode) {
        this.context = context;
        this.flags = flags;
        this.mode = mode;
    }

    @Override
    public int getCount() {
        return flags.size();
    }

    @Override
    public Object getItem(int position) {
        return flags.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids stay stable only while the list is unchanged.
        return position;
    }

    /**
     * Builds a new list on every call and returns it empty when nothing is selected. It holds the
     * same bean objects as the adapter's list, so changing them also changes the adapter's data.
     */
    public List<FlagBean> getSelectedFlags() {
        List<FlagBean> list = new ArrayList<>();
        for (int i = 0; i < flags.size(); i++) {
            FlagBean bean = flags.get(i);
            if (bean.isSelect()) {
                list.add(bean);
            }
        }
        return list;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FlagViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.flag_item, parent, false);
        }
        // A recycled view already carries its holder in its tag. A freshly inflated view has no
        // tag, so a holder is created and stored on it once.
        viewHolder = (FlagViewHolder) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new FlagViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        final FlagViewHolder holder = viewHolder;

        // The listener is replaced on every bind so it writes to the current position. setChecked
        // below does not fire an OnClickListener, so rebinding a recycled view never writes state
        // into a bean.
        viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.checkBox.isChecked()) {
                    flags.get(position).setSelect(true);
                } else {
                    flags.get(position).setSelect(false);
                }

            }
        });
        viewHolder.checkBox.setChecked(flags.get(position).isSelect());
        viewHolder.title.setText(flags.get(position).getTitle());
        return convertView;
    }
}
