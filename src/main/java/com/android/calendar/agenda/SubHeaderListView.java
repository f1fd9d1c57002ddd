/*
 * Stacks a scrollable agenda list and a pinned header container, and keeps the container showing
 * the header view for the list position at the top. The adapter supplies header views by position,
 * and updateHeader caches them in a SparseArray and attaches them to the container.
 * HeaderScrollListener translates the container as the list scrolls and swaps the header when the
 * first visible position changes. reset and every adapter data change clear the cache and rebuild
 * the header from the list's current first visible position.
 */
package com.android.calendar.agenda;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.android.calendar.AllInOneActivity;
import com.android.calendar.CalendarStyleables;
import com.android.calendar.DayKeyMapper;
import com.hihonor.calendar.R;

import java.util.Optional;

/**
 * 自定义支持SubHeader的ListView
 */
public class SubHeaderListView extends FrameLayout {

    public static final int DEFAULT_VALUE = 0;

    // 记录头部的索引和滑动的距离用于计算
    private int currentPosition = 0;
	/**
	 * Vertical translation applied to headerContainer; 0 keeps it in place and negative values
	 * shift it up.
	 */
	private float headerOffset = 0;
    
    private OnSubHeaderScrollListener mHeaderScrollListener;
    
    // 头部内容布局，动态布局
    private FrameLayout headerContainer;
    
    // 记录当前显示的headerView的索引，用于显示悬停的位置
    private int headerPosition;
    
    // 列表显示空间，可滚动内容列表，不动态显示头部，列表布局
    private AgendaListView listView;
    
    // 缓存当前展示的头部view用于对比，避免频繁的查找更新头部
    private View currentView;
    
    // attachedview始终指向headercontainer中的view
    private View attachedView;
    
    // 缓存headerview
    private SparseArray<View> viewCache;
    
	private SubHeaderAdapter adapter;
	private int headerBackgroundColor;
	private Context context;

    /**
     * Only set and read through the static accessors; nothing in this class computes it.
     */
    private int subHeaderHeight;
	
	/**
	 * 子标题滚动监听
	 */
	public interface OnSubHeaderScrollListener {
		void onScrollStateChanged(int scrollState);
	}
	
	public SubHeaderListView(Context context) {
		this(context, null);
	}
	
	public SubHeaderListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	/**
	 * Reads the header background from the first attribute of the subheader styleable, using white
	 * when it is unset. It then inflates the layout into this view, so listView and
	 * headerContainer exist before the scroll listener is attached.
	 */
	public SubHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        
        TypedArray a = context.obtainStyledAttributes(attrs,
                                                    CalendarStyleables.subheader);

