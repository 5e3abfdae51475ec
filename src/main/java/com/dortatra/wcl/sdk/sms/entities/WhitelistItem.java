/*
 * Holds a named pair of regular expressions and tests a message against them; match succeeds only
 * when the originator and the text each match their whole pattern, since String.matches requires a
 * full match.
 */
package com.dortatra.wcl.sdk.sms.entities;

public class WhitelistItem
{
    String name;
    String originatorRegex;
    String textRegEx;

    public String getName()
    {
        return name;
    }
    public void setName(String name)
    {
        this.name = name;
    }
    public String getOriginator()
    {
        return originatorRegex;
    }
    public void setOriginator(String originator)
    {
        this.originatorRegex = originator;
    }
    public String getText()
    {
        return textRegEx;
    }
    public void setText(String text)
    {
        this.textRegEx = text;
    }

    @Override
    public String toString() {
        return "WhitelistItem [name=" + name + ", originator=" + originatorRegex
                + ", text=" + textRegEx + "]";
    }

    public boolean match(String originator, String text)
    {
        boolean result = false;
        // A null originator or text gives false without ever reaching String.matches.
        if (originator != null && text != null)
        {
            result = originator.matches(originatorRegex) && text.matches(textRegEx);
        }

        return result;
    }
}
