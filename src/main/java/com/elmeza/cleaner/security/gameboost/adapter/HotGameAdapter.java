/*
 * Fills a list of featured games; each row shows an icon, a name, up to three tags and a weekly
 * count. Rows are recycled through a ViewHolder kept in the view's tag. For that reason getView
 * resets or overwrites every field it draws, so values from a previously bound game do not show.
 */
package com.elmeza.cleaner.security.gameboost.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.aisecurity.util.ImageUtils;
import com.elmeza.cleaner.security.gameboost.model.HotGame;

import java.util.List;

public class HotGameAdapter extends BaseAdapter {
    private List<HotGame> games;
    private LayoutInflater inflater = null;
    private Context context = null;

    public HotGameAdapter(Context context){
        this.context = context;
        inflater = LayoutInflater.from(context);
    }
    public void setGames(List<HotGame> games) {
        this.games = games;
    }

    @Override
    public int getCount() {
        if(games != null){
            return games.size();
        }
        return 0;
    }
    @Override
    public Object getItem(int position) {
        return games.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // The first use of a row inflates it and caches its six child views in a ViewHolder. Later
        // calls get the holder back from the tag and skip the lookups.
        if(view==null){
            view = inflater.inflate(R.layout.gb_hot_game_item, viewGroup, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) view.findViewById(R.id.gb_hot_game_item_icon);
            holder.title = (TextView) view.findViewById(R.id.gb_hot_game_item_title);
            holder.tag1 = (TextView) view.findViewById(R.id.gb_hot_game_item_tag1);
            holder.tag2 = (TextView) view.findViewById(R.id.gb_hot_game_item_tag2);
            holder.tag3 = (TextView) view.findViewById(R.id.gb_hot_game_item_tag3);
            holder.number = (TextView) view.findViewById(R.id.gb_hot_game_item_number);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }
        HotGame game = (HotGame) getItem(position);
        if(game != null){
            // Byte icons take priority. A null byte array falls back to the resource id, and an id
            // of 0 falls back to the default drawable. Each branch clears the other drawable slot
            // (background or image), because a recycled row may still hold one from its previous
            // game.
            if(game.getIcon()==null){
                if(game.getIconRes()!= 0){
                    holder.icon.setBackground(null);
                    holder.icon.setImageResource(game.getIconRes());
                }else{
                    holder.icon.setBackground(null);
                    holder.icon.setImageResource(R.drawable.ic_default);
                }
            }else{
                holder.icon.setImageDrawable(null);
                holder.icon.setBackground(ImageUtils.byteArrayToDrawable(game.getIcon()));
            }
            holder.title.setText(game.getName());
            // Tags come as a comma-separated string: "Action, RPG" gives two entries, trimmed to
            // "Action" and "RPG". An empty string yields one empty entry. A string made only of
            // commas yields an empty array and reaches the fallback tag below.
            String[] arr = game.getTags().split(",");
            // tag2 and tag3 are cleared first because only the longer branches set them. tag1 is
            // set in every branch, so it needs no reset.
            holder.tag2.setText("");
            holder.tag2.setBackground(null);
            holder.tag3.setText("");
            holder.tag3.setBackground(null);
            if(arr!=null && arr.length>0){
                switch (arr.length){
                    case 1:
                        holder.tag1.setText(arr[0].trim());
                        holder.tag1.setBackgroundResource(R.drawable.gb_shape_view_bg);
                        break;
                    case 2:
                        holder.tag1.setText(arr[0].trim());
                        holder.tag1.setBackgroundResource(R.drawable.gb_shape_view_bg);
                        holder.tag2.setText(arr[1].trim());
                        holder.tag2.setBackgroundResource(R.drawable.gb_shape_view_bg);
                        break;
                    // Three or more entries fill all three slots, and any entries beyond the third
                    // are dropped.
                    default:
                        holder.tag1.setText(arr[0].trim());
                        holder.tag1.setBackgroundResource(R.drawable.gb_shape_view_bg);
                        holder.tag2.setText(arr[1].trim());
                        holder.tag2.setBackgroundResource(R.drawable.gb_shape_view_bg);
                        holder.tag3.setText(arr[2].trim());
                        holder.tag3.setBackgroundResource(R.drawable.gb_shape_view_bg);
                        break;
                }
            }else{
                holder.tag1.setText("funny");
                holder.tag1.setBackgroundResource(R.drawable.gb_shape_view_bg);
            }
            // The count is concatenated as is: a weekly count of 1200 shows as "1200 weekly".
            holder.number.setText(game.getWeeklyCount() + " weekly");
        }
        return view;
    }

    /**
     * Holds a row's child views so recycled rows avoid repeated findViewById calls.
     */
    static class ViewHolder{
        public ImageView icon;
        public TextView title;
        public TextView tag1;
        public TextView tag2;
        public TextView tag3;
        public TextView number;
    }
}
