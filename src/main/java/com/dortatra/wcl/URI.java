package com.dortatra.wcl;

import android.text.TextUtils;

import java.io.Serializable;
import java.text.StringCharacterIterator;
import java.util.HashMap;
import java.util.Iterator;

/** Class URI represents a Uniform Resource Identifier (URI). */
public final class URI implements Serializable
{
    /**
     * Kept fixed so serialized instances stay readable after the class changes.
     */
    private static final long serialVersionUID = -8519702598720360970L;

    /**
     * Base parsing states.
     */
    private static enum ParseState { PSTATE_ALIAS, PSTATE_HEADERS, PSTATE_HOST, PSTATE_INITIAL, PSTATE_PASS, PSTATE_PORT, PSTATE_SCHEME, PSTATE_URIPARAMS, PSTATE_USERNAME, PSTATE_USERNAMEPARAMS }

    /**
     * Enumeration of the type of string representations a URI may produce.
     */
    public enum URIConversion { CONV_CLEAN, CONV_COMPLETE, CONV_ORIGINAL }

    private String          alias = "";
    private HashMap<String, String>   headers = new HashMap<String, String>();
    private String          host = "";
    private String          originalString = "";
    private HashMap<String, String>   parameters = new HashMap<String, String>();
    private String          password = "";
    private int             port = 0;
    private String          scheme = "";
    private String          username = "";
    private String          usernameClean = "";
    private String          usernameOriginal = "";
    private HashMap<String, String>   usernameParams = new HashMap<String, String>();

    private URI() { }

    /**
     * Creates a copy of the given instance.
     * @param uri the instance to copy.
     */
    public URI(URI uri)
    {
        // The maps are copied, so later changes to either instance's maps do not affect the other.
        // A null source map leaves this instance's empty map in place, so a copy never holds a
        // null map.
        alias           = uri.alias;
        if (uri.headers != null)
            headers     = new HashMap<String,String>(uri.headers);
        host            = uri.host;
        originalString  = uri.originalString;
        if (uri.parameters != null)
            parameters  = new HashMap<String,String>(uri.parameters);
        password        = uri.password;
        port            = uri.port;
        scheme          = uri.scheme;
        username        = uri.username;
        usernameOriginal = uri.usernameOriginal;
        usernameClean   = uri.usernameClean;
        if (uri.usernameParams != null)
            usernameParams = new HashMap<String,String>(uri.usernameParams);
    }

    /**
     * Constructor to create a new instance from an original string value.
     * @param uriText the original string value of the URI.
     */
    public URI(String uriText)
    {
        // A null argument fails on trim(). Blank text skips parsing and leaves every field empty.
        String trimmed = uriText.trim();
        if (!TextUtils.isEmpty(trimmed))
        {
            originalString  = trimmed;
            parse(originalString);
        }
    }

    /** Returns a copy of this URI. */
    @Override
    public URI clone()
    {
        // The private constructor skips parsing; every field, including the cached clean username,
        // is copied as is.
        URI uri = new URI();
        uri.alias           = this.alias;
        if (this.headers != null)
            uri.headers     = new HashMap<String,String>(this.headers);
        uri.host            = this.host;
        uri.originalString  = this.originalString;
        if (this.parameters != null)
            uri.parameters  = new HashMap<String,String>(this.parameters);
        uri.password        = this.password;
        uri.port            = this.port;
        uri.scheme          = this.scheme;
        uri.username        = this.username;
        uri.usernameOriginal = this.usernameOriginal;
        uri.usernameClean   = this.usernameClean;
        if (this.usernameParams != null)
            uri.usernameParams = new HashMap<String,String>(this.usernameParams);
        return uri;
    }

    /**
     * Compares another object to this instance.  The other object can be a string, a PhoneNumber
     * or a URI.  The other URI (or URI representation) should match all elements of this one in order
     * to be considered the same.
     * @param other the other object to compare to this instance.
     * @return true if the two objects are equal, false otherwise.
     */
    @Override
    public boolean equals(Object other)
    {
        // A String or PhoneNumber is parsed into a URI first. Text that fails to parse throws from
        // the URI constructor instead of yielding false. Any other type is never equal.
        boolean isEquals = false;
        if (this == other)
            isEquals = true;
        else if (other != null)
        {
            URI otherURI = null;
            if (other instanceof URI)
                otherURI = (URI)other;
            else if (other instanceof PhoneNumber)
                otherURI = new URI(other.toString());
            else if (other instanceof String)
                otherURI = new URI((String)other);
            if (otherURI != null)
                isEquals = URIUtils.compare(this, otherURI);
        }
        return isEquals;
    }

