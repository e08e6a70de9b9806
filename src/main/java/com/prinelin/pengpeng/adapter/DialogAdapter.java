/*
 * Renders DialogBean content strings as selectable rows in the person_1_item layout. Beans whose
 * isChoose() is true are highlighted with the sss colour, the rest get base_FFFFFF. The int type
 * given at construction only changes the height of the zhanText view: 19dp for type 1, 24dp for
 * type 14, and the inflated height for any other type. Taps pass the bound position to
 * OnDialogClickListener, which is responsible for changing the selection and notifying the
 * adapter.
 */
package com.prinelin.pengpeng.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinelin.pengpeng.R;
import com.prinelin.pengpeng.model.DialogBean;
import com.prinelin.pengpeng.utils.DisplayUtil;

import java.util.List;

public class DialogAdapter extends RecyclerView.Adapter<DialogAdapter.DialogViewHolder> {

    private OnDialogClickListener listener;

    public interface OnDialogClickListener {

        void onItemClick(int position);
    }

    private Context context;
    private List<DialogBean> dialogs;
    /**
     * Fixed for the adapter's lifetime and read on every bind to choose the zhanText height.
     */
    private int type;

    class DialogViewHolder extends RecyclerView.ViewHolder {
        private TextView zhanText, text;
        private RelativeLayout container;

        public DialogViewHolder(@NonNull View itemView) {
            super(itemView);
            zhanText = (TextView) itemView.findViewById(R.id.tvZhan);
            container = (RelativeLayout) itemView.findViewById(R.id.personDialogContainer);
            text = (TextView) itemView.findViewById(R.id.personDialogText);
        }
    }

    public DialogAdapter(Context context, List<DialogBean> dialogs, int type) {
        this.context = context;
        this.dialogs = dialogs;
        this.type = type;
    }

    public void setListener(OnDialogClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return dialogs.size();
    }

    @NonNull
    @Override
    public DialogViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.person_1_item, parent, false);
        return new DialogViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull DialogViewHolder holder, final int position) {
        DialogBean bean = dialogs.get(position);
        holder.text.setText(bean.getContent());
        // Setting the colour in both branches resets a recycled row that was highlighted for an
        // earlier item.
        if (bean.isChoose()) holder.container.setBackgroundColor(context.getResources().getColor(R.color.sss));
        else holder.container.setBackgroundColor(context.getResources().getColor(R.color.base_FFFFFF));
        // For types other than 1 and 14 the height is never set, so the row keeps its inflated
        // height. Because type cannot change, a recycled row never carries a height meant for
        // another type.
        switch (type) {
            case 1:
                holder.zhanText.setHeight(DisplayUtil.dp2px(19, context));
                break;
            default:
                if (type == 14) {
                    holder.zhanText.setHeight(DisplayUtil.dp2px(24, context));
                }
                break;
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is the one captured at bind time, not re-read when the click
                    // happens.
                    listener.onItemClick(position);
                }
            }
        });
    }
}
