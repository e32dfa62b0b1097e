/*
 * Shows restaurant tables as tiles with a title, a background colour and an occupancy label, and
 * passes the tapped Table to the listener given to setOnItemClickListener. Each bind reads the
 * Table at that position from the constructor's list, and the click handler captures that Table
 * for the tap.
 */
package com.renmebex.restowiseclient.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmebex.restowiseclient.R;
import com.renmebex.restowiseclient.Utils.SettingsMain;
import com.renmebex.restowiseclient.helper.OnTableClickListener;
import com.renmebex.restowiseclient.pojo.Table;

import java.util.ArrayList;

public class ItemTablesAdapter extends RecyclerView.Adapter<ItemTablesAdapter.MyViewHolder> {
	private Context mContext;
	private ArrayList<Table> list;
	private String fragName = "";

	class MyViewHolder extends RecyclerView.ViewHolder {
		ImageView imageView;
		TextView textView;
		TextView txtUserName;
		MyViewHolder(View view) {
			super(view);
			imageView=(ImageView)view.findViewById(R.id.thumbnail);
			textView=(TextView)view.findViewById(R.id.title);
			txtUserName=(TextView)view.findViewById(R.id.txtUserName);

		}
	}

	/**
	 * Starts null; it must be set before a tile is tapped, because the click handler calls it
	 * directly.
	 */
	private OnTableClickListener onItemClickListener;
	private SettingsMain settingsMain;
	private ArrayList<String> temp;

	public ItemTablesAdapter(Context context,
			ArrayList<Table> list) {
		this.list = list;
		mContext=context; 
		settingsMain=new SettingsMain(mContext);

	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent,int viewType){
		MyViewHolder holder;
		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.item_table, parent, false);
		holder=new MyViewHolder(view);
		return holder;
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder,int position){
		// Captured as final so the click handler below hands on this exact Table.
		final Table feedItem=list.get(position);
		holder.textView.setText(""+feedItem.getTitle());
		Log.d("bgColor",""+list.get(position).getBgColor());
		// Occupied tables get their own background colour and a label of "CHK#" plus the bill
		// number, with the user name on a second line. Free tables get the plain background back
		// and that label cleared.
		if (!list.get(position).isFree())
		{
			holder.imageView.setBackgroundColor(list.get(position).getBgColor());
			holder.txtUserName.setText("CHK#"+list.get(position).getBillNo()+"" +
					"\n"+list.get(position).getUserName());
		}else{
			holder.imageView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.free_table));
			holder.txtUserName.setText("");
		}

		// Tags the tile with the table id, so code that holds only the view can tell which table
		// it is.
		holder.imageView.setTag(feedItem.getTableId());

		View.OnClickListener listener=new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				System.out.println("feedItem.getId() :: "+feedItem.getTableId());
				onItemClickListener.onItemClick(feedItem);
			}
		};

		// Only the image tile gets the listener.
		holder.imageView.setOnClickListener(listener);
	}


	@Override
	public int getItemCount() {
		return list.size();
	}

	public void setOnItemClickListener(OnTableClickListener listener) {
		this.onItemClickListener = listener;
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself; for example, row 3 has id 3.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Each position is its own view type. RecyclerView pools holders per type, so a recycled
		// holder is only rebound to the same position.
		return position;
	}

	

}
