/*
 * Builds the header shown for one topic. Inflation binds the child views and decodes a default
 * placeholder image. After the icon's first layout, that placeholder is rescaled to the icon's
 * size. setSpacialClass fills the text fields from a SpacialTopicInfo and loads the topic icon
 * through Picasso, using the shared placeholder bitmap for both the placeholder drawable and the
 * target size. recycleBitmap frees that bitmap, so it must come after every other call on the
 * view.
 */
package com.seldato.tutu.widget.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.seldato.android.util.DrawableUtils;
import com.seldato.android.util.StringUtils;
import com.seldato.droid.tutu.R;
import com.seldato.tutu.image.ResizeTransform;
import com.seldato.tutu.model.SpacialTopic;

public class SpacialTopicHeadView extends LinearLayout {

    private TextView titleView;

    private TextView clickNumberView;
    private TextView commentNumberView;
    private TextView typeView;
    private TextView createTimeView;
    private TextView createSizeView;
    private TextView descView;

    private ImageView topicIcon;
    private Bitmap placeholderBitmap;

    private SpacialTopic.SpacialTopicInfo spacialTopic;

    /**
     * The cast only works when the root element of the layout is this class. With a null root, the
     * layout_ attributes of that element are not applied until the view is added to a parent.
     */
    public static SpacialTopicHeadView inflate(LayoutInflater inflater){
        return (SpacialTopicHeadView) inflater.inflate(R.layout.app_spacial_topic_head_layout,null);
    }

    public SpacialTopicHeadView(Context context) {
        this(context,null);
    }

    public SpacialTopicHeadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpacialTopicHeadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    void initViews() {
        // Decoded at the drawable's resource size, then replaced by a copy scaled to the icon in
        // updateIconBitmap.
        placeholderBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.spacial_topic_default_ic);

        titleView = findViewById(R.id.spacial_topic_title);
        clickNumberView = findViewById(R.id.spacial_topic_click_number);
        commentNumberView = findViewById(R.id.spacial_topic_comment_number);
        typeView = findViewById(R.id.spacial_topic_type);
        createTimeView = findViewById(R.id.spacial_topic_create_time);
        createSizeView=findViewById(R.id.spacial_topic_create_size);
        descView=findViewById(R.id.spacial_topic_desc);

        topicIcon = findViewById(R.id.spacial_topic_ic);
        // Resize the placeholder once the icon view has its final size
        topicIcon.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes the rescale run once, on the first global
                // layout only, and not on every later layout pass.
                topicIcon.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                updateIconBitmap();
            }
        });
    }


    /**
     * Requires placeholderBitmap to be non-null, so it must be called after inflation and before
     * recycleBitmap. Once the first layout has run, the placeholder matches the icon view's size,
     * so the downloaded image is resized to the same width and height.
     */
    public void  setSpacialClass(SpacialTopic.SpacialTopicInfo st){
        this.spacialTopic=st;
        synchronized (placeholderBitmap) {
            Drawable drawable = DrawableUtils.fromBitmap(getContext(), placeholderBitmap);
            Picasso.with(getContext())
                .load(st.iconUrl)
                .placeholder(drawable)
                .transform(new ResizeTransform(placeholderBitmap.getWidth(), placeholderBitmap.getHeight()))
                .into(topicIcon);
        }
        titleView.setText(st.title);

        // An empty type hides its view entirely, so it takes no space in the row.
        if (StringUtils.isEmpty(st.type)) {
            typeView.setVisibility(View.GONE);
        } else {
            typeView.setVisibility(View.VISIBLE);
            typeView.setText(st.type);
        }
        clickNumberView.setText(st.clickNumber);
        commentNumberView.setText(st.commentNumber);
        createTimeView.setText(st.createTime);
        createSizeView.setText("Size:" + st.size);
        // On API 24 and above, the two-argument fromHtml is used with legacy mode. Older releases
        // only have the one-argument form. If parsing throws anything, the raw description string
        // is shown unformatted.
        try {
            Spanned desc;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                desc = Html.fromHtml(st.desc, Html.FROM_HTML_MODE_LEGACY);
            } else {
                desc = Html.fromHtml(st.desc);
            }
            descView.setText(desc);
        }catch (Exception e){
            descView.setText(st.desc);
        }
    }

    /**
     * Swaps the placeholder for a copy scaled to the icon's current width and height. It is shown
     * directly only while no topic has been set; once one has, Picasso controls the icon's
     * content.
     */
    void updateIconBitmap(){
        synchronized (placeholderBitmap) {
            ResizeTransform resizeTransform=new ResizeTransform(topicIcon.getWidth(), topicIcon.getHeight());
            placeholderBitmap = resizeTransform.transform(placeholderBitmap);
            if (spacialTopic == null) {
                topicIcon.setImageBitmap(placeholderBitmap);
            }
        }
    }
    /**
     * After this call, placeholderBitmap is null, and the other methods of this view dereference
     * it.
     */
    public void recycleBitmap(){
        placeholderBitmap.recycle();
        placeholderBitmap=null;
        System.gc();
    }
}
