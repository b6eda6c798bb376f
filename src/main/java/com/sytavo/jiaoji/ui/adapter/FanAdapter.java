/*
 * Binds a list of FanUser records to rows that show an avatar, a nickname, gender and age info,
 * and a relation icon, and lets the user follow a fan from that icon. The caller supplies the list
 * with setData and can append more with addData. getView reuses row views through a holder stored
 * in each view's tag. Tapping the icon sends a follow request for the uid held in the icon's tag,
 * sets the captured FanUser's linked flag from the reply's status, and posts message 3 to
 * FansFragment.instance's handler when that instance exists.
 */
package com.sytavo.jiaoji.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lidroid.xutils.http.ResponseInfo;
import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.db.entity.FanUser;
import com.sytavo.jiaoji.http.DataResponse;
import com.sytavo.jiaoji.http.HttpUtil;
import com.sytavo.jiaoji.http.OnFunctionListener;
import com.sytavo.jiaoji.ui.UIHelper;
import com.sytavo.jiaoji.ui.main.FansFragment;
import com.sytavo.jiaoji.utils.ImageLoaderUtil;
import com.sytavo.jiaoji.widget.SexAndAge;

import java.util.ArrayList;

public class FanAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater listContainer;
    /**
     * Held by reference, not copied; addData appends into this same list, so setData must have
     * been given a non-null list before addData is called.
     */
    private ArrayList<FanUser> data;
    /**
     * Holder of the row being bound; getView reassigns it on every call, so it refers to the
     * current row only while getView runs.
     */
    private ListItemView listItemView = null;

    public FanAdapter(Context mContext) {
        this.mContext = mContext;
        listContainer = LayoutInflater.from(mContext);
    }

    public void setData(ArrayList<FanUser> data) {
        this.data = data;
    }

    /**
     * Does not call notifyDataSetChanged, so the caller has to do that for the appended rows to
     * appear.
     */
    public void addData(ArrayList<FanUser> data) {
        this.data.addAll(data);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list can be shown before any data is set.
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
    public View getView(int position, View view,final ViewGroup parent) {
        // A row view is inflated only when the ListView has none to recycle; otherwise its holder
        // is read back from the tag set below.
        if (view == null) {
            view = listContainer.inflate(R.layout.list_item_fan, null);
            listItemView = new ListItemView();
            listItemView.user_avatar = (ImageView) view.findViewById(R.id.user_avatar);
            listItemView.user_nickname = (TextView) view.findViewById(R.id.user_nickname);
            listItemView.user_age = (SexAndAge) view.findViewById(R.id.user_age);
            listItemView.user_info_ll = view.findViewById(R.id.user_info_ll);
            listItemView.user_relation = (ImageView) view.findViewById(R.id.user_relation);
            view.setTag(listItemView);
        } else {
            listItemView = (ListItemView) view.getTag();
        }
        final FanUser fan = data.get(position);
        // A null entry is not bound, so a recycled row keeps whatever it showed before.
        if (fan != null) {
            listItemView.user_nickname.setText(fan.getUname());
            ImageLoaderUtil.displayAvatar(listItemView.user_avatar, fan.getAvatarid(), fan.getGender());
            listItemView.user_age.setUserInfo(fan.getGender(), fan.getAge(), fan.getStayIn());
           // linked == 1 picks gy_hgzicon; every other value, including the 4 set after a non-1
           // follow status, picks gy_jgzicon.
           if(fan.getLinked() == 1){
               listItemView.user_relation.setImageResource(R.drawable.gy_hgzicon);
           }else{
               listItemView.user_relation.setImageResource(R.drawable.gy_jgzicon);
           }
            // The uid travels in the icon's tag and is read back as a Long in onClick, so a click
            // follows the user that the row currently shows.
            listItemView.user_relation.setTag(fan.getUid());
            listItemView.user_relation.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
                    // The callback writes to the captured fan object, not to the view, so the icon
                    // shows the new linked value only on the next getView for this row.
                    HttpUtil.followBuddy((Long)v.getTag(), new OnFunctionListener(mContext) {

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            try {
                                // The reply is parsed twice: Gson maps it to DataResponse for the
                                // isSuccess check, and the raw JsonObject supplies the status
                                // field. Any parse or cast failure is swallowed and nothing
                                // changes.
                                JsonParser jp = new JsonParser();
                                JsonObject jo = (JsonObject) jp.parse(responseInfo.result);
                                Gson gson = new Gson();
                                DataResponse dr = gson.fromJson(responseInfo.result, DataResponse.class);
                                if (dr.isSuccess()) {
                                    // Example: a successful reply with status 1 sets linked to 1
                                    // and shows a toast; status 0 or any other number sets linked
                                    // to 4 with no toast.
                                    int status = jo.get("status").getAsInt();
                                    if (status == 1) {
                                        fan.setLinked(1);
                                        UIHelper.toast(mContext, "关注成功");
                                    } else {
                                        fan.setLinked(4);
                                    }
									// The static instance may be null; in that case no refresh
									// message is posted.
									if(FansFragment.instance != null){
									   FansFragment.instance.getHandler().sendEmptyMessage(3);
									}
                                }
                            } catch (Exception e) {
                            }
                            // Reached whether or not parsing succeeded, because the try swallows
                            // every exception.
                            onFinishWork();
                        }

						@Override
						public void onSuccess(Object result) {
							
						}
                    });

				}
			});
        }

        return view;
    }

    /**
     * Caches the row's child views so getView does not repeat the findViewById lookups for a
     * recycled row.
     */
    static class ListItemView {
        public View user_info_ll;
        public ImageView user_avatar;
        public TextView user_nickname;
        public SexAndAge user_age;
        public ImageView user_relation;
    }
}
