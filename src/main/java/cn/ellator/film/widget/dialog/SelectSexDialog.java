/*
 * Lets the user pick one of two sexes through a pair of image toggles inside a BaseDialog, and
 * exposes the pick through getResult. The constructor marks the starting choice and wires the two
 * click handlers, which keep at most one image selected.
 */
package cn.ellator.film.widget.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import cn.ellator.film.R;

public class SelectSexDialog extends BaseDialog  {
    /**
     * These codes are shared by the sex argument and getResult, and 2 means neither image is
     * marked.
     */
    private static final int GIRL = 0;
    private static final int BOY = 1;
    private static final int NONE = 2;
	private View  contentView;
	private ImageView  boy;
	private  ImageView girl;
	private int result = NONE;
	public SelectSexDialog(Context context,int sex) {
		super(context);
		contentView = LayoutInflater.from(context)
				.inflate(R.layout.ellator_movie_modify_sex_dialog_content, null);
		boy = (ImageView) contentView.findViewById(R.id.radioButton1);
		girl = (ImageView) contentView.findViewById(R.id.radioButton2);
		setTitle("修改性别");
		
		if(sex == GIRL){
			girl.setSelected(true);
		}else if (sex == BOY){
			boy.setSelected(true);
		}
		// The passed value is kept as it is, so a sex other than 0 or 1 leaves both images
		// unselected and is returned unchanged until a click.
		this.result = sex;
		boy.setOnClickListener((new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				girl.setSelected(false);
				result = BOY;
				boy.setSelected(true);
			}
		}));
		
		girl.setOnClickListener((new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				boy.setSelected(false);
                result = GIRL;
				girl.setSelected(true);
			}
		}));
	}

	@Override
	public View createContentView() {
		return contentView;
	}
    
	public int getResult(){
		return result;
	}
	
}
