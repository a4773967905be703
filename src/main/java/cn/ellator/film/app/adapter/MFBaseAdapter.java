/*
 * Abstract BaseAdapter base that adds a private selected-item index field.
 */
package cn.ellator.film.app.adapter;

import android.widget.BaseAdapter;

/**
 * 自定义的Adapter基类.
 */
public abstract class MFBaseAdapter extends BaseAdapter{
	
	private int selectItem; // 选中条目
	
}
