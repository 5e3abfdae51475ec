package com.calmetra.wmc.store;

import android.text.TextUtils;

import com.dortatra.wcl.sdk.platform.PlatformService;
import com.calmetra.wmc.config.ConfigurationCache;
import com.calmetra.wmc.utils.AppUtils;

import java.util.HashMap;
import java.util.Map;

import obfuscated.AppModuleManager;

/**
 * Class that holds query Parameters.
 */
public abstract class StoreRequestParams
{
    /**
     * Method to return a default (most common) set of parameters.
     *
     * @see #buildParams(String, String)
     */
    public static Map<String, String> getDefaultParams()
    {
        // Both null, so the result never has productId or token.
        return buildParams(null, null);
    }

    /**
     * Method to return a set of basic store parameters of common usage. The output includes the following parameters:
     * <p>
     * <ul>
     * <li>platform
     * <li>version
     * <li>mcc
     * <li>mnc
     * <li>msisdn (optional)
     * <li>productId (optional)
     * <li>token (optional)
     * </ul>
     *
     * @param productId
     *            the product identity, passing null means that no identity exists.
     * @param token
     *            the token to send to the server. Optional.
     *
     * @return a dictionary with the parameters requested.
     *
     * @see #getDefaultParams()
     */
    public static Map<String, String> buildParams(String productId, String token)
    {
        String mcc = PlatformService.getMCC();
        String mnc = PlatformService.getMNC();

        Map<String, String> query = new HashMap<>();
        query.put("platform", "android");
        query.put("version", AppUtils.getVersionName());
        // An empty or null code is sent as "000" for mcc and "00" for mnc, so these keys are
        // always present.
        query.put("mcc", TextUtils.isEmpty(mcc) ? "000" : mcc);
        query.put("mnc", TextUtils.isEmpty(mnc) ? "00" : mnc);

        // msisdn is left out only when the Store module argument anonymous_request is true.
        if (!AppModuleManager.getInstance().getBooleanArgument("Store", "anonymous_request"))
        {
            query.put("msisdn", ConfigurationCache.INSTANCE.getPublicUserIdentity());
        }

        // Only null is skipped here, so an empty productId is still sent. token below is also
        // skipped when empty.
        if (productId != null)
        {
            // Add productId only if it exists
            query.put("productId", productId);
        }

        if (!TextUtils.isEmpty(token))
        {
            query.put("token", token);
        }

        // A new map is built on each call, so callers may add to it.
        return query;
    }
}
