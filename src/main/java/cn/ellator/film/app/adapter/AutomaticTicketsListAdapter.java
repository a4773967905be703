/*
 * Adapter for the electronic ticket list. updateData swaps in a new list of AutomaticTicket rows.
 * getView picks a type icon from the ticket type, renders the validity text as either a day count
 * or a raw date, and formats the price into the scheduling_price string.
 */
package cn.ellator.film.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ellator.film.R;
import cn.ellator.film.content.database.dto.AutomaticTicket;
import cn.ellator.film.util.FormatUtil;

import java.util.ArrayList;

/**
 * description:电子票列表
 */
public class AutomaticTicketsListAdapter extends BaseAdapter {

    /** 子条目数据集合 */
    private ArrayList<AutomaticTicket> mAutomaticTickets = new ArrayList<>(0);

    /**
     * Used only to resolve the validity and price string resources.
     */
    private Context mContext;

    /** 布局构造器 */
    private LayoutInflater mInflater;

    /**
     * 构造方法
     * @param con
     */
    public AutomaticTicketsListAdapter(Context con) {

        mContext = con;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mAutomaticTickets.size();
    }

    @Override
    public Object getItem(int position) {
        return mAutomaticTickets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (null == convertView) {
            ViewHolder holder = new ViewHolder();
            // With a null root, the layout params declared on the item's root element are not
            // applied; the ListView supplies its defaults.
            convertView = mInflater.inflate(R.layout.ellator_movie_scheduling_automatic_listview_item, null);
            holder.tickets_type_icon = (ImageView) convertView.findViewById(R.id.tickets_type_icon);
            holder.tickets_type = (TextView) convertView.findViewById(R.id.tickets_type);
            holder.valide_days = (TextView) convertView.findViewById(R.id.valide_days);
            holder.prices = (TextView) convertView.findViewById(R.id.prices);
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        AutomaticTicket tickets = (AutomaticTicket) getItem(position);
        // Ticket types 1 to 5 each select an icon (2D, 3D, 4D, IMAX, dianka) and set the ticket
        // name. Any other type clears the icon and sets the name.
        if (tickets.getTicketType() == 1) {
            holder.tickets_type_icon.setImageResource(R.drawable.ellator_movie_ticket_2d_type);
            holder.tickets_type.setText(tickets.getTicketName());
        } else if (tickets.getTicketType() == 2) {
            holder.tickets_type_icon.setImageResource(R.drawable.ellator_movie_ticket_3d_type);
            holder.tickets_type.setText(tickets.getTicketName());
        } else if (tickets.getTicketType() == 3) {
            holder.tickets_type_icon.setImageResource(R.drawable.ellator_movie_ticket_4d_type);
            holder.tickets_type.setText(tickets.getTicketName());
        } else if (tickets.getTicketType() == 4) {
            holder.tickets_type_icon.setImageResource(R.drawable.ellator_movie_ticket_imax_type);
            holder.tickets_type.setText(tickets.getTicketName());
        } else if (tickets.getTicketType() == 5) {
            holder.tickets_type_icon.setImageResource(R.drawable.ellator_movie_ticket_dianka_type);
            holder.tickets_type.setText(tickets.getTicketName());
        } else {
            // The icon is cleared explicitly because a recycled row would otherwise keep the icon
            // from its previous ticket.
            holder.tickets_type_icon.setImageDrawable(null);
            holder.tickets_type.setText(tickets.getTicketName());
        }

        // Valid type 1 puts the valid date into the automatic_valid_days string. Any other type
        // shows getValidDate as it stands.
        if (tickets.getValidType() == 1) {
            holder.valide_days.setText(mContext.getString(R.string.automatic_valid_days, tickets.getValidDate()));
        } else {
            holder.valide_days.setText(tickets.getValidDate());
        }
        // The price is formatted by FormatUtil.formatFloat before going into the shared
        // scheduling_price resource.
        holder.prices.setText(mContext.getString(R.string.scheduling_price, FormatUtil.formatFloat(tickets.getPrice())));

        return convertView;
    }

    /**
     * 更新适配器
     * 
     * @param newData
     */
    public void updateData(ArrayList<AutomaticTicket> newData) {
        // A null list leaves the current rows in place, while an empty list clears them. Either
        // real list replaces the old content and refreshes the view.
        if (null != newData) {
            mAutomaticTickets.clear();
            mAutomaticTickets.addAll(newData);
            notifyDataSetChanged();
        }
    }

    private class ViewHolder {

        ImageView tickets_type_icon;
        TextView tickets_type;
        TextView valide_days;
        TextView prices;

    }

}
