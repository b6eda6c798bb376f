/*
 * Shows the user's current labels and turns edits into a diff for upload, in one of two modes
 * chosen by the "isRegister" argument. In edit mode it loads the server labels as a baseline, and
 * "应用" uploads changeData, reloads the labels and returns them to the host activity as a result.
 * In register mode the labels come from the "tags" argument, and "完成" uploads them and opens the
 * main screen. Whenever a label list arrives, from the arguments or from the screen opened by
 * change_label_look_more, setLabelTextView rebuilds currentData and checkDifferent then recomputes
 * changeData against the baseline.
 */
package com.sytavo.jiaoji.ui.user;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.application.AppApplication;
import com.sytavo.jiaoji.bean.user.Label;
import com.sytavo.jiaoji.db.DBHelper;
import com.sytavo.jiaoji.db.DBHelper2;
import com.sytavo.jiaoji.http.HttpUtil;
import com.sytavo.jiaoji.http.OnFunctionListener;
import com.sytavo.jiaoji.http.manager.UserManager;
import com.sytavo.jiaoji.ui.UIHelper;
import com.sytavo.jiaoji.ui.adapter.EditLabelAdapter;
import com.sytavo.jiaoji.ui.fragment.BaseFragment;
import com.sytavo.jiaoji.utils.ImageLoaderUtil;
import com.sytavo.jiaoji.widget.ActionBarView;
import com.sytavo.jiaoji.widget.HPDialog;

import java.util.ArrayList;

public class EditUserLabelFragment extends BaseFragment{
    private ListView change_label_lv;
    private TextView change_label_text;
    private EditLabelAdapter editLabelAdapter;
    /**
     * Defaults to true and is replaced from the arguments in initView; false selects the edit flow
     * with the server reload.
     */
    private boolean isRegister = true;
    /**
     * Set only after a successful upload in edit mode, and checked in the reload's onFinishWork
     * before the result is returned.
     */
    private boolean isFinish = false;
    private RelativeLayout change_label_look_more;
    /**
     * Used only as the denominator in the counter text; nothing here limits the number of labels
     * to it.
     */
    private final int maxCount = 30;
    private ImageView change_label_avatar;