    /**
     * Compares another String object to this instance.  The other URI (or URI representation) should 
     * match all elements of this one in order to be considered the same.
     * @param other the other string to compare to this instance.
     * @return true if the two URIs are equal, false otherwise.
     */
    public boolean equals(String other)
    {
        // Parsing the string can throw IllegalArgumentException or NumberFormatException.
        return other == null ? false : URIUtils.compare(this, new URI(other));
    }

    /**
     * Compares another PhoneNumber object to this instance.  The other URI (or URI representation) 
     * should match all elements of this one in order to be considered the same.
     * @param other the other PhoneNumber to compare to this instance.
     * @return true if the two URIs are equal, false otherwise.
     */
    public boolean equals(PhoneNumber other)
    {
        return other == null ? false : URIUtils.compare(this, new URI(other.toString()));
    }

    /**
     * Compares another URI object to this instance.  The other URI (or URI representation) should 
     * match all elements of this one in order to be considered the same.
     * @param other the other URI to compare to this instance.
     * @return true if the two URIs are equal, false otherwise.
     */
    public boolean equals(URI other)
    {
        boolean isEquals = false;
        if (this == other)
            isEquals = true;
        else if (other != null)
            isEquals = URIUtils.compare(this, other);
        return isEquals;
    }

    /** Returns the alias of the URI. */
    public String getAlias()
    {
        return alias;
    }

    /** Returns the headers of the URI. */
    public HashMap<String,String> getHeaders()
    {
        // Returns the internal map, so changes to it alter this URI.
        return headers;
    }

    /** Returns the host of the URI. */
    public String getHost()
    {
        return host;
    }

    /** Returns the original string used in the instantiation of this instance. */
    public String getOriginalString()
    {
        return originalString;
    }

    /** Returns the URI parameters. */
    public HashMap<String,String> getParameters()
    {
        return parameters;
    }

    /** Returns the password for authentication. */
    public String getPassword()
    {
        return password;
    }

    /** Returns the port used in the URI. */
    public int getPort()
    {
        return port;
    }

    /** Returns the scheme of the URI. */
    public String getScheme()
    {
        return scheme;
    }

    /** Returns the username portion of the URI. */
    public String getUsername()
    {
        return getUsername(true);
    }

    /**
     * Version of method getUsername that returns a formatted version of the username according to the value of
     * the provided clean flag.
     * @param clean if true the username is returned in clean format, otherwise as it is stored.
     * @return the username value of the URI.
     */
    public String getUsername(boolean clean)
    {
        String username;
        if (clean)
        {
            // usernameClean caches the clean format. Empty means not computed yet, and the setters
            // below reset it. If the clean format itself is empty, it is recomputed on every call.
            if (usernameClean.isEmpty())
                usernameClean = PhoneNumberUtils.toCleanFormat(this.username);
            username = usernameClean;
        }
        else
            username = this.username;
        return username;
    }

    /** Returns the URI parameters of the username. */
    public HashMap<String,String> getUsernameParams()
    {
        return usernameParams;
    }

    /** Returns the hash of the cleaned representation of the URI. */
    @Override
    public int hashCode()
    {
        // Depends only on the clean form, so alias, password, port, URI parameters and headers
        // never change the hash.
        return formatClean().hashCode();
    }

    /**
     * Sets the alias.
     * @param alias the new alias.
     */
    public void setAlias(String alias)
    {
        this.alias = alias;
    }

    /**
     * Sets the header parameters of the URI.
     * @param headers the new URI header parameters.
     */
    public void setHeaders(HashMap<String,String> headers)
    {
        // Stores the reference without copying; later changes by the caller show up in this URI.
        this.headers = headers;
    }

    /**
     * Sets the host.
     * @param host the new host.
     */
    public void setHost(String host)
    {
        this.host = host;
    }

    /**
     * Sets the original string of the URI.
     * @param originalString the new original string.
     */
    public void setOriginalString(String originalString)
    {
        this.originalString = originalString;
    }

    /**
     * Sets the URI parameters.
     * @param parameters the new URI parameters.
     */
    public void setParameters(HashMap<String,String> parameters)
    {
        this.parameters = parameters;
    }

    /**
     * Sets the password.
     * @param password the new password.
     */
    public void setPassword(String password)
    {
        this.password = password;
    }

    /**
     * Sets the port.
     * @param port the new port.
     */
    public void setPort(int port)
    {
        this.port = port;
    }

