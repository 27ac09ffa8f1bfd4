/*
 * Callback that receives a single changed int value.
 */
package app.fragments;

public interface ValueListener {
	public void onValueChanged(int value);
}
