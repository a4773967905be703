package cn.ellator.film.Interface;

/**
 * 界面初始化的统一步骤：布局、控件、监听、数据
 */
public interface UiOperation {

	/** 布局资源id */
	int getLayoutResID();

	/** 初始化控件 */
	void initView();

	/** 初始化监听 */
	void initListener();

	/** 初始化数据 */
	void initData();
}
