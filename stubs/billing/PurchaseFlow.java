// Stand-in for the billing library's purchase flow: no store here, so every purchase answers
// unpaid. Only a test's own call to setTestResult can make it answer otherwise.
package billing;

import android.app.Activity;
import android.util.Log;

import java.util.function.Consumer;

public class PurchaseFlow
{
    public enum Result { SUCCESS, NOT_PURCHASED, USER_CANCELED, BILLING_UNAVAILABLE }

    private static Result testResult = Result.NOT_PURCHASED;
    private static boolean logging = true;

    /** For tests only. */
    public static void setTestResult(Result result)
    {
        testResult = result;
    }

    public static void setLoggingEnabled(boolean enabled)
    {
        logging = enabled;
    }

    public static void start(Activity activity, Purchase purchase, Consumer<Result> callback)
    {
        if (logging)
            Log.d("billing", purchase.sku + ": " + testResult);
        callback.accept(testResult);
    }
}
