// Stand-in for the push SDK's permission request (the push service is not rebuilt).
package push;

import java.util.function.Consumer;

public class PermissionRequest
{
    final Consumer<PermissionState> consumer;

    private PermissionRequest(Consumer<PermissionState> consumer)
    {
        this.consumer = consumer;
    }

    public static PermissionRequest of(Consumer<PermissionState> consumer)
    {
        return new PermissionRequest(consumer);
    }
}
