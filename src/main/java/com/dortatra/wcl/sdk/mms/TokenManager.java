package com.dortatra.wcl.sdk.mms;

import java.util.HashMap;

/**
 * Process-wide registry of TokenInfo keyed by token, with every access synchronized on the class.
 */
public class TokenManager {

	public static final long NO_TOKEN = -1;

	private static final String TAG = "TokenManager";
	private static final boolean LOCAL_LOGV = false;
	private static final HashMap<Long, TokenInfo> TOKEN_POOL = new HashMap<Long, TokenInfo>();
	/**
	 * Starts at 0, so the first generated token is 1. As long as this field is only changed
	 * through generateToken, it never produces NO_TOKEN.
	 */
	static public long currentToken;
	
	synchronized static public TokenInfo get(Long token) {
		return TOKEN_POOL.get(token);
	}
	
	/**
	 * Linear scan that returns the first match. With duplicate native ids, which entry comes back
	 * depends on HashMap iteration order.
	 */
	synchronized static public TokenInfo getByNativeId(String nativeMessageId) {
		if (nativeMessageId != null) {
			// TODO: Optimize this search.
			for (TokenInfo tinfo : TOKEN_POOL.values()) {
				if (nativeMessageId.equals(tinfo.getNativeMessageId())) {
					return tinfo;
				}
			}
    	}
		return null;
	}

	synchronized static public TokenInfo getByLocalId(String messageId) {
		if (messageId != null) {
			// TODO: Optimize this search.
			for (TokenInfo tinfo : TOKEN_POOL.values()) {
				String tinfoId = tinfo.getMessageId();
				if (messageId.equals(tinfoId)) {
					return tinfo;
				}
			}
		}
		return null;
	}
	
	/**
	 * Replaces any TokenInfo already stored under the same token.
	 */
	synchronized static public void put(Long token, TokenInfo tinfo) {
		TOKEN_POOL.put(token, tinfo);
	}

	synchronized static public void remove(Long token) {
		TOKEN_POOL.remove(token);
	}
	
	synchronized static public long generateToken(TokenInfo tokenInfo) {
		currentToken++;
		tokenInfo.setToken(currentToken);
		TOKEN_POOL.put(currentToken, tokenInfo);
		return currentToken;
	}
}