    /**
     * Sets the scheme portion (e.g. sip) of the URI.
     * @param scheme the new scheme.
     */
    public void setScheme(String scheme)
    {
        this.scheme = scheme;
    }

    /**
     * Sets the username portion of the URI.  The given value is kept as the original username and its
     * unescaped form is stored as the username.
     * @param username the new username.
     */
    public void setUsername(String username)
    {
        this.usernameOriginal = username;
        this.username = URIUtils.UnescapeUri(username);
        this.usernameClean = "";
    }

    /**
     * Sets the username parameters (if any) of the URI.
     * @param params the new username parameters.
     */
    public void setUsernameParams(HashMap<String,String> params)
    {
        // Clears the cached clean username so the next getUsername(true) recomputes it.
        this.usernameParams = params;
        this.usernameClean = "";
    }

    /** Converts the URI into a string representation. */
    @Override
    public String toString()
    {
        // Returns an empty string rather than a partial form when the URI is not valid.
        return isValid() ? formatComplete() : "";
    }

    /**
     * Main parsing method for URI.
     * @param input the URI string to parse.
     */
    protected void parse(String input)
    {
        // Input that is a plain phone number skips the state machine. It becomes the username in
        // international or normalized form, and scheme and host come only from validateURI.
        if (PhoneNumberUtils.isValidNumber(originalString))
        {
            // The original string is a plain phone number
            if (URIUtils.isEnforceTelURIInternational())
                setUsername(PhoneNumberUtils.toInternationalFormat(originalString));
            else
                setUsername(PhoneNumberUtils.normalizeNumber(originalString));
            // An invalid result throws, so a constructed URI built from non-blank text is always
            // valid.
            URIUtils.validateURI(this);
            if (!isValid())
                throw new IllegalArgumentException("Invalid phone number: " + originalString);
        }
        else
        {
            ParseState state = ParseState.PSTATE_INITIAL;
            // The parser is a character-driven state machine. Each state collects characters into
            // buffer until a delimiter commits the buffer to a field and switches state. The final
            // segment has no delimiter, so it is committed after the loop. This value must stay a
            // compile-time constant because it is used as a case label.
            final char separator = '<';
            StringBuilder buffer = new StringBuilder();
            boolean foundScheme = false;
            String key = "";
            String value = "";
            StringCharacterIterator it = new StringCharacterIterator(originalString);            
            do
            {
                switch (state)
                {
                    case PSTATE_ALIAS:
                        switch (it.current())
                        {
                            case '"':
                                alias = buffer.toString().trim();
                                buffer = new StringBuilder();
                                state = ParseState.PSTATE_SCHEME;
                                // Text between the closing quote and '<' is dropped. The iterator
                                // stops on '<', so the loop's next() starts the scheme on the
                                // character after it. Without a '<' it runs to the end and nothing
                                // after the alias is parsed.
                                while ((it.current() != separator) && (it.getIndex() != it.getEndIndex()))
                                    it.next();
                                break;
                            default:
                                buffer.append(it.current());
                                break;
                        }
                        break;
                    case PSTATE_INITIAL:
                        switch (it.current())
                        {
                            case '"':
                                state = ParseState.PSTATE_ALIAS;
                                break;
                            case ':':
                                foundScheme = true;
                                this.scheme = buffer.toString();
                                buffer = new StringBuilder();
                                state = ParseState.PSTATE_USERNAME;
                                break;
                            // Unquoted text before '<' becomes the alias, e.g. Name <sip:x@h>
                            // gives alias "Name".
                            case separator:
                                alias = buffer.toString().trim();
                                buffer = new StringBuilder();
                                state = ParseState.PSTATE_SCHEME;
                                break;
                            // With no scheme before '@', the text so far is the username and
                            // foundScheme stays false.
                            case '@':
                                this.username = buffer.toString();
                                buffer = new StringBuilder();
                                state = ParseState.PSTATE_HOST;
                                break;
                            default:
                                buffer.append(it.current());
                                break;
                        }
                        break;
                    case PSTATE_SCHEME:
                        switch (it.current())
                        {
                            case ':':
                                this.scheme = buffer.toString();
                                buffer = new StringBuilder();
                                state = ParseState.PSTATE_USERNAME;
                                break;
                            default:
                                buffer.append(it.current());
                                break;
                        }
                        break;
                    case PSTATE_USERNAME:
                        switch (it.current())
                        {
                            case ':':
                                this.username = buffer.toString();
                                buffer = new StringBuilder();
                                state = ParseState.PSTATE_PASS;
                                break;
                            case ';':
                                this.username = buffer.toString();
                                buffer = new StringBuilder();
                                state = ParseState.PSTATE_USERNAMEPARAMS;
                                break;
                            case '@':
                                this.username = buffer.toString();
                                buffer = new StringBuilder();
                                state = ParseState.PSTATE_HOST;
                                break;
                            // The closing bracket is skipped so it never ends up in the field
                            // being collected.
                            case '>':
                                break;
                            default:
                                buffer.append(it.current());
                                break;
                        }
                        break;
                    case PSTATE_USERNAMEPARAMS:
                        if (usernameParams == null)
                            usernameParams = new HashMap<String, String>();
                        switch (it.current())
                        {
                            case ':':
                                if (TextUtils.isEmpty(key))
                                    key = buffer.toString();
                                else
                                    value = buffer.toString();
                                buffer = new StringBuilder();
                                usernameParams.put(key, value);
                                state = ParseState.PSTATE_PASS;
                                key = value = "";
                                break;
                            case '?':
                                if (TextUtils.isEmpty(key))
                                    key = buffer.toString();
                                else
                                    value = buffer.toString();
                                buffer = new StringBuilder();
                                usernameParams.put(key, value);
                                state = ParseState.PSTATE_HEADERS;
                                key = value = "";
                                break;
                            case '@':
                                if (TextUtils.isEmpty(key))
                                    key = buffer.toString();
                                else
                                    value = buffer.toString();
                                buffer = new StringBuilder();
                                usernameParams.put(key, value);
                                state = ParseState.PSTATE_HOST;
                                key = value = "";
                                break;
                            // Only marks the end of the key; the value is taken from buffer when
                            // the parameter ends.
                            case '=':
                                key = buffer.toString();
                                buffer = new StringBuilder();
                                break;
                            // Ends one parameter. Without a preceding '=' the whole text becomes
                            // the key with an empty value, so ";npdi;a=b" gives {npdi="", a="b"}.
                            // A repeated key overwrites the earlier value. key and value are reset
                            // so the next parameter starts empty.
                            case ';':
                                if (TextUtils.isEmpty(key))
                                    key = buffer.toString();
                                else
                                    value = buffer.toString();
                                buffer = new StringBuilder();
                                usernameParams.put(key, value);
                                key = value = "";
                                break;
                            case '>':
                                break;
                            default:
                                buffer.append(it.current());
                                break;
                        }
                        break;
                    case PSTATE_PASS:
                        switch (it.current())
                        {
                            case ';':
                                this.password = buffer.toString();
                                buffer = new StringBuilder();
                                state = ParseState.PSTATE_URIPARAMS;
                                break;
                            case '?':
                                this.password = buffer.toString();
                                buffer = new StringBuilder();
                                state = ParseState.PSTATE_HEADERS;
                                break;
                            case '@':
                                this.password = buffer.toString();
                                buffer = new StringBuilder();
                                state = ParseState.PSTATE_HOST;
                                break;
                            case '>':
                                break;
                            default:
                                buffer.append(it.current());
                                break;
                        }
                        break;
                    case PSTATE_HOST:
                        switch (it.current())
                        {
                            case ':':
                                this.host = buffer.toString();
                                buffer = new StringBuilder();
                                state = ParseState.PSTATE_PORT;
                                break;
                            case ';':
                                this.host = buffer.toString();
                                buffer = new StringBuilder();
                                state = ParseState.PSTATE_URIPARAMS;
                                break;
                            case '?':
                                this.host = buffer.toString();
                                buffer = new StringBuilder();
                                state = ParseState.PSTATE_HEADERS;
                                break;
                            case '>':
                                break;
                            default:
                                buffer.append(it.current());
                                break;
                        }
                        break;
                    case PSTATE_PORT:
                        switch (it.current())
                        {
                            case ';':
                                // An empty or non-numeric port makes Integer.parseInt throw
                                // NumberFormatException, which leaves the constructor.
                                this.port = Integer.parseInt(buffer.toString());
                                buffer = new StringBuilder();
                                state = ParseState.PSTATE_URIPARAMS;
                                break;
                            case '?':
                                this.port = Integer.parseInt(buffer.toString());
                                buffer = new StringBuilder();
                                state = ParseState.PSTATE_HEADERS;
                                break;
                            case '>':
                                break;
                            default:
                                buffer.append(it.current());
                                break;
                        }
                        break;
                    case PSTATE_URIPARAMS:
                        if (parameters == null)
                            parameters = new HashMap<String, String>();
                        switch (it.current())
                        {
                            case '?':
                                if (TextUtils.isEmpty(key))
                                    key = buffer.toString();
                                else
                                    value = buffer.toString();
                                buffer = new StringBuilder();
                                parameters.put(key, value);
                                state = ParseState.PSTATE_HEADERS;
                                key = value = "";
                                break;
                            case '=':
                                key = buffer.toString();
                                buffer = new StringBuilder();
                                break;
                            case ';':
                                if (TextUtils.isEmpty(key))
                                    key = buffer.toString();
                                else
                                    value = buffer.toString();
                                buffer = new StringBuilder();
                                parameters.put(key, value);
                                key = value = "";
                                break;
                            case '>':
                                break;
                            default:
                                buffer.append(it.current());
                                break;
                        }
                        break;
                    case PSTATE_HEADERS:
                        if (headers == null)
                            headers = new HashMap<String, String>();
                        switch (it.current())
                        {
                            case '=':
                                key = buffer.toString();
                                buffer = new StringBuilder();
                                break;
                            // Both ';' and '&' separate headers here; an entry with an empty key
                            // is skipped.
                            case ';':
                            case '&':
                                if (TextUtils.isEmpty(key))
                                    key = buffer.toString();
                                else
                                    value = buffer.toString();
                                buffer = new StringBuilder();
                                if (!TextUtils.isEmpty(key))
                                    headers.put(key, value);
                                key = value = "";
                                break;
                            case '>':
                                break;
                            default:
                                buffer.append(it.current());
                                break;
                        }
                        break;
                    default:
                        break;
                }
            } while ((it.next() != StringCharacterIterator.DONE) && (it.current() != StringCharacterIterator.DONE));
            // foundScheme is set only by a ':' seen in the initial state, so this also runs for
            // the quoted and '<' alias forms. It runs before the final segment below is committed.
            if (!foundScheme)
                URIUtils.validateURI(this);
            // Commits the last segment, which had no terminating delimiter. In the alias and
            // scheme states the buffer is discarded.
            switch (state)
            {
                case PSTATE_HEADERS:
                    if (TextUtils.isEmpty(key))
                        key = buffer.toString();
                    else
                        value = buffer.toString();
                    if (!TextUtils.isEmpty(key))
                        headers.put(key, value);
                    break;
                case PSTATE_HOST:
                    this.host = buffer.toString();
                    break;
                case PSTATE_INITIAL:
                case PSTATE_USERNAME:
                    this.username = buffer.toString();
                    break;
                case PSTATE_PASS:
                    this.password = buffer.toString();
                    break;
                case PSTATE_PORT:
                    // The same NumberFormatException applies when the input ends in "host:" with
                    // no digits.
                    this.port = Integer.parseInt(buffer.toString());
                    break;
                case PSTATE_USERNAMEPARAMS:
                    if (TextUtils.isEmpty(key))
                        key = buffer.toString();
                    else
                        value = buffer.toString();
                    this.usernameParams.put(key, value);
                    break;
                case PSTATE_URIPARAMS:
                    if (TextUtils.isEmpty(key))
                        key = buffer.toString();
                    else
                        value = buffer.toString();
                    this.parameters.put(key, value);
                    break;
                default:
                    break;
            }

            // Special case for sip and sips schemes
            if ((scheme.equals("sip") || scheme.equals("sips")) && host.isEmpty() && !username.isEmpty())
            {
                setHost(username);
                username = "";
            }
            else
                setUsername(username);
            // Parsing never returns an invalid instance; the caller gets IllegalArgumentException
            // instead.
            if (!isValid())
                throw new IllegalArgumentException("Invalid URI: " + originalString);
        }
    }

