/*
 * Shows one recommended post, built from a Newbie, inside a RelativeLayout that inflates
 * item_login_recomment into itself. Each constructor runs init(), which inflates the layout and
 * looks up the child views. setData then fills those views: avatar and picture through
 * ImageLoaderUtil, user name, content and a '#'-prefixed channel name. Content is hidden when it
 * is null or empty.
 */
package com.sytavo.jiaoji.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.bean.Newbie;
import com.sytavo.jiaoji.utils.ImageLoaderUtil;
import com.sytavo.jiaoji.utils.ToolUtil;

public class LoginRecommentItem extends RelativeLayout {
    private ImageView recomment_avatar;
    private TextView recomment_uname;
    private TextView recomment_content;
    private ImageView recomment_img;
    private TextView recomment_topic;
    private Newbie mNewbie;

    public LoginRecommentItem(Context context) {
        super(context);
        init();
    }

    public LoginRecommentItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoginRecommentItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Inflating with attachToRoot true adds the layout under this view, so the findViewById calls
     * below search it.
     */
    private void init() {
        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.item_login_recomment, this, true);
        recomment_avatar = (ImageView) findViewById(R.id.recomment_avatar);
        recomment_uname = (TextView) findViewById(R.id.recomment_uname);
        recomment_content = (TextView) findViewById(R.id.recomment_content);
        recomment_img = (ImageView) findViewById(R.id.recomment_img);
        recomment_topic = (TextView) findViewById(R.id.recomment_topic);
    }

    public void setData(Newbie newbie) {
        // newbie must be non-null, because every line below reads from it.
        mNewbie = newbie;
        ImageLoaderUtil.displayAvatar(recomment_avatar, mNewbie.getAvatarid(), 0);
        recomment_uname.setText(mNewbie.getUname());
        String content = mNewbie.getContent();
        // Null or empty content sets the view to GONE so it takes no space. Other content sets it
        // back to VISIBLE, so a view hidden by an earlier setData call shows again.
        if (content == null || content.equals("")) {
            recomment_content.setVisibility(GONE);
        } else {
            recomment_content.setVisibility(VISIBLE);
            recomment_content.setText(mNewbie.getContent());
        }
        // String concatenation turns the image ids into a String; a null value becomes the text
        // "null".
        ImageLoaderUtil.displayBgImageWithPicasso(recomment_img, "" + mNewbie.getImgIds());
        // A channel name "travel" is shown as "#travel".
        recomment_topic.setText("#" + mNewbie.getChannelname());

        Drawable replyDrawable = getResources().getDrawable(
                R.drawable.gy_nrlyicon_1);
        replyDrawable.setBounds(0, 0, ToolUtil.Dp2Px(15.0F), ToolUtil.Dp2Px(15.0F));

        Drawable likeDrawable = getResources().getDrawable(
                R.drawable.gy_nrxhicon_1);
        likeDrawable.setBounds(0, 0, ToolUtil.Dp2Px(15.0F), ToolUtil.Dp2Px(15.0F));

    }

}
