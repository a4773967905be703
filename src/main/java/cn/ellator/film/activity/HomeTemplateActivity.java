/*
 * Base activity with a fixed home layout. onCreate sets the home template, inflates the bottom
 * menu-bar and right-up popup stubs, and attaches their helpers to the root. On every resume the
 * tabs are reset and the first tab is selected and highlighted.
 */
package cn.ellator.film.activity;

import android.os.Bundle;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import cn.ellator.film.R;

public class HomeTemplateActivity extends AbstractTemplateActivity {
    protected MenuHelper menuHelper;
    protected RightMenuHelper rightMenuHelper;

    protected RelativeLayout contentLayout;
    protected ViewGroup rootLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ellator_home_template);
        rootLayout = (ViewGroup) findViewById(R.id.ellator_root);
        contentLayout = (RelativeLayout) findViewById(R.id.ellator_content);

        // 加载底部栏
        ViewStub se1 = (ViewStub) findViewById(R.id.ellator_menu_bar);
        // The stub is inflated before MenuHelper attaches, so the menu views already exist under
        // rootLayout.
        se1.inflate();
        menuHelper = new MenuHelper(this, dataApplication);
        menuHelper.attach(rootLayout);

        // 加载右上角弹出菜单
        RightMenuHelper rightMenuHelper;
        ViewStub se3 = (ViewStub) findViewById(R.id.ellator_right_up);
        se3.inflate();
        rightMenuHelper = new RightMenuHelper();
        // The field takes its value from the local before attach is called through it.
        this.rightMenuHelper = rightMenuHelper;
        this.rightMenuHelper.attach(rootLayout);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the first tab is always the one shown as
        // selected.
        menuHelper.resetTabs();
        menuHelper.selectFirstTab();
        menuHelper.highlightFirstTab();
    }

}
