/*
 * Lists messages in one merged list, unread ones first and read ones after. setmList rebuilds
 * mAllList from both inputs and redraws. getView sets the shared holder field to the current row's
 * holder, and initView and initData then work through it. initData colors title and content by the
 * is_read flag.
 */
package com.norrono.laizhuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrono.laizhuan.R;
import com.norrono.library.adapter.JWBaseAdapter;
import com.norrono.library.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InfoAdapter extends JWBaseAdapter {

    private List<Map<String,Object>> unreadList;
    private List<Map<String,Object>> readList;
    /**
     * Created here and never reassigned, so it is never null; getmAllList hands out this same
     * list, and changes made through it show in the adapter on the next redraw.
     */
    private List<Map<String,Object>> mAllList = new ArrayList<Map<String,Object>>();
    private ViewHolder holder;

    public InfoAdapter(Context mContext){
        this.mContext = mContext;
    }

    public void setmList(List<Map<String,Object>> unreadList,List<Map<String,Object>> readList){
        // Example: 2 unread and 3 read maps give positions 0–1 unread and 2–4 read; null or empty
        // inputs add nothing, so passing both as null empties the list.
        if (mAllList!=null&&mAllList.size()>0){
            mAllList.clear();
        }
        this.unreadList = unreadList;
        this.readList = readList;
        if (unreadList!=null&&unreadList.size()>0){
            mAllList.addAll(unreadList);
        }

        if (readList!=null&&readList.size()>0){
            mAllList.addAll(readList);
        }
        notifyDataSetChanged();
    }

    public List<Map<String,Object>> getmAllList(){
        return this.mAllList;
    }

    @Override
    public int getCount() {
        return mAllList!=null?mAllList.size():0;
    }

    @Override
    public Object getItem(int i) {
        return mAllList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view==null){
            // The holder is made before inflating so initView can fill it, and setTag keeps it
            // with the view for later reuse.
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.info_adapter,null);
            initView(view);
            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }
        initData(position);
        return view;
    }

    @Override
    public void initView(View view) {
        holder.infoTitle = (TextView) view.findViewById(R.id.info_title);
        holder.infoContent = (TextView) view.findViewById(R.id.info_content);
        holder.infoData = (TextView) view.findViewById(R.id.info_data);
    }

    @Override
    public void initData(int position) {
        Map<String, Object> map = mAllList.get(position);
        String title = Util.getString(map.get("title"));
        String infoContents = Util.getString(map.get("content"));
        String infoDatas = Util.getString(map.get("create_time"));
        // is_read 0 gives a dark title and grey content, and 1 gives light grey for both; any
        // other value sets no color, so a recycled row keeps the colors of the message it showed
        // before.
        final int isread =  Util.getInt(map.get("is_read"));
        holder.infoTitle.setText(title);
        holder.infoContent.setText(infoContents);
        holder.infoData.setText(infoDatas);
        if (isread == 0){
            holder.infoTitle.setTextColor(mContext.getResources().getColor(R.color.color272727));
            holder.infoContent.setTextColor(mContext.getResources().getColor(R.color.color939393));
        }
        if (isread==1){
            holder.infoTitle.setTextColor(mContext.getResources().getColor(R.color.colorcccccc));
            holder.infoContent.setTextColor(mContext.getResources().getColor(R.color.colorcccccc));
        }
    }

    static class ViewHolder{
        private TextView infoTitle;
        private TextView infoContent;
        private TextView infoData;
    }
}
