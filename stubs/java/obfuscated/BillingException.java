package obfuscated;

/*
 * Part of the stand-in for Google Play's in-app billing client (see BillingHelper2): a billing
 * call that could not be made. Play's billing service isn't on these machines.
 */
public class BillingException extends Exception
{
    BillingException(String message)
    {
        super(message);
    }
}
