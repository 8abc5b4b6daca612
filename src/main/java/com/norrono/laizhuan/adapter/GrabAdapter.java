/*
 * Binds a list of maps to rows showing an image and a title, reusing row views through a
 * ViewHolder kept in each view's tag. getView points the shared holder field at the current row
 * before calling initData, so initView and initData always act on the row being bound.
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
import com.norrono.library.util.Util;

import java.util.List;
import java.util.Map;

public class GrabAdapter extends BaseAdapter {

    private List<Map<String,Object>> grabList;
    private Context mGrabContext;
    /**
     * Shared by all rows; it is valid only during one getView call, which sets it before use.
     */
    private ViewHolder holder;

    public GrabAdapter(Context mGrabContext,List<Map<String,Object>> grabList){
        this.mGrabContext = mGrabContext;
        this.grabList = grabList;
    }

    /**
     * Replaces the list reference and redraws; the given list is stored as is, not copied.
     */
    public void setGrabList(List<Map<String,Object>> grabList){
        this.grabList = grabList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return grabList!=null?grabList.size():0;
    }

    @Override
    public Object getItem(int i) {
        return grabList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view==null){
            // Inflated with no parent, then given a new holder that initView fills and setTag
            // stores for reuse.
            view = LayoutInflater.from(mGrabContext).inflate(R.layout.grab_apadter,null);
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
        holder.grabLayout = (ImageView) view.findViewById(R.id.newGrab_layout);
        holder.grabTitle = (TextView) view.findViewById(R.id.newGrabTitle);
    }

    private void initData(int i) {
        // picUrl holds a drawable resource id, converted by Util.getInt and passed to
        // setImageResource, not a web address.
        holder.grabLayout.setImageResource(Util.getInt(grabList.get(i).get("picUrl")));
        holder.grabTitle.setText(Util.getString(grabList.get(i).get("description")));
    }

    private class ViewHolder{
        ImageView grabLayout;
        TextView grabTitle;
    }
}
