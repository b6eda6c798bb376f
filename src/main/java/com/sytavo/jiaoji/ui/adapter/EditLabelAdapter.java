/*
 * Shows the user's labels, each with a delete button, and records deletions into a shared change
 * list. setData keeps references to both caller-owned lists and builds string keys for them,
 * preferring tword over word. Those keys decide whether a deleted label was a pending change or an
 * existing one. Deleting a pending label drops it from both lists at once, while deleting an
 * existing one asks for confirmation and then appends a mode-2 Label to changeData. Every removal
 * sends message 1 to the handler passed to setHandler, which must be set before any delete click.
 */
package com.sytavo.jiaoji.ui.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.bean.user.Label;
import com.sytavo.jiaoji.widget.HPDialog;

import java.util.ArrayList;

public class EditLabelAdapter extends BaseAdapter {

	private LayoutInflater listContainer;
	private ListItemView listItemView = null; // 自定义控件集合
	private ArrayList<Label> data;
	private ArrayList<Label> changeData;
	private Context mContext;
	private Handler mHandler;
	private  ArrayList<String> dataString = new ArrayList<String>();
	/**
	 * Keys of changeData taken in setData; the delete handler tests membership against these
	 * strings.
	 */
	private  ArrayList<String> changeDataString = new ArrayList<String>();

	public EditLabelAdapter(Context mContext) {
		this.mContext = mContext;
		listContainer = LayoutInflater.from(mContext);
	}

	public void setHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

	public void setData(ArrayList<Label> data, ArrayList<Label> changeData) {
		this.data = data;
		this.changeData = changeData;
		for (Label l : data) {
			String word;
			if(l.getTword()!=null){
				word = l.getTword();
			}else{
				word = l.getWord();
			}
			dataString.add(word);
		}
		for (Label l : changeData) {
			String s;
			if(l.getTword()!=null){
				s = l.getTword();
			}else{
				s = l.getWord();
			}
			changeDataString.add(s);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.item_edit_label, null);
			listItemView = new ListItemView();
			listItemView.item_edit_label_tv = (TextView) convertView
					.findViewById(R.id.item_edit_label_tv);
			listItemView.item_edit_label_delete = (ImageView) convertView
					.findViewById(R.id.item_edit_label_delete);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		final Label label = data.get(position);

		// Display treats an empty tword like a missing one, whereas the key built on delete falls
		// back to word only when tword is null.
		if(label.getTword() == null || label.getTword().equals("")){
			listItemView.item_edit_label_tv.setText(label.getWord());
		}else{
			listItemView.item_edit_label_tv.setText(label.getTword());
		}

		listItemView.item_edit_label_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				String word;
				if(label.getTword()!=null){
					word = label.getTword();
				}else{
					word = label.getWord();
				}
				// A key already in changeData marks a label that is itself a pending change, so it
				// is dropped without a dialog.
				if (changeDataString .contains(word)) {
					data.remove(label);
					notifyDataSetChanged();
					mHandler.sendEmptyMessage(1);
					for (Label l : changeData) {
						String s;
						if(l.getTword()!=null){
							s = l.getTword();
						}else{
							s = l.getWord();
						}
						// The reference check first lets two null keys match. The return right
						// after remove stops iterating over the list it just changed, so only the
						// first match is removed.
						if (s == word || (s != null && s.equals(word))) {
							changeData.remove(l);
							return;
						}
					}
				}else{ 
					String s;
					if(label.getTword()!=null){
						s = label.getTword();
					}else{
						s = label.getWord();
					}
					new HPDialog.Builder(mContext)
					.setTitle("删除这个标签["+ s +"]会自动退出相关的圈子及群组，是否确认删除？")
					.setPositiveButton("删除", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							data.remove(label);
							notifyDataSetChanged();
							mHandler.sendEmptyMessage(1);
							// The queued entry carries only word and utid plus mode 2; tword is
							// not copied.
							Label la = new Label();
							la.setWord(label.getWord());
							la.setUtid(label.getUtid());
							la.setMode(2);
							changeData.add(la);
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					})
					.show();
				}
			}
		});

		return convertView;
	}

	static class ListItemView {
		public TextView item_edit_label_tv;
		public ImageView item_edit_label_delete;
	}
}
