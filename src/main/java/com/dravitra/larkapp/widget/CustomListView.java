package com.dravitra.larkapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.Observable;
import java.util.Observer;

/**
 * Vertical LinearLayout whose children are built from an Adapter. Every data change recreates all
 * item views; no view is reused.
 */
public class CustomListView extends LinearLayout {


    public CustomListView(Context context) {
        super(context);
        init();
    }

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private final String TAG = CustomListView.class.getSimpleName();

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The size helpers below read each child's measured width and height, so the children are
        // measured against this view's own specs first.
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // With no children the view is 0x0 in every mode. When both modes are EXACTLY, the size
        // from super.onMeasure stands.
        if (getChildCount() == 0) {
            setMeasuredDimension(0, 0);
        } else if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) {
            int totleHeight = getTotleHeight();
            setMeasuredDimension(getMaxChildWidth(), totleHeight);
        } else if (heightMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(widthSize, getTotleHeight());
        } else if (widthMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(getMaxChildWidth(), heightSize);
        }
    }


    /**
     * Returns 0 when there are no children.
     */
    private int getMaxChildWidth() {
        int childCount = getChildCount();
        int maxWidth = 0;
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            if (childView.getMeasuredWidth() > maxWidth) {
                maxWidth = childView.getMeasuredWidth();
            }
        }
        return maxWidth;
    }

    /**
     * Children stack vertically, so their heights add up. Returns 0 for no children.
     */
    private int getTotleHeight() {

        int childCount = getChildCount();
        int totleHeight = 0;
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            totleHeight += childView.getMeasuredHeight();
        }
        return totleHeight;
    }

    /**
     * Adapters provide a binding from an app-specific data set to views that are displayed
     * within a {@link CustomListView}.
     *
     * @param <VH> A class that extends ViewHolder that will be used by the adapter.
     */
    public static abstract class Adapter<VH extends ViewHolder> {

        /**
         * Each adapter owns one observable, and every CustomListView showing the adapter registers
         * here.
         */
        private final AdapterDataObservable mObservable = new AdapterDataObservable();

        /**
         * Create a new {@link ViewHolder} which when viewed, represents the item
         * at the given position in the data set.
         *
         * @param parent   The CustomListView that this ViewHolder will be
         *                 contained within.
         * @param viewType The view type of the new View.
         * @return A new ViewHolder that holds a View of the given view type.
         */
        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        /**
         * Called by CustomListView to display the data at the specified position. This method
         * should update the contents of the {@link ViewHolder#itemView} to reflect the item at
         * the given position.
         *
         * @param holder   The ViewHolder which should be updated to represent the contents of the
         *                 item at the given position in the data set.
         * @param position The position of the item within the adapter's data set.
         */
        public abstract void onBindViewHolder(VH holder, int position);

        /**
         * Return the view type of the item at the specified position.
         *
         * <p>Returns 0 by default.</p>
         *
         * @param position position to query
         * @return integer value identifying the type of the view needed to represent the item at
         * <code>position</code>. Type codes need not be contiguous.
         */
        public int getItemViewType(int position) {
            return 0;
        }

        /**
         * Returns the total number of items in the data set held by the adapter.
         *
         * @return The total number of items in this adapter.
         */
        public abstract int getItemCount();

        /**
         * Create a ViewHolder for a position. <p> Note that this method will be called for every
         * item that can be presented. </p>
         *
         * @param parent   The view that this ViewHolder will be attached to.
         * @param viewType The view type that this ViewHolder should represent.
         * @return A ViewHolder that will represent items with the given view type.
         */
        private VH createViewHolder(ViewGroup parent, int viewType) {
            VH vh = onCreateViewHolder(parent, viewType);
            // Stamps the view type on the holder. A holder not created here keeps -1.
            vh.mItemViewType = viewType;
            return vh;
        }

        /**
         * Notify any registered observers that the data set has changed.
         *
         * <p>This event does not specify what about the data set has changed, forcing
         * any observers to assume that all existing items and structure may no longer be valid.</p>
         *
         */
        public final void notifyDataSetChanged() {
            // Observers run synchronously on the calling thread, and the observer in
            // CustomListView edits views, so call this on the main thread.
            mObservable.notifyObservers();
        }

        /**
         * Register a observer to listen for data change events.
         *
         * @param observer Observer to register
         * @see #unregisterAdapterDataObserver(Observer)
         */
        public void registerAdapterDataObserver(Observer observer) {
            // java.util.Observable ignores an observer that is already registered, so repeated
            // calls add it only once.
            mObservable.addObserver(observer);
        }

        /**
         * Unregister a previously registered observer that was being used to listen for data
         * change events.
         *
         * @param observer Observer to unregister.
         * @see #registerAdapterDataObserver(Observer)
         */
        public void unregisterAdapterDataObserver(Observer observer) {
            mObservable.deleteObserver(observer);
        }
    }

    /**
     * This also runs from the constructors, where no adapter is set yet. There it only fixes the
     * orientation and clears the children.
     */
    private void init() {
        setOrientation(VERTICAL);
        // Children are dropped first so a rebuild never keeps views from the previous data.
        // Adapter position i becomes child i.
        removeAllViews();
        if (mAdapter != null) {
            for (int i = 0; i < mAdapter.getItemCount(); i++) {
                int itemViewType = mAdapter.getItemViewType(i);
                ViewHolder viewHolder = mAdapter.createViewHolder(this, itemViewType);
                mAdapter.onBindViewHolder(viewHolder, i);
                addView(viewHolder.itemView);
            }
        }
    }

    /**
     * There is one instance per view, so register and unregister see the same object.
     */
    private Observer mmObserver = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            Log.d(TAG, "update: ");
            init();
            // New children need a new measure pass, and invalidate repaints them.
            requestLayout();
            invalidate();
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAdapter != null) {
            // Unregistering lets the adapter drop its reference to this view. After detaching,
            // setAdapter must be called again to show data.
            mAdapter.unregisterAdapterDataObserver(mmObserver);
        }
        mAdapter = null;
    }

    private Adapter mAdapter;

    /**
     * A null adapter throws at registration. This call only registers and requests layout;
     * children appear once the adapter calls notifyDataSetChanged().
     */
    public void setAdapter(Adapter adapter) {
        mAdapter = adapter;
        mAdapter.registerAdapterDataObserver(mmObserver);
        requestLayout();
    }

    public abstract static class ViewHolder {
        public final View itemView;
        /**
         * Stays -1 until the adapter's createViewHolder sets it.
         */
        int mItemViewType = -1;

        public ViewHolder(View itemView) {
            // Every holder must wrap a real view, because it is added as a child as-is.
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }
    }

    static class AdapterDataObservable extends Observable {
        @Override
        public void notifyObservers() {
            // java.util.Observable only notifies when its changed flag is set, and super clears
            // the flag afterwards. Without this call no observer would ever run.
            setChanged();
            super.notifyObservers();
        }
    }


}