    /**
     * Server labels captured by getTags in edit mode, the baseline checkDifferent compares
     * against; oldStringData holds each label's tword, or its word when tword is null, and both
     * lists stay empty in register mode.
     */
    private ArrayList<Label> oldData = new ArrayList<Label>();
    private ArrayList<String> oldStringData = new ArrayList<String>();
    private ArrayList<Label> currentData = new ArrayList<Label>();//传递进来的数据
    private ArrayList<Label> changeData = new ArrayList<Label>();//修改后的数据

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden on entry and lets the window resize when it appears; this
        // setting changes the host activity's window, not just this fragment.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_edit_label;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    private void initView() {
        // getArguments() must be non-null here; a missing key means register mode.
        isRegister=getArguments().getBoolean("isRegister",true);
        change_label_avatar = (ImageView) findViewById(R.id.change_label_avatar);
        ImageLoaderUtil.displayMyAvatar(change_label_avatar, AppApplication.user.getUserAvatarId());
        change_label_lv = (ListView) findViewById(R.id.change_label_lv);
        editLabelAdapter = new EditLabelAdapter(mContext);
        change_label_lv.setAdapter(editLabelAdapter);
        // The adapter receives mHandler; handleFragmentMessage below refreshes the counter for
        // what == 1.
        editLabelAdapter.setHandler(mHandler);
        change_label_text = (TextView) findViewById(R.id.change_label_text);
        mTitle.setTitle("添加标签(最少5个)");
        if(!isRegister){
            mTitle.setLeftBtnListener(new ActionBarView.OnLeftButtonClickListener() {
                @Override
                public void onClick(View button) {
                    new HPDialog.Builder(mContext).setTitle("是否不保存就退出")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    getActivity().finish();
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                }
            });
            mTitle.setRightButton("应用", new ActionBarView.OnRightButtonClickListener() {
                @Override
                public void onClick(View button) {
                    // Counts currentData rather than changeData: 4 current labels pass (4 + 1 =
                    // 5), and only the diff in changeData is uploaded.
                    if (currentData.size() + 1 >= 5) {
                        HttpUtil.addTags(new Gson().toJson(changeData), new OnFunctionListener(mContext) {
                            @Override
                            public void onSuccess(Object object) {
                                // Set before the reload starts, so the check in onFinishWork
                                // depends on the upload having succeeded, not on the reload.
                                isFinish = true;
                                UserManager.getInstance().getTags(new OnFunctionListener(mContext) {
                                    @Override
                                    public void onSuccess(Object object) {
                                        // The reloaded list replaces currentData, so the result
                                        // built below carries the server's copy.
                                        currentData = gson.fromJson((JsonElement) object, new TypeToken<ArrayList<Label>>() {
                                        }.getType());
                                        DBHelper.getInstance().getMyLabelDBHelper().saveLabel(currentData);
                                    }

                                    @Override
                                    public void onFinishWork() {
                                        super.onFinishWork();
                                        if (isFinish) {
                                            Intent it = new Intent();
                                            Bundle bundle = new Bundle();
                                            // The list is nested in a Bundle that is stored under
                                            // the extra "fragmentResult" with the key
                                            // "currentData".
                                            bundle.putParcelableArrayList("currentData", currentData);
                                            it.putExtra("fragmentResult", bundle);
                                            AppApplication.isRefreshCircle = true;
                                            DBHelper2.getInstance().getUserInfoDBHelper().saveUserInfo(AppApplication.user);
                                            getActivity().setResult(Activity.RESULT_OK, it);
                                            getActivity().finish();
                                        }
                                    }
                                });
                            }
                        });
                    } else {
                        new HPDialog.Builder(mContext).setTitle("最少添加5个标签").setPositiveButton("确认", null).show();
                    }
                }
            });
            // Edit mode fills the baseline asynchronously; until the callback runs, currentData
            // and the counter keep their initial values.
            getTags();
        }else{
            ArrayList<String> labels = getArguments().getStringArrayList("tags");
            // setLabelTextView must run first, because checkDifferent removes from the list it
            // receives the labels shared with the baseline. In register mode the baseline is
            // empty, so nothing is removed and every label goes into changeData with mode 1.
            setLabelTextView(labels);
            checkDifferent(labels);
            change_label_text.setText("当前标签     " + (currentData.size() + 1) + "/" + maxCount);
            mTitle.setRightButton("完成", new ActionBarView.OnRightButtonClickListener() {
                @Override
                public void onClick(View button) {
                    if (currentData.size() + 1 >= 5) {
                        // Here changeData holds every label as an addition; after the upload, the
                        // reload stores the labels and opens the main screen.
                        HttpUtil.addTags(new Gson().toJson(changeData), new OnFunctionListener(mContext) {
                            @Override
                            public void onSuccess(Object object) {
                                UserManager.getInstance().getTags(new OnFunctionListener(mContext) {
                                    @Override
                                    public void onSuccess(Object object) {
                                        currentData = gson.fromJson((JsonElement) object, new TypeToken<ArrayList<Label>>() {
                                        }.getType());
                                        DBHelper.getInstance().getMyLabelDBHelper().saveLabel(currentData);
                                        UIHelper.OpenMainActivity(mContext);
                                        getActivity().finish();
                                    }
                                });
                            }
                        });
                    } else {
                        new HPDialog.Builder(mContext).setTitle("最少添加5个标签").setPositiveButton("确认", null).show();
                    }
                }
            });
        }
        change_label_look_more = (RelativeLayout) findViewById(R.id.change_label_look_more);
        change_label_look_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Hands both lists to the label browser; its result is handled in onActivityResult
                // under case 100.
                UIHelper.openEditUserLabelActivity(mContext, EditUserLabelFragment.this, currentData, changeData);
            }
        });

    }

    /**
     * Rebuilds currentData from plain strings with only word set on each Label, so any utid or
     * tword from the server copy is not kept. Example: 4 strings give a counter of 5/30 and the
     * title without the minimum hint.
     */
    private void setLabelTextView(ArrayList<String> currentLabels) {
        currentData.clear();
        for (String str : currentLabels) {
            Label label = new Label();
            label.setWord(str);
            currentData.add(label);
        }
        if (currentData.size() + 1 >= 5) {
            mTitle.setTitle("添加标签");
        } else {
            mTitle.setTitle("添加标签(最少5个)");
        }
        change_label_text.setText("当前标签     " + (currentData.size() + 1) + "/" + maxCount);
    }


    /**
     * Parses object.toString() into labels, saves them locally, appends them to oldData and
     * derives oldStringData from it; a null response leaves every list unchanged.
     */
    private void getTags() {
        UserManager.getInstance().getTags(new OnFunctionListener(mContext) {
            @Override
            public void onSuccess(Object object) {
                if (object != null) {
                    currentData = gson.fromJson(object.toString(), new TypeToken<ArrayList<Label>>() {
                    }.getType());
                    DBHelper.getInstance().getMyLabelDBHelper().saveLabel(currentData);
                    oldData.addAll(currentData);
                    for (Label l : oldData) {
                        if (l.getTword() != null) {
                            oldStringData.add(l.getTword());
                        } else {
                            oldStringData.add(l.getWord());
                        }
                    }
                    if (currentData.size() + 1 >= 5) {
                        mTitle.setTitle("添加标签");
                    } else {
                        mTitle.setTitle("添加标签(最少5个)");
                    }
                    editLabelAdapter.setData(currentData, changeData);
                    change_label_text.setText("当前标签     " + (currentData.size() + 1) + "/" + maxCount);
                }
            }
        });
    }

    /**
     * Always shows the discard dialog and returns true; the activity closes only through the
     * dialog's positive button.
     */
    @Override
    public boolean onBackPressed() {
        new HPDialog.Builder(mContext).setTitle("是否不保存就退出")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getActivity().finish();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with request code 100 is handled, and data is read directly, so such a
        // return must carry the "currentLabels" extra.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 100:
                    ArrayList<String> currentLabels = data.getStringArrayListExtra("currentLabels");
                    // Same order as in register mode: setLabelTextView reads the full list before
                    // checkDifferent removes the kept labels from it.
                    setLabelTextView(currentLabels);
                    checkDifferent(currentLabels);
                    change_label_text.setText("当前标签     " + (currentData.size() + 1) + "/" + maxCount);
                    break;
            }
        }
    }

    // builds changeData: removed old labels get mode 2, newly added labels get mode 1
    public void checkDifferent(ArrayList<String> currentLabels) {
        // Example: with baseline [a, b, c] and current [b, c, d], jiaoji becomes [b, c], old
        // shrinks to [a] and currentLabels to [d]. changeData then ends as a with mode 2 and its
        // utid, followed by d with mode 1.
        ArrayList<String> jiaoji = new ArrayList<>();
        jiaoji.addAll(currentLabels);
        ArrayList<String> old = new ArrayList<>();
        old.addAll(oldStringData);
        jiaoji.retainAll(old);
        old.removeAll(jiaoji);
        // Mutates the caller's list, leaving only the additions in it.
        currentLabels.removeAll(jiaoji);

        changeData.clear();
        // Each removed string is matched against oldData by tword, or by word when tword is null,
        // and every matching entry adds one removal that carries its utid.
        for (String str : old) {
            for (Label la : oldData) {
                String s;
                if (la.getTword() != null) {
                    s = la.getTword();
                } else {
                    s = la.getWord();
                }
                if (s.equals(str)) {
                    Label l = new Label();
                    l.setWord(str);
                    l.setUtid(la.getUtid());
                    l.setMode(2);
                    changeData.add(l);
                }
            }
        }

        for (String str : currentLabels) {
            Label l = new Label();
            l.setWord(str);
            l.setMode(1);
            changeData.add(l);
        }
        // Refreshes the adapter with the full currentData and the new diff.
        editLabelAdapter.setData(currentData, changeData);
    }

    @Override
    protected void handleFragmentMessage(Message msg) {
        super.handleFragmentMessage(msg);
        // what == 1 rewrites the counter from currentData's size; other codes get no extra
        // handling here after the base class call.
        switch (msg.what) {
            case 1:
                change_label_text.setText("当前标签     " + (currentData.size() + 1) + "/" + maxCount);
                break;
        }
    }

}
