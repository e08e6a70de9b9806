/*
 * Renders a list of DouBean amounts in which the seventh position is a free-entry row and every
 * other position is a fixed choice. Selection is never changed here. Each bind reads isSelect()
 * from the bean and styles the row, and a tap only reports the position to OnSelectListener. For
 * the highlight to move, the listener has to update the beans and notify the adapter. Text typed
 * in the free-entry row goes to the same listener's onInput on every change.
 */
package com.prinelin.pengpeng.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinelin.pengpeng.R;
import com.prinelin.pengpeng.model.DouBean;

import java.util.List;

public class DouSelectAdapter extends RecyclerView.Adapter {

    private Activity activity;
    private InputMethodManager manager;

    private List<DouBean> beans;
    private OnSelectListener listener;

    public DouSelectAdapter(Activity activity, List<DouBean> beans) {
        this.activity = activity;
        this.beans = beans;
        manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public void setListener(OnSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 6, the seventh item, always gets view type 2 whatever its bean holds, and every
        // other position gets type 1. The input row therefore appears only when the list has at
        // least seven beans.
        if (position == 6) {
            return 2;
        }
        return 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The null starting value is never returned, because getItemViewType yields only 1 or 2.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case 1:
                viewHolder = new SelectViewHolder(LayoutInflater.from(activity)
                        .inflate(R.layout.mo_item_1, parent, false));
                break;
            case 2:
                viewHolder = new OtherViewHolder(LayoutInflater.from(activity)
                        .inflate(R.layout.mo_item_2, parent, false));
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        DouBean douBean = beans.get(position);
        if (holder instanceof SelectViewHolder) {
            SelectViewHolder selectViewHolder = (SelectViewHolder) holder;
            // Both branches show pName; only the background and the text colour differ between
            // selected and unselected.
            if (douBean.isSelect()) {
                selectViewHolder.container.setBackgroundResource(R.drawable.tv_select);
                selectViewHolder.countText.setText(douBean.getpName() + "");
                selectViewHolder.countText.setTextColor(activity.getResources().getColor(R.color.sll));
            } else {
                selectViewHolder.container.setBackgroundResource(R.drawable.tv_no_select);
                selectViewHolder.countText.setText(douBean.getpName() + "");
                selectViewHolder.countText.setTextColor(activity.getResources().getColor(R.color.main_word_color));
            }
        } else if (holder instanceof OtherViewHolder) {
            OtherViewHolder viewHolder = (OtherViewHolder) holder;
            // When this row is selected, it shows the tip, clears the hint and requests focus so
            // the user can type straight away.
            if (douBean.isSelect()) {
                viewHolder.container.setBackgroundResource(R.drawable.tv_select);
                viewHolder.tipsText.setVisibility(View.VISIBLE);
                viewHolder.moneyInput.setHint("");
                viewHolder.moneyInput.setCursorVisible(true);
                viewHolder.moneyInput.requestFocus();
                viewHolder.moneyInput.findFocus();
            } else {
                viewHolder.container.setBackgroundResource(R.drawable.tv_no_select);
                viewHolder.tipsText.setVisibility(View.GONE);
                viewHolder.moneyInput.setHint("其他数量");
                viewHolder.moneyInput.setCursorVisible(false);
                // Clearing the text fires the TextWatcher, so the listener receives onInput with
                // an empty string each time this row is bound unselected.
                viewHolder.moneyInput.setText("");
            }
        }
        // 设置点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reported position is the one captured when the row was bound.
                if (listener != null) listener.onSelect(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return beans.size();
    }

    // 其他View Holder
    class OtherViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        EditText moneyInput;
        TextView tipsText;

        public OtherViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.moneyContanier_2);
            container.setEnabled(false);
            moneyInput = itemView.findViewById(R.id.etMoney);
            tipsText = itemView.findViewById(R.id.tvTips);
            // The hint is wrapped in a 13dp AbsoluteSizeSpan (the true flag means dip units), so
            // its size does not follow the input's text size.
            SpannableString ss = new SpannableString("其他数量");
            AbsoluteSizeSpan ass = new AbsoluteSizeSpan(13, true);
            ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            moneyInput.setHint(new SpannedString(ss));
            // The watcher is attached once per holder, not once per bind. It reads the adapter's
            // listener field at each change, so it reports to whichever listener is set at that
            // moment.
            moneyInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (listener != null) listener.onInput(s.toString());
                }
            });
        }
    }

    // 选择View Holder
    class SelectViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout container;
        TextView countText;

        public SelectViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.moneyContanier_1);
            countText = itemView.findViewById(R.id.moneyCount);
        }
    }

    // 自定义点击事件
    public interface OnSelectListener {
        /**
         * Called with the tapped position; the implementer decides which bean becomes selected.
         */
        public void onSelect(int pos);

        /**
         * Receives the full text of the free-entry field after every edit, including an empty
         * string.
         */
        public void onInput(String count);
    }
}
