package perm;

/** ContextCompat.checkSelfPermission under another name. */
public class PermissionChecks extends compat.Permissions {
}
