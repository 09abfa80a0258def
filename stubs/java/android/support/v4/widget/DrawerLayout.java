// Stand-in for android.support.v4.widget.DrawerLayout (support library, only served as an AAR): child 0 is the content, a child with a left/right layout_gravity is a drawer, shown or hidden at once.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {
	public interface DrawerListener {
		void onDrawerSlide(View drawerView, float slideOffset);

		void onDrawerOpened(View drawerView);

		void onDrawerClosed(View drawerView);

		void onDrawerStateChanged(int newState);
	}

	private DrawerListener listener;

	public DrawerLayout(Context context) {
		super(context);
	}

	public DrawerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DrawerLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setScrimColor(int color) {
		// no scrim is drawn
	}

	public void setDrawerListener(DrawerListener listener) {
		this.listener = listener;
	}

	@Override
	public void onViewAdded(View child) {
		super.onViewAdded(child);
		if (side(child) != 0)
			child.setVisibility(GONE);
	}

	/** Gravity.LEFT or Gravity.RIGHT for a drawer child, else 0. */
	private int side(View child) {
		if (indexOfChild(child) == 0 || !(child.getLayoutParams() instanceof LayoutParams))
			return 0;
		int h = absolute(((LayoutParams) child.getLayoutParams()).gravity);
		return h == Gravity.LEFT || h == Gravity.RIGHT ? h : 0;
	}

	private int absolute(int gravity) {
		return Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
	}

	private View findDrawer(int gravity) {
		for (int i = 1; i < getChildCount(); i++)
			if (side(getChildAt(i)) != 0 && side(getChildAt(i)) == absolute(gravity))
				return getChildAt(i);
		return null;
	}

	public boolean isDrawerOpen(int gravity) {
		View drawer = findDrawer(gravity);
		return drawer != null && drawer.getVisibility() == VISIBLE;
	}

	public void openDrawer(int gravity) {
		View drawer = findDrawer(gravity);
		// A gravity with no drawer child is ignored here and in closeDrawer, where the support
		// library's DrawerLayout throws IllegalArgumentException.
		if (drawer == null)
			return;
		drawer.setVisibility(VISIBLE);
		// measured now so the listener can read its width
		measureChildWithMargins(drawer, MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), 0,
				MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY), 0);
		if (listener != null) {
			listener.onDrawerSlide(drawer, 1f);
			listener.onDrawerOpened(drawer);
			// The state goes straight to 0, the library's STATE_IDLE, after one slide callback,
			// with no dragging or settling states as in the library's animated drawer.
			listener.onDrawerStateChanged(0);
		}
	}

	public void closeDrawer(int gravity) {
		View drawer = findDrawer(gravity);
		if (drawer == null)
			return;
		if (listener != null)
			listener.onDrawerSlide(drawer, 0f);
		drawer.setVisibility(GONE);
		if (listener != null) {
			listener.onDrawerClosed(drawer);
			listener.onDrawerStateChanged(0);
		}
	}
}
