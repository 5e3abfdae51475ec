package obfuscated;

/**
 * Status code and body text of one HTTP exchange. The message may be null.
 */
public class ServerResponse
{
    private int code;
    private String message;

    /**
     * Constructor
     * 
     * @param code Response code
     * @param message Message bundled with response
     */
    public ServerResponse(int code, String message)
    {
        this.code = code;
        this.message = message;
    }

    /**
     * Returns response code
     */
    public int getCode()
    {
        return code;
    }

    /**
     * Returns the response message
     */
    public String getMessage()
    {
        return message;
    }

    @Override
    public String toString()
    {
        return "ServerResponse [code=" + code + ", message=" + message + "]";
    }
}