    /**
     * Converts the URI object into a string representation.  The type of string representation returned
     * is based on the value of the passed format.
     * @param format the type of string representation to return.
     * @return the string representation of the URI.
     */
    public String toString(URIConversion format)
    {
        String uriText;
      
        switch (format)
        {
            case CONV_CLEAN:
                uriText = formatClean();
                break;
            case CONV_COMPLETE:
                uriText = formatComplete();
                break;
            case CONV_ORIGINAL:
            default:
                // The original string is empty for an instance built from blank text.
                uriText = originalString;
                break;
        }
      
        return uriText;
    }

    /** Returns the cleaned representation of the URI, used for comparison and hashing. */
    private final String formatClean()
    {
        String uri;
        
        // For this scheme the clean form is the username alone, with no host or context.
        if (scheme.equals("namek"))
            uri = username;
        else
        {
            StringBuilder buffer = new StringBuilder();
            String context = "";
            if ((usernameParams != null) && (usernameParams.containsKey("phone-context")))
                context = usernameParams.get("phone-context");
            
            // A numeric phone context is used when formatting the username for comparison
            if (PhoneNumberUtils.isValidNumber(context))
                buffer.append(PhoneNumberUtils.toComparisonFormat(username, context));

            // otherwise the username is formatted without context
            else
                buffer.append(PhoneNumberUtils.toComparisonFormat(username));

            // If the username is a phone number or the scheme is SMS/MMS based, return just the number
            if (PhoneNumberUtils.isValidNumber(username) || scheme.equals("sms") || scheme.equals("mms"))
                uri = buffer.toString();
            else
            {
                // username value is not a phone number, append the domain part
                if (buffer.length() != 0)
                    buffer.append("@");
                
                // There is a context, and it is not a phone number, use it as the domain
                if (!TextUtils.isEmpty(context) && (!PhoneNumberUtils.isValidNumber(context)))
                    buffer.append(context);
                
                // host is not specified, use default
                else if (TextUtils.isEmpty(this.host))
                    buffer.append(URIUtils.getDefaultHost());
                
                // Use the given host
                else
                    buffer.append(this.host);
                
                uri = buffer.toString();
            }
        }
        return uri;
    }

