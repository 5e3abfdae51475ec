/*
 * Holds one plugin session row as read by PluginSessionStorage. Its session id and closed flag
 * drive updateNotifiedSessions. Title, subtitle, mime type, id and user id can be changed after
 * construction; the closed flag cannot.
 */
package com.dortatra.wcl.sdk.plugin.session;

public class SessionInfo {
   
    private String mSessionTitle;
    private String mSessionSubtitle;
    private String mMimeType;
    private String mSessionId;
    private String mUserId;
    private boolean mWasClosed;

    /**
     * wasClosed is optional and only its first value counts. For example, new SessionInfo(id,
     * user, t, s, m) gives false, and passing true, false gives true. A null array also gives
     * false.
     */
    public SessionInfo(String sessionId, String userId, String title, String subtitle, String mimeType, boolean... wasClosed) {
        mSessionTitle = title;
        mSessionSubtitle = subtitle;
        mMimeType = mimeType;
        mSessionId = sessionId;
        mUserId = userId;
        mWasClosed = wasClosed != null && wasClosed.length > 0 ? wasClosed[0] : false;
    }

    public String getSessionTitle() {
        return mSessionTitle;
    }

    public void setSessionTitle(String sessionTitle) {
        this.mSessionTitle = sessionTitle;
    }

    public String getSessionSubtitle() {
        return mSessionSubtitle;
    }

    public void setSessionSubtitle(String sessionSubtitle) {
        this.mSessionSubtitle = sessionSubtitle;
    }

    public String getMimeType() {
        return mMimeType;
    }

    public void setMimeType(String mimeType) {
        this.mMimeType = mimeType;
    }
    
    public String getSessionId() {
        return mSessionId;
    }

    public void setSessionId(String SessionId) {
        this.mSessionId = SessionId;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String senderId) {
        this.mUserId = senderId;
    }

    /**
     * There is no setter, so this always returns the value fixed by the constructor.
     */
    public boolean wasClosed() {
        return mWasClosed;
    }

    @Override
    public String toString() {
        return "SessionInfo [mSessionTitle=" + mSessionTitle + ", mSessionSubtitle=" + mSessionSubtitle +
                ", mMimeType=" + mMimeType + ", mSessionId=" + mSessionId + ", mUserId=" + mUserId +
                ", mWasClosed=" + mWasClosed + "]";
    }

}
