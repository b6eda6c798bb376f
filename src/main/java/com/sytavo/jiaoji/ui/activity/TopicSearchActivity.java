/*
 * Searches topics and tags for a typed word and shows both in one pull-to-refresh list. search
 * sends request 0, replaces the topicData and labels fields from the JSON reply and posts message
 * 0. Pulling up from the end sends request 1 with the last topic's channel id, appends to
 * topicData and posts message 1. handleActivityMessage turns those messages into adapter updates,
 * so the network callbacks only change the shared lists. The word field keeps the last searched
 * term, so pages loaded later query the same word.
 */
package com.sytavo.jiaoji.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.bean.BaseBean;
import com.sytavo.jiaoji.bean.GroupChannel;
import com.sytavo.jiaoji.bean.user.Label;
import com.sytavo.jiaoji.http.HttpUtil;
import com.sytavo.jiaoji.http.OnFunctionListener;
import com.sytavo.jiaoji.ui.UIHelper;
import com.sytavo.jiaoji.ui.adapter.RecommendSearchAdapter;
import com.sytavo.jiaoji.widget.NoDataView;

import java.util.ArrayList;
import java.util.List;

public class TopicSearchActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	private Button recomment_cancel_btn;//取消
    private Button recomment_search_btn;//搜索
    private EditText recomment_search_et;//输入框
    private NoDataView noDataView;
    private String word;
    
    private RecommendSearchAdapter adapter;
    
    private List<GroupChannel> topicData;//数据
    private List<Label> labels;//数据
    
    private PullToRefreshListView recomment_search_list;//列表
    
	@Override
    protected void handleActivityMessage(Message msg) {
    	super.handleActivityMessage(msg);
    	switch (msg.what) {
		// After a fresh search, if both lists are null or empty, the empty view is created once,
		// attached to the list and shown. The adapter then gets both lists.
		case 0:
			if ((labels == null || labels.size() == 0) && (topicData == null || topicData.size() == 0)) {
				if (noDataView == null) {
					noDataView = UIHelper.GetEmptyView(mContext, "暂时没有您想要的结果");
					recomment_search_list.setEmptyView(noDataView);
				}
				noDataView.setNoDataView();
            }
			adapter.setData(labels, topicData);
			adapter.notifyDataSetChanged();
			break;
		// After more topics load, only the topic list is passed, and onRefreshComplete stops the
		// pull-up indicator.
		case 1:
			adapter.setData(topicData);
			adapter.notifyDataSetChanged();
			recomment_search_list.onRefreshComplete();
			break;
		}
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_search);
		
		recomment_cancel_btn = (Button) findViewById(R.id.recomment_cancel_btn);
		recomment_cancel_btn.setOnClickListener(this);
		
		recomment_search_btn = (Button) findViewById(R.id.recomment_search_btn);
		recomment_search_btn.setOnClickListener(this);
		
		recomment_search_et = (EditText) findViewById(R.id.recomment_search_et);
		
		recomment_search_list = (PullToRefreshListView) findViewById(R.id.recomment_search_list);
		// Only pulling from the end is enabled, so onPullUpToRefresh is the only refresh callback
		// that does any work.
		recomment_search_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		recomment_search_list.setOnRefreshListener(this);
		
		adapter = new RecommendSearchAdapter(mContext);
		recomment_search_list.setAdapter(adapter);
		
		recomment_search_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
				// The adapter index is the reported position minus one, so position 1 reads item
				// 0. A Label opens its group channel and a GroupChannel opens its record list, and
				// each is skipped when its module value is -1.
				BaseBean bean=(BaseBean)adapter.getItem(position-1);
				if(bean instanceof Label){
					Label label=(Label)bean;
					if(label.getModule()!=-1){
						UIHelper.openGroupChannel(mContext, label.getTid(), label.getWord());
					}
				}
				if(bean instanceof GroupChannel){
					GroupChannel gc=(GroupChannel)bean;
					if(gc.getMoudle()!=-1){
						UIHelper.openRecordList(mContext, gc.getChannelid(), gc.getIsTopic());
					}
				}
			}
		});
		
		this.recomment_search_et.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Clearing the field empties both result lists in place and redraws, so stale
				// results disappear without a request. Typing alone never starts a search.
				if (TextUtils.isEmpty(s)) {
                    if (labels != null) {
                        labels.clear();
                    }
                    if (topicData != null) {
                        topicData.clear();
                    }
                    adapter.setData(labels, topicData);
        			adapter.notifyDataSetChanged();
                }
			}
		});
		
		this.recomment_search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean res = false;
				
				// Only the keyboard's search action is consumed: it hides the soft keyboard,
				// searches and returns true. Other actions fall through to default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		            // 隐藏软键盘
		            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					
					search();
					res = true;
				}
				
				return res;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.recomment_cancel_btn:
            finish();
			break;

		case R.id.recomment_search_btn:
			search();
			break;
		}
	}
	
	private void search(){
		word=recomment_search_et.getText().toString();
		// An empty field shows a toast and sends nothing. Input made only of spaces still
		// searches, because its length is above zero.
		if(word.length()<=0){
			showToast("请输入搜索词");
		}else{
			// Old results are cleared in place before the request. If the reply lacks a key, that
			// list stays empty instead of keeping earlier results.
			if(topicData!=null){
				topicData.clear();
			}
			if(labels!=null){
				labels.clear();
			}
			HttpUtil.search(0,word, new OnFunctionListener(mContext){
				@Override
				public void onSuccess(Object object) {
					JsonObject json = (JsonObject) object;
					if(json.has("topicData")){
						// Each key that is present replaces the field with a newly parsed list, so
						// message 0 must hand the new references to the adapter again.
						topicData=gson.fromJson(json.get("topicData").getAsJsonArray(), new TypeToken<ArrayList<GroupChannel>>(){}.getType());
					}
					if(json.has("tagData")){
						labels=gson.fromJson(json.get("tagData").getAsJsonArray(), new TypeToken<ArrayList<Label>>(){}.getType());
					}
				}
				@Override
				public void onFinishWork() {
					super.onFinishWork();
					// The redraw is posted from onFinishWork, not from onSuccess, so the list and
					// empty view update when the request finishes.
					getHandler().sendEmptyMessage(0);
				}
			});
		}
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// With no topics loaded there is no last channel id to page from, so the indicator is
		// stopped at once.
		if(topicData==null||topicData.size()==0){
			recomment_search_list.onRefreshComplete();
		}else{
			HttpUtil.search(1,word, topicData.get(topicData.size()-1).getChannelid(), new OnFunctionListener(){
				@Override
				public void onSuccess(Object object) {
					JsonObject json = (JsonObject) object;
					if(json.has("topicData")){
						List<GroupChannel> temp=gson.fromJson(json.get("topicData").getAsJsonArray(), new TypeToken<ArrayList<GroupChannel>>(){}.getType());
						if(temp!=null){
							// New pages are appended to the existing list, so earlier rows stay. A
							// null parse adds nothing.
							topicData.addAll(temp);
						}
					}
				}
				@Override
				public void onFinishWork() {
					super.onFinishWork();
					getHandler().sendEmptyMessage(1);
				}
			});
		}
	}
}
