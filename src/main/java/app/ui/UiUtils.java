package app.ui;

// ViewUtils under another name (GroupJoinAction, DeptPickerTask).
public abstract class UiUtils extends ViewUtils {
}
