// Stand-in for the billing library's purchase: no store here, so it only describes the item.
package billing;

import android.app.Activity;

import java.util.function.Consumer;

public class Purchase
{
    public enum Kind { INAPP }

    public enum Type { NonConsumable }

    public final String sku;
    public final Type type;
    public final Kind kind;

    Purchase(String sku, Type type, Kind kind)
    {
        this.sku = sku;
        this.type = type;
        this.kind = kind;
    }

    public static void launch(Activity activity, String sku, Type type, Kind kind, Consumer<Purchase> callback)
    {
        callback.accept(new Purchase(sku, type, kind));
    }
}
