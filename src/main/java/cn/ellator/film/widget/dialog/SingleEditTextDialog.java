/*
 * Wraps one text field in a BaseDialog with a title from the caller. Callers adjust the field's
 * hint, text and input type and read the typed text with getInput.
 */
package cn.ellator.film.widget.dialog;

import android.content.Context;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import cn.ellator.film.R;

public class SingleEditTextDialog extends BaseDialog {
	private View contentView;
	private EditText input;
	
	public SingleEditTextDialog(Context context, String title) {
		super(context);
		contentView = LayoutInflater.from(getContext()).inflate(
				R.layout.ellator_movie_single_edit_text_dialog_content, null);
		input = (EditText) contentView.findViewById(R.id.input);
		// setFilters replaces the field's whole filter list, so this 30-character limit is the
		// only filter unless a later call changes it.
		InputFilter[]  filters = {new InputFilter.LengthFilter(30)};
		input.setFilters(filters);
		setTitle(title);
	}

	@Override
	public View createContentView() {
		return contentView;
	}
   
	public void setInputType(int type){
		input.setInputType(type);
	}
	public String getInput(){
		return input.getEditableText().toString();
	}
	
	public void setHintText(String hintStr){
		input.setHint(hintStr);
	}
	
	public void setText(String textStr){
		input.setText(textStr);
	}
	
}
