package com.callenia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在列表行里的GridView：按全部内容的高度显示，不自己滚动
 */
public class FishGridView extends GridView {

	public FishGridView(Context context) {
		super(context);
	}

	public FishGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FishGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Measured with the largest height allowed, so every row is laid out and the enclosing list
	 * scrolls instead.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