    /** Returns a completely "fully" formed representation of the URI, including the scheme and user/password parameters. */
    private final String formatComplete()
    {
        StringBuilder buffer = new StringBuilder();
        
        if (!TextUtils.isEmpty(alias))
        {
            buffer.append("\"");
            buffer.append(alias);
            buffer.append("\" ");
        }
        buffer.append("<");
        buffer.append(scheme);
        buffer.append(":");
        buffer.append(usernameOriginal);
        // An empty parameter value writes just the key, matching how parse stores a key without
        // '='.
        if ((usernameParams != null) && (!usernameParams.isEmpty()))
            for (String key : usernameParams.keySet())
            {
                buffer.append(";");
                buffer.append(key);
                String value = usernameParams.get(key);
                if (!TextUtils.isEmpty(value))
                {
                    buffer.append("=");
                    buffer.append(value);
                }
            }
        if (!TextUtils.isEmpty(password))
        {
            buffer.append(":");
            buffer.append(password);
        }
        if (!TextUtils.isEmpty(host))
        {
            if (!usernameOriginal.isEmpty() || ((usernameParams != null) && !usernameParams.isEmpty()) || !password.isEmpty())
                buffer.append("@");
            buffer.append(host);
            // Port 0 means no port, so it is omitted.
            if (port != 0)
            {
                buffer.append(":");
                buffer.append(port);
            }
        }
        if ((parameters != null) && (!parameters.isEmpty()))
            for (String key : parameters.keySet())
            {
                buffer.append(";");
                buffer.append(key);
                String value = parameters.get(key);
                if (!TextUtils.isEmpty(value))
                {
                    buffer.append("=");
                    buffer.append(value);
                }
            }
        // Headers are written as "?;k=v&;k2=v2". Order follows HashMap iteration, not input order.
        // An empty value writes the key alone.
        if ((headers != null) && (!headers.isEmpty()))
        {
            buffer.append("?");
            Iterator<String> it = headers.keySet().iterator();
            boolean hasNext;
            do
            {
                buffer.append(";");
                String key = it.next();
                buffer.append(key);
                String value = headers.get(key);
                if (!TextUtils.isEmpty(value))
                {
                    buffer.append("=");
                    buffer.append(value);
                }
                hasNext = it.hasNext();
                if (hasNext)
                    buffer.append("&");
            } while (hasNext);
        }
        buffer.append(">");
        return buffer.toString();
    }

    /**
     * Determines if the URI is valid: the scheme must be valid, a username is required unless the scheme is
     * sip or sips, and sip or sips URIs require a host.
     * @return true if the URI is valid, false otherwise.
     */
    public boolean isValid()
    {
        // Valid means a recognised scheme, a username unless the scheme is sip or sips, and for
        // sip or sips a non-empty host. For example "sip:u" with no host is invalid.
        return URIUtils.isValidScheme(scheme) && (!TextUtils.isEmpty(usernameOriginal) || scheme.equals("sip") || scheme.equals("sips")) && (!scheme.equals("sip") && !scheme.equals("sips") || !TextUtils.isEmpty(host));
    }
}
