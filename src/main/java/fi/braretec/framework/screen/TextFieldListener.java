package fi.braretec.framework.screen;

public interface TextFieldListener {

	/***
	 * Calls when the text changes, either if its new contents are empty or
	 * something has been written or has otherwise changed
	 */
	public void onTextChanged();

	/***
	 * Calls when the tab key is pressed
	 */
	public void onEnter(TextField field);

	/***
	 * Calls when focus of the text field changes. When focused, the field is
	 * set to receive key events in place of the original input processor
	 * 
	 * @param focused
	 *            Whether the field has gained or lost focus
	 * @param field
	 *            The text field that triggered the call, same as where you add
	 *            the listener.
	 */
	public void onFocusChanged(boolean focused, TextField field);

}
