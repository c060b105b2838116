// Stand-in for the push SDK (the push service and the device's permission dialog are not
// rebuilt): no dialog is shown, and the request hands the current state on at once.
package push;

public class Notifications
{
    private static final Notifications instance = new Notifications();

    public static boolean enabled;
    public boolean permission;

    public static Notifications get()
    {
        return instance;
    }

    public static void setEnabled(boolean value)
    {
        enabled = value;
    }

    public boolean getPermission()
    {
        return permission;
    }

    public void requestPermission(boolean fallbackToSettings, PermissionRequest request)
    {
        request.consumer.accept(permission ? PermissionState.GRANTED : PermissionState.DENIED);
    }
}
