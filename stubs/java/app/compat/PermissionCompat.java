package app.compat;

/** ContextCompat.checkSelfPermission under another name. */
public class PermissionCompat extends compat.Permissions {
}
