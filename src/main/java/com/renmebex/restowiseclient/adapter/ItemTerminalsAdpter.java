/*
 * Shows terminals as tiles labelled with their names, and passes the tapped Terminal to the
 * listener given to setOnItemClickListener. Each bind reads the Terminal at that position from the
 * constructor's list, tags the tile with its id, and attaches a click handler that captures that
 * Terminal.
 */
package com.renmebex.restowiseclient.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmebex.restowiseclient.R;
import com.renmebex.restowiseclient.Utils.SettingsMain;
import com.renmebex.restowiseclient.helper.OnTerminalClickListener;
import com.renmebex.restowiseclient.pojo.Terminal;

import java.util.ArrayList;

public class ItemTerminalsAdpter extends RecyclerView.Adapter<ItemTerminalsAdpter.MyViewHolder> {
	private Context mContext;
	private ArrayList<Terminal> list;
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
	private OnTerminalClickListener onTerminalClickListener;
	private SettingsMain settingsMain;
	private ArrayList<String> temp;

	public ItemTerminalsAdpter(Context context,
			ArrayList<Terminal> list) {
		this.list = list;
		mContext=context; 
		settingsMain=new SettingsMain(mContext);

	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent,int viewType){
		MyViewHolder holder;
		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.item_terminal, parent, false);
		holder=new MyViewHolder(view);
		return holder;
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder,int position){
		final Terminal feedItem=list.get(position);
		holder.textView.setText(""+feedItem.getName());
		// Tags the tile with the terminal id, so code that holds only the view can tell which
		// terminal it is.
		holder.imageView.setTag(feedItem.getTerminalId());

		View.OnClickListener listener=new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				System.out.println("feedItem.getId() :: "+feedItem.getTerminalId());
				onTerminalClickListener.onItemClick(feedItem);
			}
		};

		// Only the image tile gets the listener.
		holder.imageView.setOnClickListener(listener);
	}


	@Override
	public int getItemCount() {
		return list.size();
	}

	public void setOnItemClickListener(OnTerminalClickListener listener) {
		this.onTerminalClickListener = listener;
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself; for example, row 2 has id 2.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Each position is its own view type, so a pooled holder is only rebound to the position
		// it was created for.
		return position;
	}

	

}
