/*
 * Renders a read-only, row-wrapping set of tag buttons in a RelativeLayout, with no add button and
 * no delete handling. It uses the same tag list, initialization flag and id-based layout rules as
 * the cloud view. drawTags is a no-op until the first global layout sets mInitialized and draws
 * once. After that, add and ClearTagsData only change the list and the caller must call drawTags,
 * while remove redraws by itself.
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
import android.widget.RelativeLayout;

import com.torbelio.voice.ui.R;
import com.solvifen.alaya.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class TagLinkView extends RelativeLayout {

    private static final int HEIGHT_WC = LayoutParams.WRAP_CONTENT;
    private static final int LAYOUT_WIDTH_OFFSET = 5;

    private static final int DEFAULT_TAG_LAYOUT_COLOR = Color.parseColor("#aa66cc");
    private static final int DEFAULT_TAG_TEXT_COLOR = Color.parseColor("#1a1a1a");
    private static final int DEFAULT_TEXT_SIZE = 14;
    private static final int DEFAULT_DELETABLE_TEXT_COLOR = Color.parseColor("#1a1a1a");

    private LayoutInflater mInflater;
    private Display mDisplay;

    private List<Tag> mTags = new ArrayList<>();
    private int mWidth;
    private int mHeight;
    /**
     * Set once on the first global layout; drawTags returns early before that.
     */
    private boolean mInitialized = false;
    private ViewTreeObserver mViewTreeObserber;

    private int mTagLayoutColor;
    private int mTagTextColor;
    private float mTagTextSize;
    private int mDeletableTextColor;
    private float mDeletableTextSize;
    private boolean mIsDeletable;

    public TagLinkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs, 0);
    }

    public TagLinkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs, defStyleAttr);
    }

    private void initialize(Context context, AttributeSet attrs, int defStyleAttr) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        WindowManager mWindowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        mDisplay = mWindowManager.getDefaultDisplay();

        mViewTreeObserber = getViewTreeObserver();
        // Fires the first draw after the first layout pass; later passes are ignored because of
        // the flag.
        mViewTreeObserber.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!mInitialized) {
                    mInitialized = true;
                    drawTags();
                }
            }
        });

        // Reads the TagCloudLinkView styleable, so both tag widgets share one attribute set; unset
        // attributes fall back to the constants above.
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

    public void add(Tag tag) {
        mTags.add(tag);
    }

    /**
     * Rebuilds every child from mTags, giving tags ids 1, 2 and so on in list order. Each tag is
     * placed RIGHT_OF id i-1 and top-aligned with the current row's first tag. When it no longer
     * fits, it goes BELOW that row anchor and becomes the new anchor.
     */
    public void drawTags() {
        if (!mInitialized) {
            return;
        }
        removeAllViews();
        float lastWidth =  getPaddingLeft() + getPaddingRight();
        int lastRow = 1;
        int i=1;
        for (Tag tag : mTags) {
            View tagView = mInflater.inflate(R.layout.tag_simple_label, null);
            tagView.setId(i);
            Button tagNameTv = (Button) tagView.findViewById(R.id.label_bt);
            tagNameTv.setText(tag.getText());

            LayoutParams llp = new LayoutParams(LayoutParams.WRAP_CONTENT, HEIGHT_WC);
            int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

            int l = DensityUtil.dp2px(15);

            tagView.measure(spec,spec);
            int measuredWidth = tagView.getMeasuredWidth();
            // Width with the 15dp margin counted on both sides; this is the amount the row total
            // grows by.
            int width =   measuredWidth+(l*2);
            if(mWidth<=width){
                int symmetricalMargin =  DensityUtil.dp2px(15);
                llp.setMargins(symmetricalMargin, 0, symmetricalMargin, 0);
            }else{
                llp.setMargins(l, 0, 0, 0);
            }

            // wrap to a new row when the tag no longer fits beside the previous one
            if (mWidth <= (lastWidth + measuredWidth + LAYOUT_WIDTH_OFFSET)) {
                // The fit test adds only the bare measured width plus the 5px slack, while
                // lastWidth grows by the margin-padded width. Example: with a 1000px view, a row
                // at 400px and a 300px tag, 400+300+5=705 fits beside the previous tag. With 45px
                // margins, the row total then becomes 790.
                llp.addRule(RelativeLayout.BELOW, lastRow);
                lastRow = i;
                lastWidth = getPaddingLeft() + getPaddingRight();
            } else {
                llp.addRule(RelativeLayout.ALIGN_TOP, lastRow);
                llp.addRule(RelativeLayout.RIGHT_OF, i-1);
            }
            lastWidth+=width;
            addView(tagView, llp);
            i++;
        }
    }

    /**
     * Empties the list without redrawing; call drawTags to drop the existing views.
     */
    public void ClearTagsData() {
        if(mTags!=null){
            mTags.clear();
        }
    }

    public List<Tag> getTags() {
        // Returns the live list, so edits through it affect the next draw.
        return mTags;
    }


    /**
     * Removes by index, then redraws; an out-of-range index makes List.remove throw
     * IndexOutOfBoundsException.
     */
    public void remove(int positin) {
        if(mTags!=null){
            mTags.remove(positin);
            this.drawTags();
        }
    }


}
