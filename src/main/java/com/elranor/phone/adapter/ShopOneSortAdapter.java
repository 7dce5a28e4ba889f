/*
 * Lists first-level sorts, each as a single TextView showing the OneSortVo's name, and gives the
 * row at the selected position a highlight background. setSelected moves that highlight and asks
 * the attached list to redraw.
 */
package com.elranor.phone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elranor.phone.R;
import com.elranor.phone.domain.OneSortVo;

import java.util.List;

/**
 * 一级分类列表适配器
 */
public class ShopOneSortAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * With the two-argument constructor this stays at 100, so no row is highlighted unless the
     * list holds at least 101 items.
     */
    private int selected=100;
    private Context context;
    private List<OneSortVo> sorts;

    public ShopOneSortAdapter(Context context,List<OneSortVo> sorts){
        this.context = context;
        this.sorts = sorts;
        inflater = LayoutInflater.from(context);
    }

    public ShopOneSortAdapter(Context context,List<OneSortVo> sorts,int selected){
        this.context = context;
        this.sorts = sorts;
        this.selected = selected;
        inflater = LayoutInflater.from(context);
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
        // Makes the attached list call getView again, so the highlight shows on the new position.
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return sorts.size();
    }

    @Override
    public Object getItem(int position) {
        return sorts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A fresh view is inflated on every call. Unselected rows therefore never carry an earlier
        // highlight, and only the selected row needs its background set.
        TextView textView = (TextView) inflater.inflate(R.layout.item_shop_body_onesort,parent,false);
        textView.setText(sorts.get(position).getSortName().toString());

        if(selected==position){
            textView.setBackgroundResource(R.drawable.shop_nav_drop_middle_select);
        }
        return textView;
    }
}
