package obfuscated;

/*
 * Part of the stand-in for Google Play's in-app billing client (see BillingHelper2): the outcome
 * of a billing call, with the billing API's response codes. Play's billing service isn't on these
 * machines.
 */
public class IabResult
{
    static final int BILLING_RESPONSE_RESULT_OK = 0;
    static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;

    private final int response;
    private final String message;

    IabResult(int response, String message)
    {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess()
    {
        return response == BILLING_RESPONSE_RESULT_OK;
    }

    @Override
    public String toString()
    {
        return "IabResult: " + message + " (response: " + response + ")";
    }
}
