/*
 * Shows rows of a mark, a numbered title and five selectable options, sized to a fixed width and
 * height. The chosen option per row is kept in fenshuMap, keyed by the row's item number. Every
 * bind sends THREAD_TIMU_POSITION to the handler. Each option click repaints the five options,
 * stores the choice and sends THREAD_TIMU_ITEM_SELECTED. On rebind the stored choice is painted
 * back, so selections survive scrolling and view recycling.
 */
package com.melnovio.fc.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnovio.fc.R;
import com.melnovio.fc.tool.StaticParams;
import com.melnovio.fc.ws.entity.PhCnitems;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CnItemSimpleAdapter extends BaseAdapter{
	 
	/**
	 * Each row map must hold "mark", "title" and "object" (a PhCnitems). The constructor replaces
	 * this list with the caller's own, so both share it.
	 */
	public List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();            
    LayoutInflater inflater;  
    Handler handler;
    /**
     * Applied with height to every row's div_context, so all rows get the same size.
     */
    int width = 0;
    int height = 0;
    /**
     * Maps the item number as a string to the chosen option's tag string, such as "12" → "3". It
     * is public so the caller can read or preset the selections.
     */
    public Map<String,String> fenshuMap = new HashMap<String,String>();
    Context con;
    
    public CnItemSimpleAdapter(LayoutInflater inflater, Handler handler,
            List<Map<String, Object>> data,int width,int height,Context con) { 
    	this.inflater = inflater;
    	this.handler = handler;
    	this.data = data;
    	this.width = width;
    	this.height = height;
    	this.con = con;
    } 

    @Override  
    public int getCount() { 
        return data.size();
    }  
 
    /**
     * Always returns null, and getItemId always 0, so rows are read through data rather than the
     * adapter's item methods.
     */
    @Override  
    public Object getItem(int position) {  
        return null;  
    }  
 
    @Override  
    public long getItemId(int position) {  
        return 0;  
    }  
  
    @Override  
    public View getView(final int position, View convertView, ViewGroup parent) {  
    	
    	// Sent with THREAD_TIMU_POSITION on every bind, including repeated binds of the same position while
    	// scrolling, so the receiver can see one position many times.
    	Message msg = new Message();
		msg.what = StaticParams.THREAD_TIMU_POSITION;
		Bundle bun = new Bundle();
		bun.putInt("position", position);
		msg.setData(bun);
		handler.sendMessage(msg);
		
        final GeneralListView views;  
        // Inflates and caches the view lookups in a GeneralListView tag only for a new row; a
        // recycled row reuses its holder.
        if(convertView==null){  
            views = new GeneralListView();            
            convertView = inflater.inflate(R.layout.cnitems_test, null);
            views.txtMark = (TextView)convertView.findViewById(R.id.txt_mark);
            views.txtTitle = (TextView)convertView.findViewById(R.id.txt_title);
            views.txtR1 = (TextView)convertView.findViewById(R.id.txtr1);
            views.txtR2 = (TextView)convertView.findViewById(R.id.txtr2);
            views.txtR3 = (TextView)convertView.findViewById(R.id.txtr3);
            views.txtR4 = (TextView)convertView.findViewById(R.id.txtr4);
            views.txtR5 = (TextView)convertView.findViewById(R.id.txtr5);
            views.imgr1 = (ImageView)convertView.findViewById(R.id.imageViewr1);
            views.imgr2 = (ImageView)convertView.findViewById(R.id.imageViewr2);
            views.imgr3 = (ImageView)convertView.findViewById(R.id.imageViewr3);
            views.imgr4 = (ImageView)convertView.findViewById(R.id.imageViewr4);
            views.imgr5 = (ImageView)convertView.findViewById(R.id.imageViewr5);
            views.div_context = (LinearLayout)convertView.findViewById(R.id.div_context);
            
            convertView.setTag(views);  
        }else{  
            views = (GeneralListView) convertView.getTag();  
        }  

        views.txtMark.setText(data.get(position).get("mark").toString());
        // Numbers rows from 1 in full-width parentheses, so position 0 shows as "（1）" followed by
        // the title.
        views.txtTitle.setText("（"+(position+1)+"）"+data.get(position).get("title").toString());
        views.div_context.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        
        PhCnitems pc = (PhCnitems)data.get(position).get("object");
        
        // Listeners are re-attached on every bind so the captured position and holder match the
        // row now shown.
        initFenShu(views.imgr1, position,views);
        initFenShu(views.imgr2, position,views);
        initFenShu(views.imgr3, position,views);
        initFenShu(views.imgr4, position,views);
        initFenShu(views.imgr5, position,views);
        
        // All five options are reset to the unselected look first, because a recycled row still
        // shows its previous item's highlight.
        views.txtR1.setTextColor(Color.BLACK);
		views.txtR2.setTextColor(Color.BLACK);
		views.txtR3.setTextColor(Color.BLACK);
		views.txtR4.setTextColor(Color.BLACK);
		views.txtR5.setTextColor(Color.BLACK);
		
		views.imgr1.setImageResource(R.drawable.radio_bg_normal);
		views.imgr2.setImageResource(R.drawable.radio_bg_normal);
		views.imgr3.setImageResource(R.drawable.radio_bg_normal);
		views.imgr4.setImageResource(R.drawable.radio_bg_normal);
		views.imgr5.setImageResource(R.drawable.radio_bg_normal);
		
		// The stored value is parsed as an int. A value outside 1–5 leaves every option
		// unselected, and a non-numeric one throws NumberFormatException.
		if (fenshuMap.get(pc.getItemNo() + "") != null) {
			switch (Integer.parseInt(fenshuMap.get(pc.getItemNo()+""))) {
				case 1:
					views.txtR1.setTextColor(con.getResources().getColor(R.color.table_title));
					views.imgr1.setImageResource(R.drawable.radio_bg_checked);
					break;
				case 2:
					views.txtR2.setTextColor(con.getResources().getColor(R.color.table_title));
					views.imgr2.setImageResource(R.drawable.radio_bg_checked);
					break;
				case 3:
					views.txtR3.setTextColor(con.getResources().getColor(R.color.table_title));
					views.imgr3.setImageResource(R.drawable.radio_bg_checked);
					break;
				case 4:
					views.txtR4.setTextColor(con.getResources().getColor(R.color.table_title));
					views.imgr4.setImageResource(R.drawable.radio_bg_checked);
					break;
				case 5:
					views.txtR5.setTextColor(con.getResources().getColor(R.color.table_title));
					views.imgr5.setImageResource(R.drawable.radio_bg_checked);
					break;
			}
		}
    	return convertView;  
    }  
    
    /**
     * Each option image's tag must hold its number as text, 1 to 5; this class never sets it. A
     * click clears all five options, records the tag, highlights the match and reports the row.
     */
    private void initFenShu(ImageView img, final int position,final GeneralListView views) {
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View argv) {
				views.txtR1.setTextColor(Color.BLACK);
				views.txtR2.setTextColor(Color.BLACK);
				views.txtR3.setTextColor(Color.BLACK);
				views.txtR4.setTextColor(Color.BLACK);
				views.txtR5.setTextColor(Color.BLACK);
				
				views.imgr1.setImageResource(R.drawable.radio_bg_normal);
				views.imgr2.setImageResource(R.drawable.radio_bg_normal);
				views.imgr3.setImageResource(R.drawable.radio_bg_normal);
				views.imgr4.setImageResource(R.drawable.radio_bg_normal);
				views.imgr5.setImageResource(R.drawable.radio_bg_normal);

				// The item is looked up from data at click time by the captured position, so the
				// list must not shrink below that position before the click.
				PhCnitems pc = (PhCnitems)data.get(position).get("object");

				// The choice is stored before the switch, so a tag outside 1–5 is still recorded
				// though nothing is highlighted.
				fenshuMap.put(pc.getItemNo() + "", argv.getTag().toString());
				switch (Integer.parseInt(argv.getTag().toString())) {
					case 1:
						views.txtR1.setTextColor(con.getResources().getColor(R.color.table_title));
						views.imgr1.setImageResource(R.drawable.radio_bg_checked);
						break;
					case 2:
						views.txtR2.setTextColor(con.getResources().getColor(R.color.table_title));
						views.imgr2.setImageResource(R.drawable.radio_bg_checked);
						break;
					case 3:
						views.txtR3.setTextColor(con.getResources().getColor(R.color.table_title));
						views.imgr3.setImageResource(R.drawable.radio_bg_checked);
						break;
					case 4:
						views.txtR4.setTextColor(con.getResources().getColor(R.color.table_title));
						views.imgr4.setImageResource(R.drawable.radio_bg_checked);
						break;
					case 5:
						views.txtR5.setTextColor(con.getResources().getColor(R.color.table_title));
						views.imgr5.setImageResource(R.drawable.radio_bg_checked);
						break;
				}

				Message msg = new Message();
				msg.what = StaticParams.THREAD_TIMU_ITEM_SELECTED;
				Bundle bun = new Bundle();
				// The reported position is 1-based, unlike THREAD_TIMU_POSITION, which sends the raw 0-based
				// position.
				bun.putInt("position", position+1);
				msg.setData(bun);
				handler.sendMessage(msg);
				
			}
		});
	}
 
    /**
     * Holder stored as the row view's tag. It is an inner class, so each instance keeps a
     * reference to its adapter.
     */
    public class GeneralListView{   
    	public TextView txtMark;
    	public TextView txtTitle;
    	public TextView txtR1;
    	public TextView txtR2;
    	public TextView txtR3;
    	public TextView txtR4;
    	public TextView txtR5;
    	public ImageView imgr1;
		public ImageView imgr2;
		public ImageView imgr3;
		public ImageView imgr4;
		public ImageView imgr5;
		public LinearLayout div_context;
    } 
}
