/*
 * An item click in the avatar grid sets the chosen avatar number and image on
 * PersonalInfoMaintainActivity, then closes the avatar dialog if there is one.
 */
package cn.ellator.film.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * 个人资料: 在头像表里选一个头像. 表中前 24 个的头像号为 1..24, 其余为 204..224.
 */
public class AvatarItemClickListener implements AdapterView.OnItemClickListener {
	private final PersonalInfoMaintainActivity activity;

	public AvatarItemClickListener(PersonalInfoMaintainActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// For example, position 0 gives 1, position 23 gives 24, position 24 gives 204 and
		// position 44 gives 224.
		activity.imageNo = position < 24 ? position + 1 : position + 180;
		activity.avatarView.setImageResource(PersonalInfoMaintainActivity.headImage_layouts[position]);
		if (activity.avatarDialog != null) {
			activity.avatarDialog.dismiss();
		}
	}
}
