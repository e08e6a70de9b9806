/*
 * Shows AllCityBean.CityBean names as selectable rows built from person_1_item. A row gets the sss
 * colour when its bean reports isChoose() and base_FFFFFF otherwise. Selection state lives in the
 * beans, not in the adapter. A click only passes the bound position to OnCityClickListener, so the
 * listener must change the isChoose() flags and notify the adapter before the highlight moves.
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
import com.prinelin.pengpeng.model.AllCityBean;

import java.util.List;

public class CityAdapter extends RecyclerView.Adapter<CityAdapter.CityViewHolder> {

    /**
     * Caches the text and container views of one person_1_item row, so binding avoids repeated
     * lookups.
     */
    class CityViewHolder extends RecyclerView.ViewHolder {
        private TextView zhanText, text;
        private RelativeLayout container;

        public CityViewHolder(@NonNull View itemView) {
            super(itemView);
            zhanText = (TextView) itemView.findViewById(R.id.tvZhan);
            container = (RelativeLayout) itemView.findViewById(R.id.personDialogContainer);
            text = (TextView) itemView.findViewById(R.id.personDialogText);
        }
    }

    private List<AllCityBean.CityBean> cities;
    private Context context;
    private OnCityClickListener listener;

    /**
     * Called when a row is tapped, with the adapter position captured at bind time.
     */
    public interface OnCityClickListener {

        void onItemClick(int position);
    }

    public CityAdapter(Context context, List<AllCityBean.CityBean> cities) {
        this.context = context;
        this.cities = cities;
    }

    public void setListener(OnCityClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Reads the caller's list directly, so it must not be null, and any change to it needs a
        // notify call.
        return cities.size();
    }

    @NonNull
    @Override
    public CityViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.person_1_item, parent, false);
        return new CityViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull CityViewHolder holder, final int position) {
        AllCityBean.CityBean bean = cities.get(position);
        holder.text.setText(bean.getName());
        // Both branches set a colour, so a recycled row never keeps the highlight of the city it
        // showed before.
        if (bean.isChoose()) holder.container.setBackgroundColor(context.getResources().getColor(R.color.sss));
        else holder.container.setBackgroundColor(context.getResources().getColor(R.color.base_FFFFFF));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }
}
