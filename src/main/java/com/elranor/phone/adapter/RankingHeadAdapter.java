/*
 * Supplies the header rows of a ranking list, one row per OneSortVo, each built from
 * item_rank_headers with a name label, an icon and a second full-width label. getView reuses
 * recycled rows through a Holder kept in the view's tag. It then picks the row's look from its
 * sort id and from whether its position equals the selected index given to the constructor. The
 * adapter has no setter for that index, so showing a different highlight means building a new
 * adapter.
 */
package com.elranor.phone.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elranor.phone.R;
import com.elranor.phone.domain.OneSortVo;

import java.util.List;

/**
 * 排行统计 ListView头部适配器
 */
public class RankingHeadAdapter extends BaseAdapter {
    /**
     * sorts must be non-null, because getCount calls size() on it directly and getView indexes it by
     * position.
     */
    private List<OneSortVo> sorts;
    /**
     * Created once in the constructor from the given context and reused for every new row.
     */
    private LayoutInflater inflater;
    /**
     * A list position, not a sort id: getView compares it with each row's position. The
     * constructor always replaces the 100 initializer, and a value that matches no position, such
     * as -1, highlights nothing.
     */
    private int selected=100;
    /**
     * Kept only to look up the textcolor_blue resource for the selected row.
     */
    private Context context;

    public RankingHeadAdapter(Context context,List<OneSortVo> sorts,int selected){
        this.sorts = sorts;
        this.selected = selected;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // An empty list gives zero header rows, so getView is never called.
        return sorts.size();
    }

