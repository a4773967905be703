package cn.ellator.film.activity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ellator.film.DataApplication;
import cn.ellator.film.R;

/**
 * The template's bottom menu bar of four tabs. A selected tab takes the selected background; a
 * highlighted tab takes the highlight text colour.
 */
public class MenuHelper {

	private final Activity activity;

	private final DataApplication dataApplication;

	private View menuBar;

	private final TextView[] tabs = new TextView[4];

	public MenuHelper(Activity activity, DataApplication dataApplication) {
		this.activity = activity;
		this.dataApplication = dataApplication;
	}

	public void attach(ViewGroup parent) {
		menuBar = parent.findViewById(R.id.ellator_menu_bar_layout);
		tabs[0] = (TextView) parent.findViewById(R.id.ellator_menu_tab_first);
		tabs[1] = (TextView) parent.findViewById(R.id.ellator_menu_tab_second);
		tabs[2] = (TextView) parent.findViewById(R.id.ellator_menu_tab_third);
		tabs[3] = (TextView) parent.findViewById(R.id.ellator_menu_tab_fourth);
	}

	/**
	 * Takes back a tab press still in progress, so nothing of the bar stays pressed under a
	 * dialog.
	 */
	public void closeMenu() {
		if (menuBar != null) {
			menuBar.cancelLongPress();
		}
		for (TextView tab : tabs) {
			if (tab != null) {
				tab.setPressed(false);
			}
		}
	}

	public void resetTabs() {
		int normal = activity.getResources().getColor(R.color.ellator_menu_text_normal);
		for (TextView tab : tabs) {
			tab.setSelected(false);
			tab.setTextColor(normal);
		}
	}

	private void select(int index) {
		tabs[index].setSelected(true);
	}

	private void highlight(int index) {
		tabs[index].setTextColor(activity.getResources().getColor(R.color.ellator_menu_text_highlight));
	}

	public void selectFirstTab() {
		select(0);
	}

	public void selectSecondTab() {
		select(1);
	}

	public void selectThirdTab() {
		select(2);
	}

	public void selectFourthTab() {
		select(3);
	}

	public void highlightFirstTab() {
		highlight(0);
	}

	public void highlightSecondTab() {
		highlight(1);
	}

	public void highlightThirdTab() {
		highlight(2);
	}

	public void highlightFourthTab() {
		highlight(3);
	}
}
