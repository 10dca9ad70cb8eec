/*
 * Lays out a row-wrapping cloud of tag buttons inside a RelativeLayout, led by an add button whose
 * label shows the current tag count. Tags are queued with add and shown by drawTags, which
 * rebuilds every child view from mTags. drawTags does nothing until the first global layout sets
 * mInitialized and triggers the first draw. Children are positioned only through RelativeLayout
 * rules keyed on sequential view ids. When deletion is enabled and a listener is set, tapping a
 * tag's icon removes the tag, redraws, and reports it through OnTagListener. The add button asks
 * the listener for a new tag while fewer than five exist.
 */
package com.solvifen.alaya.tag;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torbelio.voice.ui.R;
import com.solvifen.alaya.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class TagCloudLinkView extends RelativeLayout implements View.OnClickListener{

    private static final int HEIGHT_WC = LayoutParams.WRAP_CONTENT;
    /**
     * Extra pixels of slack in the fit test in drawTags, so a tag wraps slightly before it would
     * exactly touch the right edge.
     */
    private static final int LAYOUT_WIDTH_OFFSET = 5;

    private static final int DEFAULT_TAG_LAYOUT_COLOR = Color.parseColor("#aa66cc");
    private static final int DEFAULT_TAG_TEXT_COLOR = Color.parseColor("#1a1a1a");
    private static final int DEFAULT_TEXT_SIZE = 14;
    private static final int DEFAULT_DELETABLE_TEXT_COLOR = Color.parseColor("#1a1a1a");

    private LayoutInflater mInflater;
    private Display mDisplay;

    private List<Tag> mTags = new ArrayList<>();
    /**
     * Last width reported by onSizeChanged; drawTags compares tag widths against it, so it is 0
     * until the view has been sized.
     */
    private int mWidth;
    private int mHeight;
    /**
     * Becomes true once, on the first global layout; until then drawTags returns immediately, so
     * tags added earlier are drawn at that first layout.
     */
    private boolean mInitialized = false;
    private ViewTreeObserver mViewTreeObserber;

    private int mTagLayoutColor;
    private int mTagTextColor;
    private float mTagTextSize;
    private int mDeletableTextColor;
    private float mDeletableTextSize;
    private boolean mIsDeletable;
    private OnTagListener onTagListener;

    public TagCloudLinkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs, 0);
    }

    public TagCloudLinkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs, defStyleAttr);
    }

    private void initialize(Context context, AttributeSet attrs, int defStyleAttr) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        WindowManager mWindowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        mDisplay = mWindowManager.getDefaultDisplay();

        mViewTreeObserber = getViewTreeObserver();
        // The listener stays registered, but the flag makes every callback after the first a
        // no-op; later redraws come only from explicit drawTags or remove calls.
        mViewTreeObserber.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!mInitialized) {
                    mInitialized = true;
                    drawTags();
                }
            }
        });

        // defStyleAttr is passed both as the default style attribute and as the default style
        // resource; any attribute left unset falls back to the constants above.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TagCloudLinkView, defStyleAttr, defStyleAttr);

        mTagLayoutColor = a.getColor(R.styleable.TagCloudLinkView_tag_layout_color, DEFAULT_TAG_LAYOUT_COLOR);
        mTagTextColor = a.getColor(R.styleable.TagCloudLinkView_tag_text_color, DEFAULT_TAG_TEXT_COLOR);
        mTagTextSize = a.getDimension(R.styleable.TagCloudLinkView_tag_text_size, DEFAULT_TEXT_SIZE);
        mIsDeletable = a.getBoolean(R.styleable.TagCloudLinkView_tag_is_deletable, false);
        mDeletableTextColor = a.getColor(R.styleable.TagCloudLinkView_tag_deletable_text_color, DEFAULT_TAG_TEXT_COLOR);
        mDeletableTextSize = a.getDimension(R.styleable.TagCloudLinkView_tag_deletable_text_size, DEFAULT_DELETABLE_TEXT_COLOR);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        mWidth = w;
        mHeight = h;
    }

    public int width() {
        return mWidth;
    }

    public int height() {
        return mHeight;
    }

    /**
     * Only appends to the list; call drawTags afterwards to show the tag once the view is
     * initialized.
     */
    public void add(Tag tag) {
        mTags.add(tag);
    }

    /**
     * Rebuilds all children from scratch. The add button gets id 1 and tags get ids 2, 3 and so
     * on, in list order. Each tag is either placed RIGHT_OF the previous id and top-aligned with
     * the current row's first view, or placed BELOW that row anchor, which then becomes the new
     * anchor.
     */
    public void drawTags() {
        if (!mInitialized) {
            return;
        }
        removeAllViews();
        LayoutParams llp = new LayoutParams(LayoutParams.WRAP_CONTENT, HEIGHT_WC);
        View mView = mInflater.inflate(R.layout.tag_add_bt,null);
        Button addBt = (Button) mView.findViewById(R.id.add_label_bt);
        addBt.setOnClickListener(this);
        addBt.setText(getResources().getString(R.string.release_av_add_label_updata_front)+mTags.size()+getResources().getString(R.string.release_av_add_label_updata_behind));
        // An UNSPECIFIED spec lets each inflated view report its natural size before it is added,
        // which the row-fitting arithmetic needs.
        int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mView.measure(spec,spec);
        int buttonWidth =   mView.getMeasuredWidth();
        int left = DensityUtil.dp2px(15);
        llp.setMargins(left , 0, 0, 0);
        mView.setId(1);
        addView(mView, llp);
        // Running width of the current row: padding plus the add button and its left margin, since
        // the button opens the first row.
        float lastWidth =  getPaddingLeft() + getPaddingRight()+buttonWidth+left;
        int lastRow = 1;
        int i=2;
        int lastTag=0;
        for (final Tag tag : mTags) {
            View tagView = mInflater.inflate(R.layout.tag_item_label, null);
            tagView.setId(i);
            Button tagNameTv = (Button) tagView.findViewById(R.id.label_bt);
            tagNameTv.setText(tag.getText());
            ImageView imageView = (ImageView) tagView.findViewById(R.id.delete_label_iv);
            if(mIsDeletable){
                // Captures the tag's list index at draw time; this stays in step with the list
                // because remove redraws and recaptures every index.
                final int position = lastTag;
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The tag is removed and the view redrawn before the listener is told, and
                        // nothing happens at all without a listener.
                        if(onTagListener!=null){
                            remove(position);
                            onTagListener.onTagDeleted(tag,position);
                        }
                    }
                });
            }else{
                imageView.setVisibility(GONE);
            }
            llp = new LayoutParams(LayoutParams.WRAP_CONTENT, HEIGHT_WC);
            int l = DensityUtil.dp2px(15);
            tagView.measure(spec,spec);
            // Footprint used for row fitting: the measured width plus 15dp counted on both sides.
            int width =   tagView.getMeasuredWidth()+(l*2);
            // A tag at least as wide as the whole view gets 15dp margins on both sides; any
            // narrower tag gets only a left margin.
            if(mWidth<=width){
                int symmetricalMargin =  DensityUtil.dp2px(15);
                llp.setMargins(symmetricalMargin, 0, symmetricalMargin, 0);
            }else{
                llp.setMargins(l, 0, 0, 0);
            }

            // wrap to a new row when the tag no longer fits beside the previous one
            if (mWidth <= (lastWidth + width + LAYOUT_WIDTH_OFFSET)) {
                // Example: with a 1000px view, a row already at 245px, and a 300px tag with 45px
                // margins (so it counts as 390): 245+390+5=640 fits, so the tag goes RIGHT_OF. The
                // next 390px tag gives 635+390+5=1030, so it wraps BELOW the row anchor and the
                // row width restarts from padding.
                llp.addRule(RelativeLayout.BELOW, lastRow);
                lastRow = i;
                lastWidth = getPaddingLeft() + getPaddingRight();
            } else {
                llp.addRule(RelativeLayout.ALIGN_TOP, lastRow);
                llp.addRule(RelativeLayout.RIGHT_OF, i-1);
            }
            lastWidth+=width;
            // lastTag is the list index handed to the delete callback. It is kept apart from the
            // view id i, which is offset by one for the add button.
            lastTag++;
            addView(tagView, llp);
            i++;
        }
    }

    /**
     * Returns the live backing list, so changes made through it show up on the next drawTags.
     */
    public List<Tag> getTags() {
        return mTags;
    }


    /**
     * Removes by index and redraws; an index outside the list makes List.remove throw
     * IndexOutOfBoundsException.
     */
    public void remove(int positin) {
        if(mTags!=null){
            mTags.remove(positin);
            this.drawTags();
        }
    }

    public void setOnTagListener(OnTagListener listener){
        this.onTagListener = listener;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.add_label_bt:
                addLabel();
                break;
        }
    }

    private void addLabel() {
        // Asks the listener to add a tag only while fewer than five tags exist; with no listener
        // the click does nothing.
        if(onTagListener!=null && getTags().size()<5){
            onTagListener.onTagAdd();
        }
    }



    public interface OnTagListener {
        void onTagDeleted(Tag tag, int position);
        void onTagAdd();
    }
}
