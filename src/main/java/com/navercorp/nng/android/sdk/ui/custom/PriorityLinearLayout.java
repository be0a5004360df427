/*
 * Lays out children in a row and makes sure a single weighted child fits the width the other
 * children leave free. onMeasure first measures every visible child normally and adds up their
 * widths. It then re-measures the weighted child at exactly the smaller of its own width (with
 * margins) and the space that is left. With right gravity the children are scanned from last to
 * first, so when several children are weighted the leftmost one is squeezed; otherwise the
 * rightmost one is. gravityFlags mirrors the value given to setGravity and is read only by
 * onMeasure.
 */
package com.navercorp.nng.android.sdk.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

public class PriorityLinearLayout extends LinearLayout {
	public int gravityFlags;
	
	public PriorityLinearLayout(Context context) {
		super(context);
	}
	
	public PriorityLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public PriorityLinearLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
	    super.onLayout(changed, l, t, r, b);
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	   super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	   
	   
	   // Only setGravity calls made through this class's override update gravityFlags.
	   boolean rightGravity = (gravityFlags & Gravity.RIGHT) == Gravity.RIGHT ? true : false;
	   
	   View edgeView = null;
	   int edgeHeight = 0;
	   int restWidth = 0;
	   int maxHeight = 0;
	   int fullWidth = 0;
	   int ResultWidth = 0;
	   int myWidthSpec = MeasureSpec.getSize(widthMeasureSpec);
	   int availableWidth = myWidthSpec - getPaddingLeft() - getPaddingRight();
	   
	   int count = getChildCount();
	   if (rightGravity) {
		   for (int index = count - 1; index >= 0; index--) {
			   View child = getChildAt(index);
			   int visibility = child.getVisibility();
			   if (visibility == View.VISIBLE) {
				   measureChild(child, widthMeasureSpec, heightMeasureSpec);
				   
				   int width = child.getMeasuredWidth();
				   int height = child.getMeasuredHeight();
				   maxHeight = Math.max(maxHeight, height);
				   // fullWidth adds up bare measured widths without margins and is used later for
				   // this view's own width.
				   fullWidth += width;
				   
				   // The cast assumes LinearLayout.LayoutParams, which carries the margins and the
				   // weight read here.
				   LayoutParams params = (LayoutParams) child.getLayoutParams();
				   int outterWidth = width + params.leftMargin + params.rightMargin;
				   
				   // Unweighted children add their outer width to restWidth; each weighted child
				   // found replaces the earlier one, so only the last one scanned is squeezed.
				   if ( params.weight <= 0 ) {
					   restWidth += outterWidth;
				   } else {
					   ResultWidth = outterWidth;
					   edgeHeight  = height;
					   edgeView = child;
				   }
			   }
		   }
	   } else {
		   for (int index = 0; index < count; index++) {
			   View child = getChildAt(index);
			   int visibility = child.getVisibility();
			   if (visibility == View.VISIBLE) {
				   measureChild(child, widthMeasureSpec, heightMeasureSpec);
				   
				   int width = child.getMeasuredWidth();
				   int height = child.getMeasuredHeight();
				   maxHeight = Math.max(maxHeight, height);
				   fullWidth += width;
				   
				   LayoutParams params = (LayoutParams) child.getLayoutParams();
				   int outterWidth = width + params.leftMargin + params.rightMargin;
				   if ( params.weight <= 0 ) {
					   restWidth += outterWidth;
				   } else {
					   ResultWidth = outterWidth;
					   edgeHeight  = height;
					   edgeView = child;
				   }
			   }
		   }
	   }
	   
	   // the weighted child only gets the width the other children leave free
	   if (edgeView != null) {
		   // Example: 300 px available, unweighted children taking 200 px with margins, weighted
		   // child 150 px with margins gives min(100, 150) = 100 px; if it only needed 80 px it
		   // would keep 80 px.
		   int adjustedWith = Math.min(availableWidth - restWidth , ResultWidth );
		   edgeView.measure(MeasureSpec.makeMeasureSpec(adjustedWith, MeasureSpec.EXACTLY), 
				   			MeasureSpec.makeMeasureSpec(edgeHeight, MeasureSpec.EXACTLY));
	   }
	   
	   // Height is the tallest visible child plus vertical padding, but never less than the
	   // suggested minimum height.
	   int totalHeight = maxHeight + (getPaddingTop() + getPaddingBottom());
	   totalHeight = Math.max(totalHeight, getSuggestedMinimumHeight());
	    
	   // The width comes from the widths measured before the weighted child was squeezed, plus
	   // horizontal padding.
	   setMeasuredDimension(resolveSizeAndState(fullWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec, 0) | 0x40000000,
	            resolveSizeAndState(totalHeight, heightMeasureSpec, MeasureSpec.EXACTLY));
	}
	@Override
	public void setGravity(int gravity) {
		super.setGravity(gravity);
		// Stored so onMeasure knows which direction to scan the children in.
		this.gravityFlags = gravity;
	}
}
