/*
 * Builds and shows the app's popup windows: picture-source choosers, share and comment menus, a
 * reply box, a filter panel, a location bubble, a label editor, a full-screen image viewer and
 * first-use overlays. Most create methods inflate a layout into the shared layout and popupWindow
 * fields, wire its controls to a caller's listener or to internal handlers, add touch and key
 * listeners that dismiss it, and show it at the bottom of or beside the parent view. Some pair it
 * with a second full-screen window, popupWindowBG, which is dismissed when the main window is.
 * Results go back to callers through BackLinstener, whose two ints carry a filter choice or a
 * change flag.
 */
package com.sytavo.jiaoji.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.application.AppApplication;
import com.sytavo.jiaoji.db.DBHelper;
import com.sytavo.jiaoji.http.HttpUtil;
import com.sytavo.jiaoji.http.OnFunctionListener;
import com.sytavo.jiaoji.ui.fragment.BaseFragment;
import com.sytavo.jiaoji.utils.ImageLoaderUtil;
import com.sytavo.jiaoji.utils.PictureHelper;
import com.sytavo.jiaoji.utils.ToolUtil;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * One instance is usually reached through getPopupwindowHelper, and its view fields are reused by
 * every create call. Each call overwrites what the previous one stored, so listeners that read
 * popupWindow or etOne when they fire act on the window from the latest call.
 */
@SuppressLint({"ClickableViewAccessibility", "InflateParams"})
public class PopupwindowHelper {
    // Window built by the latest create call. Most listeners read this field when an event arrives
    // rather than capturing a local copy.
    protected PopupWindow popupWindow;
    // Full-screen backdrop shown beneath popupWindow by setBlackBG and creatRecommendPopupWindow,
    // and dismissed from popupWindow's dismiss listener.
    protected PopupWindow popupWindowBG;
    // Context given at construction. setBlackBG, creatPicPopupWindow and
    // createRemoveLabelPopWindow inflate with it, while most other create methods use the context
    // passed to them.
    private Context mContext;
    // Root of the most recently inflated layout. Touch listeners look up child views from it at
    // the moment a touch arrives.
    private View layout;
    private LinearLayout froward_buddy, forward_wechat, forward_wechat_circle;
    private Button forward_calcel, btn_camera, btn_photo,
            btnOne;
    private EditText etOne;
    private TextView textOne, textThree, textTwo;
    private ImageView pop_comment_delete_imgline, imgOne, imgTwo, imgThree, imgFour, imgFive;
    private static PopupwindowHelper popupwindowHelper;
    // Set to 1 when a reply is posted in creatRecommendPopupWindow and passed as the first value
    // to its BackLinstener on dismiss. Nothing in this class sets it back to 0.
    private int isChange = 0;
    // Keyboard service from the construction context. It shows the keyboard for the reply box and
    // hides it on dismiss.
    private InputMethodManager imm;
    private PhotoView photoView;

