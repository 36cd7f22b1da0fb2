package permissions;

/** ContextCompat.checkSelfPermission under another name. */
public class PermissionCheck extends compat.Permissions {
}