    	headerBackgroundColor = a.getColor(0,
    	                                    Color.WHITE);
        // A TypedArray must be recycled once it has been read.
        a.recycle();
        
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.subheader_layout, this, true);
        listView = (AgendaListView) findViewById(R.id.agenda_list);
        headerContainer = (FrameLayout) findViewById(R.id.header);
        
        listView.setOnPullListScrollListener(new HeaderScrollListener());
        viewCache = new SparseArray<>(0);
    }

    /**
     * 获取ListView
     * @return ListView
     */
    public AgendaListView getListView() {
    	return listView;
    }
    
    /**
     * Clearing attachedView and currentView forces updateHeader to reattach a header even if the
     * same view is requested again. Rebuilding starts from the list's first visible position.
     */
    public final void reset() {
		viewCache.clear();
		headerContainer.removeAllViews();
		attachedView = null;
		currentView = null;
		currentPosition = listView.getFirstVisiblePosition();
		updateHeader();
    }
    
    /**
     * 设置适配器
     */
    public void setAdapter(SubHeaderAdapter adapter) {
		// A null adapter is ignored, so any earlier adapter stays in place.
		if (adapter == null) {
			Log.e("SubHeaderListView", "the adapter is null");
			return;
		}
    	this.adapter = adapter;
    	
    	listView.setAdapter(adapter);
    	reset();
    	
    	// Each call registers a new observer. On any data change it drops the cached header views
    	// and rebuilds the header.
    	this.adapter.registerDataSetObserver(new DataSetObserver() {
    		@Override
    		public void onChanged() {
    	    	if (viewCache != null) {
    	    		viewCache.clear();
    	    	}
    			reset();
    		}
    	});
    	listView.setBackgroundColor(getResources().getColor(R.color.transparent));
    }
    
    /**
     * 设置监听器
     * @param l 监听器
     */
    public void setOnSubHeaderScrollListener(OnSubHeaderScrollListener l) {
    	mHeaderScrollListener = l;
    }
    
    /**
     * Package-private static accessors let other classes in this package read and change this
     * view's private state.
     */
    static AgendaListView getListView(SubHeaderListView view) {
        return view.listView;
    }

    static void setFirstVisiblePosition(SubHeaderListView view, int position) {
        view.currentPosition = position;
    }

    static SubHeaderAdapter getListAdapter(SubHeaderListView view) {
        return view.adapter;
    }

    static void updateSubHeader(SubHeaderListView view) {
        view.updateHeader();
    }

    static View getSubHeaderView(SubHeaderListView view) {
        return view.headerContainer;
    }

    static int getSubHeaderHeight(SubHeaderListView view) {
        return view.subHeaderHeight;
    }

    static void setSubHeaderHeight(SubHeaderListView view, int height) {
        view.subHeaderHeight = height;
    }

    static void setSubHeaderOffset(SubHeaderListView view, float offset) {
        view.headerOffset = offset;
    }

    /**
     * Applies the stored headerOffset to the container; setSubHeaderOffset alone does not move it.
     */
    static void applySubHeaderOffset(SubHeaderListView view) {
        if (view.headerContainer != null) {
            view.headerContainer.setTranslationY(view.headerOffset);
        }
    }

    static OnSubHeaderScrollListener getScrollStateListener(SubHeaderListView view) {
        return view.mHeaderScrollListener;
    }

    private void updateHeader() {
		// Nothing is shown for a missing or empty adapter, and the current header stays as it is.
		if (adapter == null || adapter.getCount() <= 0) {
			Log.e("SubHeaderListView", "adapter is null or itemCount <= 0 !");
		    return;
        }
        
        // On a cache miss the adapter is asked for the header and the result is cached, even when
        // it is null. SparseArray.get returns null for that entry, so a null header is requested
        // again next time.
        View childView = viewCache.get(currentPosition);
        if (childView == null) {
        	currentView = adapter.getHeaderView(currentPosition);
        	viewCache.put(currentPosition, currentView);
        } else {
        	currentView = childView;
        }
    	
		if (currentView == null) {
			Log.e("SubHeaderListView", "the mCurrentView is null");
			return;
		}

        // 如果当前还是同一个view，则不用处理
        if (currentView != attachedView) {
			// In AllInOneActivity with the festival background shown, the header is made
			// transparent and invisible. Otherwise, and in every other context, the view goes
			// through DayKeyMapper(1) and ColorBackgroundConsumer with headerBackgroundColor.
			if (context instanceof AllInOneActivity) {
			    AllInOneActivity allInOneActivity = (AllInOneActivity) context;
			    if (allInOneActivity.isFestivalBgShown()) {
					currentView.setBackgroundColor(android.graphics.Color.TRANSPARENT);
				 	currentView.setVisibility(View.INVISIBLE);
				} else {
					Optional.ofNullable(currentView)
						.map(new DayKeyMapper(1))
						.ifPresent(new ColorBackgroundConsumer(headerBackgroundColor));

					currentView.setVisibility(View.VISIBLE);
				}
		   	} else {
				Optional.ofNullable(currentView)
					.map(new DayKeyMapper(1))
					.ifPresent(new ColorBackgroundConsumer(headerBackgroundColor));
		   	}
		   	headerContainer.removeAllViews();
		
			// A view can have only one parent, and addView throws for a view that already has one,
			// so such a view is only logged. attachedView is still updated, so the same view is
			// not tried again.
			if (currentView.getParent() == null) {
		    	headerContainer.addView(currentView);
		    	// -getTop() cancels this view's own top offset; for example, a top of 40 gives a
		    	// translation of -40.
		    	headerOffset = -getTop();
	        	if (headerContainer != null) {
	        		headerContainer.setTranslationY(headerOffset);
	            }
	        } else {
	        	Log.e("SubHeaderListView", "the mCurrentView has Parent");
	        }
            attachedView = currentView;
        }
    }

    final class HeaderScrollListener implements PullListView.OnPullListScrollListener {
        final SubHeaderListView mSubHeaderListView = SubHeaderListView.this;

		/**
		 * 滚动监听
		 * @param view 控件
		 * @param scrollState 滚动状态
		 */
        public void onScrollStateChanged(PullListView view, int scrollState) {
        }

		/**
		 * 滚动监听、滚动处理
		 * @param view 控件
		 * @param firstVisibleItem 顶部可见条目
		 * @param visibleItemCount 可见的条目数量
		 * @param totalItemCount 总条目数
		 */
		public void onScroll(PullListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Scrolling above the header's position snaps the container back to offset 0.
            if (firstVisibleItem < currentPosition) {
            	headerOffset = 0;
            	if (headerContainer != null) {
            		headerContainer.setTranslationY(headerOffset);
                }
            } else {
            	// Converts the list index to an adapter position and adds one; for example,
            	// firstVisibleItem 5 with one list header view gives 5.
            	int firstVisiblePosition = firstVisibleItem + 1 - view.getHeaderViewsCount();
			if (adapter != null) {
				// The offset is the first child's top minus the list height minus this view's top;
				// a child top of -20, a list height of 800 and a top of 0 give -820. A missing
				// first child is handled only for item type 0, where the list's own top is used
				// instead.
				if (adapter.getItemViewType(firstVisibleItem) == 0) {
					if (view.getChildAt(0) == null) {
						headerOffset = view.getTop() - view.getHeight() - SubHeaderListView.this.getTop();
					} else {
						headerOffset = view.getChildAt(0).getTop() - view.getHeight() - SubHeaderListView.this.getTop();
					}
				} else {
					headerOffset = view.getChildAt(0).getTop() - view.getHeight() - SubHeaderListView.this.getTop();
				}
				if (headerContainer != null) {
					headerContainer.setTranslationY(headerOffset);
				}
			}
				// The header is swapped only when the computed position changes. This runs even
				// without an adapter, in which case updateHeader returns early.
				if (headerPosition != firstVisiblePosition) {
					headerPosition = firstVisiblePosition;
					currentPosition = headerPosition;
					updateHeader();
				}
            }
        }
    }

    /**
     * 适配器抽象类，需要继承并且实现
     */
    public static abstract class SubHeaderAdapter extends BaseAdapter {

		/**
		 * 获取headerview的抽象方法
		 * @param headerViewIndex 索引号
		 * @return headerView 视图
		 */
        public abstract View getHeaderView(int headerViewIndex);

        /**
         * Returns 1 for a row whose event info is a day head and 0 for other rows with event info.
         * It returns -1 for positions out of range or without event info.
         */
        @Override
        public final int getItemViewType(int position) {
			int i = 0;
            if (position < 0 || position >= getCount()) {
                return -1;
            }
            // Because of this cast, every subclass must be an AgendaListAdapter or this throws
            // ClassCastException.
            AgendaListAdapter listAdapter = (AgendaListAdapter) this;
            if (position >= 0) {
                if (listAdapter.getEventInfoForPosition(position) != null) {
                    if (listAdapter.getEventInfoForPosition(position).isSetDayHead()) {
                        i = 1;
                    }
                    return i;
                }
            }
            return -1;
        }
    }
}
