/*
 * Fills grid cells with an icon, a label and a "new" badge from a list of string maps, reusing
 * cells through a ViewHolder kept in each view's tag. getView sets the shared holder field to the
 * current cell before initView and initData use it. The badge appears only on a cell whose name
 * matches the luck string resource.
 */
package com.norrono.laizhuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrono.laizhuan.R;

import java.util.List;
import java.util.Map;

public class MainGridViewAdapter extends BaseAdapter {

    private Context gridViewContext;
    private List<Map<String,String>> gridViewList;
    private ViewHolder holder;

    /**
     * Only swaps the list reference; the grid is not redrawn here until notifyDataSetChanged is
     * called on the adapter.
     */
    public void setGridViewList(List<Map<String,String>> gridViewList){
        this.gridViewList = gridViewList;
    }

    public MainGridViewAdapter(Context gridViewContext,List<Map<String, String>> gridViewList){
        this.gridViewContext = gridViewContext;
        this.gridViewList = gridViewList;
    }

    @Override
    public int getCount() {
        return gridViewList!=null?gridViewList.size():0;
    }

    @Override
    public Object getItem(int i) {
        return gridViewList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view==null){
            view = LayoutInflater.from(gridViewContext).inflate(R.layout.gridview_item,null);
            holder = new ViewHolder();
            initView(view);
            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }
        initData(i);
        return view;
    }

    private void initView(View view) {
        holder.gridViewImage = (ImageView) view.findViewById(R.id.gridViewItemImage);
        holder.gridViewText = (TextView) view.findViewById(R.id.gridViewItemText);
        holder.gridViewNew = (ImageView) view.findViewById(R.id.gridviewNew);
    }

    private void initData(int num) {
        // imgUrl is a resource id stored as a decimal string; Integer.valueOf throws
        // NumberFormatException if it is not one.
        holder.gridViewImage.setImageResource(Integer.valueOf(gridViewList.get(num).get("imgUrl")));
        // The match ignores case, and every map needs a non-null name because equalsIgnoreCase is
        // called on it; setting GONE in the else branch clears a badge left by a recycled cell.
        if (gridViewList.get(num).get("name").equalsIgnoreCase(gridViewContext.getResources().getString(R.string.luck))){
            holder.gridViewNew.setVisibility(View.VISIBLE);
        }else {
            holder.gridViewNew.setVisibility(View.GONE);
        }
        holder.gridViewText.setText(gridViewList.get(num).get("name"));
    }

    private class ViewHolder{
        ImageView gridViewImage;
        TextView gridViewText;
        ImageView gridViewNew;
    }
}