    // Keeps the context and looks up the input method service once, for reuse by every popup.
    public PopupwindowHelper(Context context) {
        this.mContext = context;
        imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static PopupwindowHelper getPopupwindowHelper(Context mContext) {
        // The instance is created on the first call and reused after that. Contexts passed on
        // later calls are ignored, so the first context serves every later inflation that relies
        // on mContext.
        if (popupwindowHelper == null) {
            popupwindowHelper = new PopupwindowHelper(mContext);
        }
        return popupwindowHelper;
    }

    public PopupWindow creatPicPopupWindow(View parent, int resource, View.OnClickListener onClickListener) {
        // The caller's layout must contain popup_pic_camera, popup_pic_photo and popup_pic_ll,
        // since they are looked up and used without null checks.
        layout = LayoutInflater.from(mContext).inflate(resource, null);
        popupWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        // popupWindow must already be assigned here, because setBlackBG shows the backdrop first
        // and attaches its removal to this window's dismissal.
        setBlackBG(parent);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        btn_camera = (Button) layout.findViewById(R.id.popup_pic_camera);
        btn_photo = (Button) layout.findViewById(R.id.popup_pic_photo);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        // Both buttons go to the same listener, which can tell them apart by view id. This method
        // does not dismiss the window on either click.
        btn_camera.setOnClickListener(onClickListener);

        btn_photo.setOnClickListener(onClickListener);

        // A release above the top edge of popup_pic_ll counts as a tap on the empty area and
        // closes the window. With the panel's top at 600 px, a lift at y 400 dismisses and one at
        // y 700 does not.
        layout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int height = layout.findViewById(R.id.popup_pic_ll).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        popupWindow.dismiss();
                    }
                }
                // Returning false leaves the event unconsumed.
                return false;
            }
        });
        // From here key events on the layout close the window.
        setOnKeyListener(layout, popupWindow);
        popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        return popupWindow;
    }

    // The same chooser as creatPicPopupWindow but with a fixed layout. The buttons start the
    // camera or gallery crop for the fragment through PictureHelper and close the window
    // themselves.
    public PopupWindow createFragmentPic(final Context mContext, final BaseFragment f, View parent) {
        layout = LayoutInflater.from(mContext).inflate(R.layout.popupwind_pic, null);
        popupWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        setBlackBG(parent);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        btn_camera = (Button) layout.findViewById(R.id.popup_pic_camera);
        btn_photo = (Button) layout.findViewById(R.id.popup_pic_photo);
        popupWindow.setFocusable(true);
        btn_camera.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                PictureHelper.startCamera(f);
                popupWindow.dismiss();
            }
        });
        btn_photo.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // The gallery route also needs the context passed to this method, which shadows
                // mContext.
                PictureHelper.startCropGallery(f, mContext);
                popupWindow.dismiss();
            }
        });

        // Uses the same release-above-panel rule as creatPicPopupWindow.
        layout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int height = layout.findViewById(R.id.popup_pic_ll).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        popupWindow.dismiss();
                    }
                }
                return false;
            }
        });
        setOnKeyListener(layout, popupWindow);
        popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        return popupWindow;
    }

    private void setOnKeyListener(View layout, final PopupWindow window) {
        // Without focus the layout would not receive key events at all.
        layout.setFocusable(true);
        layout.setFocusableInTouchMode(true);
        // Dismisses on every key event, down or up and whatever the key code, then returns false
        // so the event keeps propagating.
        layout.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (this != null) {
                    window.dismiss();
                }
                return false;
            }
        });
    }

    // Shows a full-screen window from popwindow_bg at the bottom of parent and ties its lifetime
    // to popupWindow. Callers assign popupWindow first and show it afterwards, so the backdrop
    // lies underneath and closes with it.
    public void setBlackBG(View parent) {
        popupWindowBG = new PopupWindow(LayoutInflater.from(mContext).inflate(R.layout.popwindow_bg, null), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                true);
        // This replaces any dismiss listener popupWindow already had. A later setOnDismissListener
        // call on popupWindow would drop the backdrop's removal.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupWindowBG.dismiss();
            }
        });
        popupWindowBG.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        popupWindowBG.setAnimationStyle(R.style.popwin_bg_anim_style);
    }

    /**
     * 显示分享菜单
     */
    public PopupWindow creatForwardPopupWindow(Context mContext, View parent, View.OnClickListener onClickListener) {
        // Inflated with the context passed in. Unlike most methods here, the window is returned
        // without being shown, so the caller shows it.
        layout = LayoutInflater.from(mContext).inflate(R.layout.pop_sowo_forward, null);
        popupWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        popupWindow.setFocusable(true);
        froward_buddy = (LinearLayout) layout.findViewById(R.id.froward_buddy);
        forward_wechat = (LinearLayout) layout.findViewById(R.id.forward_wechat);
        forward_wechat_circle = (LinearLayout) layout.findViewById(R.id.forward_wechat_circle);
        forward_calcel = (Button) layout.findViewById(R.id.forward_calcel);
        // All four rows, cancel included, go to the caller's listener, so cancel closes the window
        // only if that listener dismisses it.
        froward_buddy.setOnClickListener(onClickListener);
        forward_wechat.setOnClickListener(onClickListener);
        forward_wechat_circle.setOnClickListener(onClickListener);
        forward_calcel.setOnClickListener(onClickListener);
        // Any touch that no option row consumes closes the window on its first event, wherever it
        // lands on the full-screen layout.
        layout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                popupWindow.dismiss();
                return false;
            }
        });
        setOnKeyListener(layout, popupWindow);
        return popupWindow;
    }

    /**
     * 回复评论
     */
    public PopupWindow creatRecommendPopupWindow(final Context mContext, String hintText, View parent, int resource, final long rid, final long replyUid,
                                                 final String replyPoi, final BackLinstener bl) {
        // The layout must contain recommend_et and recommend_send.
        layout = LayoutInflater.from(mContext).inflate(resource, null);
        popupWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        // Builds its own backdrop rather than using setBlackBG. The single dismiss listener below
        // removes it along with its other work.
        popupWindowBG = new PopupWindow(LayoutInflater.from(mContext).inflate(R.layout.popwindow_bg, null), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                true);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Adjust-resize input mode lets the window be resized when the keyboard opens.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        etOne = (EditText) layout.findViewById(R.id.recommend_et);
        btnOne = (Button) layout.findViewById(R.id.recommend_send);
        etOne.setHint(hintText);
        btnOne.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only exactly empty text is refused, so text made only of spaces is still sent.
                if (etOne.getText().toString().equals("")) {
                    UIHelper.toast("请输入内容");
                } else {

                    // Posts the reply with the target id, the replied user id and replyPoi. The
                    // window stays open until the request succeeds, and only success is overridden
                    // here.
                    HttpUtil.commentAdd(rid, replyUid, replyPoi, etOne.getText().toString(), new OnFunctionListener(mContext) {
                        @Override
                        public void onSuccess(Object object) {
                            // The flag is set before dismissing so the dismiss listener reports 1
                            // to the caller.
                            isChange = 1;
                            UIHelper.toast("评论成功！");
                            popupWindow.dismiss();
                        }
                    });

                }

            }
        });

        // While the field has focus, key presses go to it, so the back key is caught here on key
        // down and closes the window.
        etOne.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        popupWindow.dismiss();
                    }
                }
                return false;
            }

        });

        // Runs on every dismissal, whether by send, back key or otherwise. It removes the
        // backdrop, reports isChange with a second value of 0, then hides the keyboard using the
        // field's window token.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupWindowBG.dismiss();
                bl.onBackLinstener(isChange, 0);
                imm.hideSoftInputFromWindow(etOne.getWindowToken(), 0);
            }
        });

        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        popupWindowBG.setAnimationStyle(R.style.popwin_bg_anim_style);
        // The backdrop is shown before the popup so the popup sits above it.
        popupWindowBG.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        // Focus and the keyboard are requested after showing, once the field is attached to a
        // window.
        etOne.setFocusable(true);
        etOne.requestFocus();
        imm.showSoftInput(etOne, 2);

        return popupWindow;
    }

    /**
     * 显示评论菜单
     */
    public PopupWindow creatComment(Context mContext, View parent, boolean isMine, View.OnClickListener onClickListener) {
        // Full-screen layout. Touches above the pop_comment block close it.
        layout = LayoutInflater.from(mContext).inflate(R.layout.pop_comment, null);
        popupWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        textOne = (TextView) layout.findViewById(R.id.pop_comment_delete);
        pop_comment_delete_imgline = (ImageView) layout.findViewById(R.id.pop_comment_delete_imgline);
        textTwo = (TextView) layout.findViewById(R.id.pop_comment_recall);
        textThree = (TextView) layout.findViewById(R.id.pop_comment_report);
        // All three options go to the caller's listener, and none of them dismisses here.
        textOne.setOnClickListener(onClickListener);
        textTwo.setOnClickListener(onClickListener);
        textThree.setOnClickListener(onClickListener);
        // When isMine is false, the delete option and its divider line are both hidden.
        if (!isMine) {
            textOne.setVisibility(View.GONE);
            pop_comment_delete_imgline.setVisibility(View.GONE);
        }
        layout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Measured on each release. For a panel whose top is at 1400 px, a lift at y 900
                // closes the menu.
                int height = layout.findViewById(R.id.pop_comment).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        popupWindow.dismiss();
                    }
                }
                return false;

            }
        });
        setOnKeyListener(layout, popupWindow);
        popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        return popupWindow;
    }

    /**
     * 弹出评论菜单
     */
    public PopupWindow creatCommentListClick(Context mContext, View view, boolean isHost, View.OnClickListener onClickListener) {

        // A wrap-content bubble anchored to the tapped view rather than a full-screen sheet.
        layout = LayoutInflater.from(mContext).inflate(R.layout.pop_support, null);
        popupWindow = new PopupWindow(layout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        textOne = (TextView) layout.findViewById(R.id.support_delete_or_report);
        textTwo = (TextView) layout.findViewById(R.id.support_remsg);
        textOne.setOnClickListener(onClickListener);
        textTwo.setOnClickListener(onClickListener);
        // For the host the first option reads 删除; otherwise it keeps the layout's own text.
        if (isHost) {
            textOne.setText("删除");
        }

        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        layout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Dismisses on a release outside the pop_support rectangle. With left 20, top 30,
                // width 200 and height 100, a lift at (250, 60) lies right of 220 and closes it,
                // while (100, 60) does not.
                LinearLayout pop_support = (LinearLayout) layout.findViewById(R.id.pop_support);
                int width = pop_support.getWidth();
                int height = pop_support.getHeight();
                int layouttop = pop_support.getTop();
                int layoutbottom = layouttop + height;
                int layoutleft = pop_support.getLeft();
                int layoutright = layoutleft + width;
                int y = (int) event.getY();
                int x = (int) event.getX();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if ((y < layouttop) || (y > layoutbottom) || (x > layoutright) || (x < layoutleft)) {
                        popupWindow.dismiss();
                    }
                }
                return false;
            }
        });

        setOnKeyListener(layout, popupWindow);

        int rootHeight, height;

        // Measures the content so its height is known before showing, for placement above the
        // anchor.
        layout.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rootHeight = layout.getMeasuredHeight();
        WindowManager manage = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

        Display display = manage.getDefaultDisplay();

        // Half the display height splits anchors into upper and lower. On a 1920 px display the
        // threshold is 960.
        height = display.getHeight() / 2;

        // getTop() gives the anchor's offset within its own parent, and that offset is what is
        // compared with the threshold.
        if (view.getTop() < height) {
            // For upper anchors the bubble drops below them, shifted 200 px right.
            popupWindow.showAsDropDown(view, 200, 0);

        } else {

            LinearLayout support_setting_popwindowup = (LinearLayout) layout.findViewById(R.id.pop_support);
            // Lower anchors switch to the background for an upward-opening bubble. The y offset
            // subtracts the anchor's height, the window's height value and the measured content
            // height, so the bubble lands above the anchor.
            support_setting_popwindowup.setBackgroundResource(R.drawable.support_setting_popwindowup);

            popupWindow.showAsDropDown(view, 200, -view.getHeight() - popupWindow.getHeight() - rootHeight);
        }
        return popupWindow;
    }

    // Selection held by the open filter panel. It starts from the caller's values and changes with
    // taps until confirmation.
    int screenSex, screenArea;

    /**
     * 筛选对象
     */
    public PopupWindow creatScreeningPopupWindow(Context mContext, int sex, int area, final BackLinstener backLinstener, View parent) {
        // Opens as a full-screen panel animated from the top and dropped below the anchor.
        layout = LayoutInflater.from(mContext).inflate(R.layout.popwindow_screening, null);
        popupWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        popupWindow.setAnimationStyle(R.style.popwin_anim_from_top);
        screenSex = sex;
        screenArea = area;
        final TextView screening_sex_unlimited = (TextView) layout.findViewById(R.id.screening_sex_unlimited);
        final TextView screening_man = (TextView) layout.findViewById(R.id.screening_man);
        final TextView screening_woman = (TextView) layout.findViewById(R.id.screening_woman);
        final TextView screening_area_unlimited = (TextView) layout.findViewById(R.id.screening_area_unlimited);
        final TextView screening_area = (TextView) layout.findViewById(R.id.screening_area);

        TextView screening_confirmation = (TextView) layout.findViewById(R.id.screening_confirmation);
        ImageView screening_cancel = (ImageView) layout.findViewById(R.id.screening_cancel);
        final View line_one = layout.findViewById(R.id.screening_sex_line);
        final View line_two = layout.findViewById(R.id.screening_sex_two);

        // Sex codes: 0 highlights the woman option, 1 the man option and 2 the unlimited one. Any
        // other value leaves the layout's own backgrounds. line_one shows only with 0, and
        // line_two only with 2.
        switch (sex) {
            case 0:
                screening_sex_unlimited.setBackgroundResource(R.color.transpant);
                screening_man.setBackgroundResource(R.color.transpant);
                screening_woman.setBackgroundResource(R.drawable.boder_support);
                line_one.setVisibility(View.VISIBLE);
                line_two.setVisibility(View.GONE);
                break;
            case 1:
                screening_sex_unlimited.setBackgroundResource(R.color.transpant);
                screening_man.setBackgroundResource(R.drawable.boder_support);
                screening_woman.setBackgroundResource(R.color.transpant);
                line_one.setVisibility(View.GONE);
                line_two.setVisibility(View.GONE);
                break;
            case 2:
                screening_sex_unlimited.setBackgroundResource(R.drawable.boder_support);
                screening_man.setBackgroundResource(R.color.transpant);
                screening_woman.setBackgroundResource(R.color.transpant);
                line_one.setVisibility(View.GONE);
                line_two.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Area 1 highlights the area option. Every other value, 0 included, highlights unlimited.
        if (area == 1) {
            screening_area_unlimited.setBackgroundResource(R.color.transpant);
            screening_area.setBackgroundResource(R.drawable.boder_support);
        } else {
            screening_area_unlimited.setBackgroundResource(R.drawable.boder_support);
            screening_area.setBackgroundResource(R.color.transpant);
        }
        // One listener serves all seven controls, keyed by view id. Taps repeat the highlighting
        // of the initial switch and update screenSex or screenArea, but nothing reaches the caller
        // before confirmation.
        OnClickListener onClickListener = new OnClickListener() {
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.screening_sex_unlimited:
                        screening_sex_unlimited.setBackgroundResource(R.drawable.boder_support);
                        screening_man.setBackgroundResource(R.color.transpant);
                        screening_woman.setBackgroundResource(R.color.transpant);
                        line_one.setVisibility(View.GONE);
                        line_two.setVisibility(View.VISIBLE);
                        screenSex = 2;
                        break;
                    case R.id.screening_man:
                        screening_sex_unlimited.setBackgroundResource(R.color.transpant);
                        screening_man.setBackgroundResource(R.drawable.boder_support);
                        screening_woman.setBackgroundResource(R.color.transpant);
                        line_one.setVisibility(View.GONE);
                        line_two.setVisibility(View.GONE);
                        screenSex = 1;
                        break;
                    case R.id.screening_woman:
                        screening_sex_unlimited.setBackgroundResource(R.color.transpant);
                        screening_man.setBackgroundResource(R.color.transpant);
                        screening_woman.setBackgroundResource(R.drawable.boder_support);
                        line_one.setVisibility(View.VISIBLE);
                        line_two.setVisibility(View.GONE);
                        screenSex = 0;
                        break;
                    case R.id.screening_area:
                        screening_area_unlimited.setBackgroundResource(R.color.transpant);
                        screening_area.setBackgroundResource(R.drawable.boder_support);
                        screenArea = 1;
                        break;
                    case R.id.screening_area_unlimited:
                        screening_area_unlimited.setBackgroundResource(R.drawable.boder_support);
                        screening_area.setBackgroundResource(R.color.transpant);
                        screenArea = 0;
                        break;
                    case R.id.screening_confirmation:
                        // Only confirmation delivers the choice. Tapping man then area gives
                        // onBackLinstener(1, 1), while cancel discards the selection.
                        backLinstener.onBackLinstener(screenSex, screenArea);
                        popupWindow.dismiss();
                        break;
                    case R.id.screening_cancel: {
                        popupWindow.dismiss();
                        break;
                    }
                    default:
                        break;
                }
            }
        };

        screening_sex_unlimited.setOnClickListener(onClickListener);
        screening_man.setOnClickListener(onClickListener);
        screening_woman.setOnClickListener(onClickListener);
        screening_area_unlimited.setOnClickListener(onClickListener);
        screening_area.setOnClickListener(onClickListener);
        screening_confirmation.setOnClickListener(onClickListener);
        screening_cancel.setOnClickListener(onClickListener);
        popupWindow.setFocusable(true);
        // Shown below parent at its left edge, with no offset.
        popupWindow.showAsDropDown(parent);
        return popupWindow;
    }

    // Turns the numeric area id into text so the string overload can treat 0 as none. For example,
    // 0 becomes "0" and the stay line is hidden.
    public PopupWindow createlocation(Context mContext, View parent, String distance, long stayIn, boolean isHaveStayin) {
        return createlocation(mContext, parent, distance, "" + stayIn, isHaveStayin);
    }

    /**
     * 地图显示
     *
     * @return
     */
    public PopupWindow createlocation(Context mContext, View parent, String distance, String stayIn, boolean isHaveStayin) {
        layout = LayoutInflater.from(mContext).inflate(R.layout.pop_location, null);
        popupWindow = new PopupWindow(layout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.popwin_anim_from_self_right);
        textOne = (TextView) layout.findViewById(R.id.pop_location_distance);
        textTwo = (TextView) layout.findViewById(R.id.pop_location_stay_in);
        // A null or empty distance shows the unknown-distance label instead.
        if (distance == null || distance.equals("")) {
            textOne.setText("未知距离");
        } else {
            textOne.setText(distance);
        }
        // A null or "0" area id hides the stay line. Otherwise the id is looked up through the
        // city database helper and the returned area text is shown.
        if (stayIn == null || stayIn.equals("0")) {
            textTwo.setVisibility(View.GONE);
        } else {
            textTwo.setText(DBHelper.getInstance().getCityDBHelper().getArea(stayIn));
        }

        // When isHaveStayin is false the line is hidden, whatever stayIn holds.
        if (!isHaveStayin) {
            textTwo.setVisibility(View.GONE);
        }
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        layout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Uses the same outside-the-rectangle release rule as the comment bubble, applied
                // to pop_location.
                LinearLayout pop_support = (LinearLayout) layout.findViewById(R.id.pop_location);
                int width = pop_support.getWidth();
                int height = pop_support.getHeight();
                int layouttop = pop_support.getTop();
                int layoutbottom = layouttop + height;
                int layoutleft = pop_support.getLeft();
                int layoutright = layoutleft + width;
                int y = (int) event.getY();
                int x = (int) event.getX();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if ((y < layouttop) || (y > layoutbottom) || (x > layoutright) || (x < layoutleft)) {
                        popupWindow.dismiss();
                    }
                }
                return false;
            }
        });

        setOnKeyListener(layout, popupWindow);

        int width;
        // Measured so the content width is known before showing.
        layout.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        width = layout.getMeasuredWidth();
        // The offsets place the bubble left of parent with their tops aligned. With a content
        // width of 300, x -300 puts the bubble's right edge at parent's left edge, and y minus
        // parent's height lifts it from below parent up to parent's top.
        popupWindow.showAsDropDown(parent, -width, -parent.getHeight());
        return popupWindow;
    }

    // Label editor that posts the entered text itself through HttpUtil.commentAdd for rid.
    public PopupWindow creatEditPopWindow(final Context mContext, View parent, String text, final long rid, final BackLinstener backLinstener) {
        layout = LayoutInflater.from(mContext).inflate(R.layout.pop_edit_user_label, null);
        popupWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        // Any touch not taken by a child hides the keyboard and closes the window. etOne is read
        // at touch time, so it refers to the field assigned just below.
        layout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null) {
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(etOne.getWindowToken(), 0);
                    popupWindow.dismiss();
                }
                return false;
            }
        });
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        etOne = (EditText) layout.findViewById(R.id.user_label_edit);
        btnOne = (Button) layout.findViewById(R.id.user_label_ok);
        btnOne.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (etOne.getText().toString().equals("")) {
                    UIHelper.toast("请输入内容");
                } else {
                    // Sent with replied user 0 and an empty replyPoi, unlike the reply box.
                    HttpUtil.commentAdd(rid, 0L, "", etOne.getText().toString(), new OnFunctionListener(mContext) {
                        @Override
                        public void onSuccess(Object object) {
                            // On success the window closes before the caller is told, and the
                            // callback always carries (0, 0).
                            popupWindow.dismiss();
                            backLinstener.onBackLinstener(0, 0);
                        }
                    });
                }
            }
        });

        // The passed text goes onto the confirm button, not into the field.
        btnOne.setText(text);

        popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        return popupWindow;
    }

    /**
     * 查看大图
     */
    public PopupWindow creatShowBigImage(final Context mContext, View parent, final String path, boolean isDownLoad) {
        layout = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_show_big_image, null);
        popupWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        // Any touch on the layout that a child does not consume closes the viewer.
        layout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        photoView = (PhotoView) layout.findViewById(R.id.image);
        imgOne = (ImageView) layout.findViewById(R.id.big_image_download);
        imgTwo = (ImageView) layout.findViewById(R.id.big_image_close);
        // When isDownLoad is true, the image loads with displayBigImage and the download and close
        // icons are shown. When false, it loads with displayLocalImg and both icons are hidden.
        if (isDownLoad) {
            imgOne.setVisibility(View.VISIBLE);
            imgTwo.setVisibility(View.VISIBLE);
            ImageLoaderUtil.displayBigImage(photoView, path);
        } else {
            imgOne.setVisibility(View.GONE);
            imgTwo.setVisibility(View.GONE);
            ImageLoaderUtil.displayLocalImg(photoView, path);
        }
        imgOne.setOnClickListener(new OnClickListener() {

            @SuppressLint("HandlerLeak")
            @Override
            public void onClick(View v) {
                // A null path skips saving. Otherwise savePicture reports back through a new
                // MyHandler.
                if (path != null) {
                    ImageLoaderUtil.savePicture(mContext, path, new MyHandler());
                }
            }
        });
        imgTwo.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        // A tap on the photo itself also closes the viewer.
        photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                popupWindow.dismiss();
            }
        });
        popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        return popupWindow;
    }

    // Turns the save result into a toast: a message whose what is 0 counts as success, any other
    // value as failure. Built with no looper argument, it handles messages on the thread that
    // created it, which here is the one handling the click.
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                UIHelper.toast("图片保存成功！");
            } else {
                UIHelper.toast("图片保存失败！");
            }
        }

    }

    // Two-int callback shared by several popups. The filter panel sends (sex, area), the reply box
    // sends (isChange, 0) and the label editor sends (0, 0).
    public interface BackLinstener {
        void onBackLinstener(int sex, int area);
    }

    // First-use overlay. Type 1, 2 or 3 picks which guide image shows and which per-user flag in
    // the notice preferences is set to false.
    public PopupWindow creatFirstOpen(final Context context, View parent, int type) {
        layout = LayoutInflater.from(context).inflate(R.layout.pop_first_open, null);
        popupWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        // A click anywhere on the layout, or on either bottom image, closes the overlay.
        layout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        imgOne = (ImageView) layout.findViewById(R.id.first_open_record_first);
        imgTwo = (ImageView) layout.findViewById(R.id.first_open_home2_first);
        imgThree = (ImageView) layout.findViewById(R.id.first_open_home_first);
        imgFour = (ImageView) layout.findViewById(R.id.first_open_bottom);
        imgFive = (ImageView) layout.findViewById(R.id.first_open_bottom_2);
        OnClickListener l = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        };
        imgFour.setOnClickListener(l);
        imgFive.setOnClickListener(l);
        // Keys are the current user's id followed by a suffix, so each user gets a separate flag.
        // AppApplication.user must be non-null for types 1 to 3.
        SharedPreferences mShared = context.getSharedPreferences("notice", Activity.MODE_PRIVATE);
        SharedPreferences.Editor mEdit = mShared.edit();
        switch (type) {
            case 1: {
                imgOne.setVisibility(View.VISIBLE);
                imgTwo.setVisibility(View.GONE);
                imgThree.setVisibility(View.GONE);
                // If decoding the images runs out of memory, the flag is still written, in the
                // catch and again after it, so the guide counts as seen either way.
                try {
                    imgOne.setImageResource(R.drawable.first_open_3);
                    imgFour.setImageResource(R.drawable.first_open_5);
                } catch (OutOfMemoryError e) {
                    mEdit.putBoolean(AppApplication.user.getUserId() + "isFirstRecordList", false);
                    mEdit.commit();
                }
                mEdit.putBoolean(AppApplication.user.getUserId() + "isFirstRecordList", false);
                mEdit.commit();
                break;
            }
            // Type 2 shows imgFive in place of imgFour at the bottom.
            case 2: {
                imgFour.setVisibility(View.GONE);
                imgFive.setVisibility(View.VISIBLE);

                imgOne.setVisibility(View.GONE);
                imgTwo.setVisibility(View.VISIBLE);
                imgThree.setVisibility(View.GONE);
                try {
                    imgTwo.setImageResource(R.drawable.first_open_2);
                    imgFive.setImageResource(R.drawable.first_open_5);
                } catch (OutOfMemoryError e) {
                    mEdit.putBoolean(AppApplication.user.getUserId() + "isFirstHomeData", false);
                    mEdit.commit();
                }
                mEdit.putBoolean(AppApplication.user.getUserId() + "isFirstHomeData", false);
                mEdit.commit();
                break;
            }
            case 3: {
                imgOne.setVisibility(View.GONE);
                imgTwo.setVisibility(View.GONE);
                imgThree.setVisibility(View.VISIBLE);
                try {
                    imgThree.setImageResource(R.drawable.first_open_1);
                    imgFour.setImageResource(R.drawable.first_open_5);
                } catch (OutOfMemoryError e) {
                    mEdit.putBoolean(AppApplication.user.getUserId() + "isFirstHomeFragment", false);
                    mEdit.commit();
                }
                mEdit.putBoolean(AppApplication.user.getUserId() + "isFirstHomeFragment", false);
                mEdit.commit();
                break;
            }
            // Other types show the layout with its default images and write no flag.
            default:
                break;
        }

        // Shown only when ToolUtil.isBackground returns false. The window is returned either way.
        if (!ToolUtil.isBackground(context)) {
            popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
        return popupWindow;
    }

    /**
     * First-visit tip laid over the whole screen, just below parent (the title bar). Type 0 is the
     * Intersection screen's swipe tip. A tap anywhere closes it; the caller keeps the shown flag.
     */
    public PopupWindow createTips(int type, View parent) {
        // Uses parent's context rather than mContext and builds the views in code, with no layout
        // file.
        Context context = parent.getContext();
        LinearLayout tips = new LinearLayout(context);
        tips.setOrientation(LinearLayout.VERTICAL);
        // A translucent black backdrop over the whole window.
        tips.setBackgroundColor(0x99000000);
        tips.setGravity(Gravity.CENTER_HORIZONTAL);
        // Top padding is parent's height plus 40 dp. With a 150 px bar and 40 dp as 120 px, the
        // text starts 270 px down, below parent.
        tips.setPadding(0, parent.getHeight() + ToolUtil.Dp2Px(40), 0, 0);
        TextView text = new TextView(context);
        text.setTextColor(0xffffffff);
        text.setTextSize(18);
        text.setGravity(Gravity.CENTER);
        // Other types get an empty message but keep the confirm line.
        text.setText(type == 0 ? "向左或向右滑动卡片\n换一个与你有交集的人" : "");
        tips.addView(text);
        TextView ok = new TextView(context);
        ok.setTextColor(0xffffffff);
        ok.setTextSize(14);
        ok.setText("我知道了");
        ok.setPadding(0, ToolUtil.Dp2Px(20), 0, 0);
        tips.addView(ok);
        final PopupWindow tipsWindow = new PopupWindow(tips, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        // The window background is fully transparent, so the dimming comes only from the view.
        tipsWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // A click anywhere on the overlay, the confirm text included, closes it.
        tips.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                tipsWindow.dismiss();
            }
        });
        // Uses the same background check as creatFirstOpen.
        if (!ToolUtil.isBackground(context)) {
            tipsWindow.showAtLocation(parent, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
        return tipsWindow;
    }

    /**
     * 移除标签
     *
     * @param text     提示的内容
     * @param listener 确定的点击事件
     * @return
     */
    public PopupWindow createRemoveLabelPopWindow(String text, View.OnClickListener listener) {
        // Local layout and window leave the shared fields untouched. The dialog is returned
        // without being shown, for the caller to show.
        View layout = LayoutInflater.from(mContext).inflate(R.layout.pop_remove_label, null);
        final PopupWindow removeLabel = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        View remove_label = layout.findViewById(R.id.remove_label);
        TextView remove_label_text = (TextView) layout.findViewById(R.id.remove_label_text);
        remove_label_text.setText(text);
        // The confirm view goes to the caller's listener and does not dismiss on its own.
        remove_label.setOnClickListener(listener);
        // A touch that no child consumes closes the dialog.
        layout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (removeLabel != null) {
                    removeLabel.dismiss();
                }
                return false;
            }
        });
        ColorDrawable dw = new ColorDrawable(0x00000000);
        removeLabel.setBackgroundDrawable(dw);
        return removeLabel;
    }

    // Uses the same label-editor layout as creatEditPopWindow, but the confirm button goes to the
    // caller. Nothing is posted here, and the button keeps its layout text.
    public PopupWindow creatEditImagePopWindow(Context mContext, View parent, View.OnClickListener onClickListener) {
        layout = LayoutInflater.from(mContext).inflate(R.layout.pop_edit_user_label, null);
        popupWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        // etOne is read when the touch arrives, by which point it holds this layout's field.
        layout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null) {
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(etOne.getWindowToken(), 0);
                    popupWindow.dismiss();
                }
                return false;
            }
        });
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        etOne = (EditText) layout.findViewById(R.id.user_label_edit);
        btnOne = (Button) layout.findViewById(R.id.user_label_ok);
        btnOne.setOnClickListener(onClickListener);

        popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        return popupWindow;
    }

}
