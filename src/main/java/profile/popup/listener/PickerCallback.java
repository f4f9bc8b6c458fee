/*
 * Empty marker type; PickerConfirmListener casts it to PickerCallbackImpl to reach the activity.
 */
package profile.popup.listener;

public interface PickerCallback {

}
