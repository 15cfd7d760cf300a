package cn.calvito.theme.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Field;

/**
 * 自定义TabLayout，每个Tab平分宽度
 */
public class MyTabLayout extends TabLayout {
	public MyTabLayout(Context context) {
		super(context);
	}

	public MyTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void addTab(@NonNull Tab tab, int position, boolean setSelected) {
		super.addTab(tab, position, setSelected);
		// Every added tab is adjusted right away, so all tabs share the width equally.
		setTab(tab);
	}

	void setTab(Tab tab) {
		try {
			// Reads Tab's field "view" by reflection and expects it to hold a LinearLayout. If
			// the field is missing, the stack trace is printed and the tab keeps its default
			// width.
			Field fieldView = Tab.class.getDeclaredField("view");
			fieldView.setAccessible(true);
			LinearLayout tabView = (LinearLayout) fieldView.get(tab);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			// With weight 1 on every tab view, the row's width is split evenly.
			params.weight = 1;
			tabView.setLayoutParams(params);

		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}


}
