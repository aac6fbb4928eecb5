/*
 * Sets up its layout manager from XML attributes and keeps a separate empty-state view in sync
 * with the adapter's item count. setAdapter moves a data observer from the old adapter to the new
 * one. Each change the observer hears, like setAdapter and setEmptyView themselves, calls
 * updateEmptyState, which swaps visibility between this list and the empty view and then fills the
 * empty view from the content given to setEmptyContent. Nothing is shown or hidden until both an
 * empty view and an adapter are set.
 */
package com.fenvovan.movetosdcard.utils.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.fenvovan.movetosdcard.R;

/**
 * A RecyclerView that supports three basic layouts: linear (0), grid (1)
 * and staggered (2), and shows an empty view when the adapter has no items.
 */
public class CustomRecyclerView extends RecyclerView {
    private Context context;



    /**
     * Reads no attributes and sets no layout manager, so a list built in code needs one set by the
     * caller before it can lay out items.
     */
    public CustomRecyclerView(Context context) {

        super(context);
        this.context = context;
    }

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CustomRecyclerView);
        int orientation = ta.getInt(R.styleable.CustomRecyclerView_recyclerOrientation, 0);
        int layoutType = ta.getInt(R.styleable.CustomRecyclerView_layoutType, 0);
        // The same count is used for both grid and staggered layouts whatever the scroll
        // direction; for example layoutType 1 with no span attribute gives a GridLayoutManager
        // with 3 spans.
        int horizontalSpanCount = ta.getInt(R.styleable.CustomRecyclerView_recyclerSpanCount, 3);
        if (!isInEditMode()) {
            int scrollOrientation;
            // Only 1 means horizontal; 0, the default, and any other value scroll vertically.
            switch (orientation) {
                case 0:
                    scrollOrientation = OrientationHelper.VERTICAL;
                    break;
                case 1:
                    scrollOrientation = OrientationHelper.HORIZONTAL;
                    break;

                default:
                    scrollOrientation = OrientationHelper.VERTICAL;
                    break;
            }
            LayoutManager layoutManager = null;
            // Unknown layout types fall back to a linear layout, the same as 0.
            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(context, scrollOrientation, false);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(context, horizontalSpanCount, scrollOrientation, false);
                    break;
                case 2:
                    layoutManager = new StaggeredGridLayoutManager(horizontalSpanCount, scrollOrientation);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(context, scrollOrientation, false);
                    break;
            }
            setLayoutManager(layoutManager);
            ta.recycle();
        }
    }


    @Override
    public void setAdapter(Adapter adapter) {
        // Unregistering first stops the old adapter's later changes from toggling this view's
        // empty state after the swap.
        Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(adapterObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(adapterObserver);
        }
        // Runs once right away so visibility matches the new adapter's current count; with a null
        // adapter it changes nothing and the previous visibility stays.
        updateEmptyState();
    }

    private View emptyView;
    /**
     * Only full changes, insertions and removals trigger an update; item-changed and moved
     * callbacks are not overridden, which is enough because they do not alter the item count.
     */
    private AdapterDataObserver adapterObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyState();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyState();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyState();
        }
    };

    /**
     * The view passed here must contain tvEmptyTitle, tvEmptyDescription, ivEmptyImage and
     * btnEmpty, because bindEmptyViews looks up all four.
     */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyState();
    }

    void updateEmptyState() {
        if (emptyView != null && getAdapter() != null) {
            // With 0 items the empty view becomes VISIBLE and this list GONE; with 5 items the
            // empty view is GONE and the list VISIBLE.
            boolean emptyViewVisible = getAdapter().getItemCount() == 0;
            emptyView.setVisibility(emptyViewVisible ? VISIBLE : GONE);
            if (emptyAltView != null) {
                emptyAltView.setVisibility(!emptyViewVisible ? VISIBLE : GONE);
            }
            setVisibility(emptyViewVisible ? GONE : VISIBLE);
            // Rebinds and restarts the animations on every update, even when the list has items
            // and the empty view is hidden.
            bindEmptyViews();
        }
    }

    private String emptyTitle;
    private String emptyDescription;
    private String emptyButtonText;
    private int emptyImageRes;
    CustomButton emptyButton;
    OnClickListener emptyClickListener;
    private View emptyAltView;

    public void setEmptyContent(String title, String description, String buttonText, int emptyImageRes, OnClickListener emptyClickListener) {
        this.emptyTitle = title;
        this.emptyDescription = description;
        this.emptyButtonText = buttonText;
        this.emptyImageRes = emptyImageRes;
        this.emptyClickListener = emptyClickListener;
        // When the empty view is hidden the values are only stored, and the next updateEmptyState
        // binds them.
        if (emptyView != null && emptyView.getVisibility() == View.VISIBLE) {
            bindEmptyViews();
        }

    }

    public void setEmptyData(String title) {
        // The empty description and button text hide those views, image resource 0 hides the
        // image, and no click listener is kept.
        setEmptyContent(title, "", "", 0, null);
    }

    private void bindEmptyViews() {
        CustomTextView mTvEmptyTitle = emptyView.findViewById(R.id.tvEmptyTitle);
        CustomTextView mTvEmptyDescription = emptyView.findViewById(R.id.tvEmptyDescription);
        ImageView mEmptyImage = emptyView.findViewById(R.id.ivEmptyImage);
        emptyButton = emptyView.findViewById(R.id.btnEmpty);
        // Each view gets its own Animation instance loaded from the same zoom_in resource, so
        // every view runs its own animation.
        Animation emptyAnimation1 = AnimationUtils.loadAnimation(getContext(), R.anim.zoom_in);
        Animation emptyAnimation2 = AnimationUtils.loadAnimation(getContext(), R.anim.zoom_in);
        Animation emptyAnimation3 = AnimationUtils.loadAnimation(getContext(), R.anim.zoom_in);
        Animation emptyAnimation4 = AnimationUtils.loadAnimation(getContext(), R.anim.zoom_in);

        // Each part is shown only when it has content: empty or null text hides a text view or the
        // button, and only a positive image resource shows the image.
        mTvEmptyDescription.setVisibility(TextUtils.isEmpty(emptyDescription) ? GONE : VISIBLE);
        mTvEmptyTitle.setVisibility(TextUtils.isEmpty(emptyTitle) ? GONE : VISIBLE);
        emptyButton.setVisibility(TextUtils.isEmpty(emptyButtonText) ? GONE : VISIBLE);
        mEmptyImage.setVisibility(emptyImageRes > 0 ? VISIBLE : GONE);
        // Any exception while starting animations is printed and binding continues, so the texts
        // and listener below are still set.
        try {
            mTvEmptyTitle.startAnimation(emptyAnimation1);
            mTvEmptyDescription.startAnimation(emptyAnimation2);
            emptyButton.startAnimation(emptyAnimation4);
            if (mEmptyImage.getVisibility() == VISIBLE) {
                mEmptyImage.setImageResource(emptyImageRes);
                mEmptyImage.startAnimation(emptyAnimation3);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mTvEmptyTitle.setText(emptyTitle);
        mTvEmptyDescription.setText(emptyDescription);
        emptyButton.setText(emptyButtonText);
        if (mEmptyImage.getVisibility() == VISIBLE) {
            mEmptyImage.setImageResource(emptyImageRes);
            mEmptyImage.startAnimation(emptyAnimation3);
        }
        // The wrapper reads emptyClickListener when clicked, so a later setEmptyContent changes
        // the action without a rebind; the button shows only when button text is non-empty.
        emptyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyClickListener.onClick(v);
            }
        });


    }

}