    @Override
    public Object getItem(int position) {
        return sorts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it names the same item only while the list keeps its
        // order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if(convertView!=null){
            // A recycled row must be one this adapter inflated, because its tag is cast straight
            // to Holder to skip repeated findViewById lookups.
            holder = (Holder) convertView.getTag();
        }else{
            holder = new Holder();
            // attachToRoot is false so the parent's layout params apply while the ListView itself
            // adds the row.
            convertView = inflater.inflate(R.layout.item_rank_headers,parent,false);

            holder.header_text = (TextView) convertView.findViewById(R.id.header_text);

            holder.header_image=(ImageView) convertView.findViewById(R.id.header_image);

            holder.header_all_text = (TextView) convertView.findViewById(R.id.header_all_text);
            // Storing the Holder in the tag is what lets a later call take the convertView branch
            // above.
            convertView.setTag(holder);
        }
        if(sorts != null){
            OneSortVo sort = sorts.get(position);
            if(sort != null){
                String sortId = sort.getSortId();
                if(sortId!=null){
                    // This label is hidden, and the icon and the white header text shown, first on
                    // every row with a sort id. A recycled view that last showed the "-1" row or the
                    // selected row then does not keep that look; the branches below set their own.
                    holder.header_all_text.setVisibility(View.INVISIBLE);
                    holder.header_image.setVisibility(View.VISIBLE);
                    holder.header_text.setVisibility(View.VISIBLE);
                    holder.header_text.setTextColor(Color.WHITE);
                    // The "-1" row uses header_all_text in place of the icon and name. Both
                    // branches hide those two views and differ only in colour: for example, "-1"
                    // at position 0 with selected 0 shows a blue label, otherwise a white one.
                    if("-1".equals(sortId)){
                        holder.header_all_text.setVisibility(View.VISIBLE);
                        if(selected==position){
                            holder.header_image.setVisibility(View.INVISIBLE);
                            holder.header_text.setVisibility(View.INVISIBLE);
                            holder.header_all_text.setTextColor(context.getResources().getColor(R.color.textcolor_blue));
                            holder.header_all_text.setText(sort.getSortName().toString());
                        }else{
                            holder.header_image.setVisibility(View. INVISIBLE);
                            holder.header_text.setVisibility(View.INVISIBLE);
                            holder.header_all_text.setTextColor(Color.WHITE);
                            holder.header_all_text.setText(sort.getSortName().toString());
                        };
                    }else if("25".equals(sortId)){
                        if(selected==position){
                            holder.header_text.setTextColor(context.getResources().getColor(R.color.textcolor_blue));
                            holder.header_image.setBackgroundResource(R.drawable.chart_menu_movie_select);
                        }else{
                            holder.header_text.setTextColor(Color.WHITE);
                            holder.header_image.setBackgroundResource(R.drawable.chart_menu_movie);
                        };
                    }else if("11".equals(sortId)){
                        if(selected==position){
                            holder.header_text.setTextColor(context.getResources().getColor(R.color.textcolor_blue));
                            holder.header_image.setBackgroundResource(R.drawable.chart_menu_tv_select);
                        }else{
                            holder.header_image.setBackgroundResource(R.drawable.chart_menu_tv);

                        };

                    }else if("63".equals(sortId)){
                        if(selected==position){
                            holder.header_text.setTextColor(context.getResources().getColor(R.color.textcolor_blue));
                            holder.header_image.setBackgroundResource(R.drawable.chart_menu_video_select);
                        }else{
                            holder.header_image.setBackgroundResource(R.drawable.chart_menu_video);
                        };

                    }else if("41".equals(sortId)){
                        if(selected==position){
                            holder.header_text.setTextColor(context.getResources().getColor(R.color.textcolor_blue));
                            holder.header_image.setBackgroundResource(R.drawable.chart_menu_entertainment_select);
                        }else{
                            holder.header_image.setBackgroundResource(R.drawable.chart_menu_entertainment);
                        }
                    }else if("43".equals(sortId)){
                        if(selected==position){
                            holder.header_text.setTextColor(context.getResources().getColor(R.color.textcolor_blue));
                            holder.header_image.setBackgroundResource(R.drawable.chart_menu_life_select);
                        }else{
                            holder.header_image.setBackgroundResource(R.drawable.chart_menu_life);
                        }
                    }else if("45".equals(sortId)){
                        if(selected==position){
                            holder.header_text.setTextColor(context.getResources().getColor(R.color.textcolor_blue));
                            holder.header_image.setBackgroundResource(R.drawable.chart_menu_travel_select);
                        }else{
                            holder.header_image.setBackgroundResource(R.drawable.chart_menu_travel);
                        }
                    }else if("49".equals(sortId)){
                        if(selected==position){
                            holder.header_text.setTextColor(context.getResources().getColor(R.color.textcolor_blue));
                            holder.header_image.setBackgroundResource(R.drawable.chart_menu_knowledge_select);
                        }else{
                            holder.header_image.setBackgroundResource(R.drawable.chart_menu_knowledge);
                        }
                    }else if("51".equals(sortId)){
                        if(selected==position){
                            holder.header_text.setTextColor(context.getResources().getColor(R.color.textcolor_blue));
                            holder.header_image.setBackgroundResource(R.drawable.chart_menu_sports_select);
                        }else{
                            holder.header_image.setBackgroundResource(R.drawable.chart_menu_sports);
                        }
                    }else if("53".equals(sortId)){
                        if(selected==position){
                            holder.header_text.setTextColor(context.getResources().getColor(R.color.textcolor_blue));
                            holder.header_image.setBackgroundResource(R.drawable.chart_menu_culture_select);
                        }else{
                            holder.header_image.setBackgroundResource(R.drawable.chart_menu_culture);
                        }
                    }else if("55".equals(sortId)){
                        if(selected==position){
                            holder.header_text.setTextColor(context.getResources().getColor(R.color.textcolor_blue));
                            holder.header_image.setBackgroundResource(R.drawable.chart_menu_teach_select);
                        }else{
                            holder.header_image.setBackgroundResource(R.drawable.chart_menu_teach);
                        }
                    }else if("57".equals(sortId)){
                        if(selected==position){
                            holder.header_text.setTextColor(context.getResources().getColor(R.color.textcolor_blue));
                            holder.header_image.setBackgroundResource(R.drawable.chart_menu_opera_select);
                        }else{
                            holder.header_image.setBackgroundResource(R.drawable.chart_menu_opera);
                        }
                    }else if("59".equals(sortId)){
                        if(selected==position){
                            holder.header_text.setTextColor(context.getResources().getColor(R.color.textcolor_blue));
                            holder.header_image.setBackgroundResource(R.drawable.chart_menu_party_select);
                        }else{
                            holder.header_image.setBackgroundResource(R.drawable.chart_menu_party);
                        }
                    }else if("31".equals(sortId)){
                        if(selected==position){
                            holder.header_text.setTextColor(context.getResources().getColor(R.color.textcolor_blue));
                            holder.header_image.setBackgroundResource(R.drawable.chart_menu_music_select);
                        }else{
                            holder.header_image.setBackgroundResource(R.drawable.chart_menu_music);
                        }
                    }else if("YY1".equals(sortId)){
                        if(selected==position){
                            holder.header_text.setTextColor(context.getResources().getColor(R.color.textcolor_blue));
                            holder.header_image.setBackgroundResource(R.drawable.chart_menu_music_select);
                        }else{
                            holder.header_image.setBackgroundResource(R.drawable.chart_menu_music);
                        }
                    }else{
                        if(selected==position){
                            holder.header_text.setTextColor(context.getResources().getColor(R.color.textcolor_blue));
                            holder.header_image.setBackgroundResource(R.drawable.chart_menu_default_select);
                        }else{
                            holder.header_image.setBackgroundResource(R.drawable.chart_menu_default);
                        }
                    }
                    // The name is written for every id, "-1" included. For "-1" this view is
                    // invisible, so only header_all_text's copy shows. getSortName must be
                    // non-null here because toString is called on it.
                    holder.header_text.setText(sort.getSortName().toString());
                }
            }

        }
        return convertView;
    }
    /**
     * Holds the three child views of one inflated row; one instance per row, kept in that row's
     * tag.
     */
    class Holder{
        TextView header_text;
        TextView header_all_text;
        ImageView header_image;
    }
}
