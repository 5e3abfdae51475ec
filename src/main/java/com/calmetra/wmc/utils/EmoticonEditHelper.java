package com.calmetra.wmc.utils;

import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.widget.EditText;

import com.calmetra.wmc.components.Emoticon;

import java.io.ByteArrayOutputStream;

/**
 * The Helper class for working with edittextboxes containing emoticons
 */
public class EmoticonEditHelper
{
    /**
     * Removes the last Emoticon symbol located before the cursor.
     *
     * @param et           The EditText that contains the text.
     * @param oldText      The old value of the text.
     * @param newText      The new value of the text.
     * @param selStart     A provided start bound when needed, otherwise, -1
     * @param selEnd       A provided end bound when needed, otherwise, -1
     * @param selectionPos The selection position. Will contain the new position after returning from execution.
     *
     * @return New text. If the emoticon was really removed, the text will be different from oldText.
     */
    public static String removeEmoticonBeforeCursor(EditText et, String oldText, String newText, int selStart, int selEnd,
                                                    IntHolder selectionPos)
    {
        // Validate arguments
        if (TextUtils.isEmpty(oldText) || TextUtils.isEmpty(newText))
        {
            // Only shortening edits of two non-empty texts are handled; otherwise newText is
            // returned unchanged.
            return newText;
        }
        if (newText.length() >= oldText.length())
        {
            return newText;
        }
        if (newText.equals(oldText))
        {
            return newText;
        }

        int match = -1;
        int matchEnd = -1;
        boolean matchHasAddedSpace = false;

        // Get the start & end of the search
        int viewPos = selectionPos.value + 1;
        // viewPos lies one past the selection. A selection of 10 gives a window of 3..11, clamped
        // at 0.
        int searchStart = viewPos - 8; // search at most 8 characters before the cursor
        if (searchStart <= 0)
        {
            searchStart = 0;
        }
        int searchEnd = viewPos;

        // Build the search range
        if (selStart != -1)
        {
            searchStart = selStart;
        }
        // selEnd can only widen the window past the cursor, never shrink it.
        if (selEnd != -1 && selEnd > viewPos)
        {
            searchEnd = selEnd;
        }

        searchStart = (searchStart < 0) ? 0 : searchStart;
        // Clamped so the substring calls below stay inside oldText.
        searchEnd = (searchEnd > oldText.length()) ? oldText.length() : searchEnd;

        // Search the section for emoticons
        TrieMatch<Emoticon> emoticonTrieMatch = null;
        if (searchStart <= searchEnd)
        {
            // Search the input before the cursor
            if (oldText.charAt(searchEnd - 1) == ' ' // Char before cursor is a space
                    && (searchEnd - 1 >= newText.length() || newText.charAt(searchEnd - 1) != ' ') // Either one of the spaces is different or if its the same then only one space
                    && (searchEnd - 1 >= searchStart))
            {
                // Look for an emoticon in the input string before the added space (ignoring Custom Emoticons)
                emoticonTrieMatch = EmoticonManager.getInstance().findEmoticon(oldText.substring(searchStart, searchEnd - 1));
                if (emoticonTrieMatch != null && !emoticonTrieMatch.value().isCustom())
                {
                    matchHasAddedSpace = true;
                }
                else
                {
                    emoticonTrieMatch = null;
                }
            }

            // Search whole text
            if (!matchHasAddedSpace)
            {
                // findEmoticon accepts only a match reaching the window end, so the emoticon must
                // sit right before the cursor.
                emoticonTrieMatch = EmoticonManager.getInstance().findEmoticon(oldText.substring(searchStart, searchEnd));
            }
        }

        if (null != emoticonTrieMatch)
        {
            // Convert relative emoticonTrieMatch location to absolute location in entire text
            match = emoticonTrieMatch.start() + searchStart;
            matchEnd = match + (emoticonTrieMatch.end() - emoticonTrieMatch.start());
            matchEnd = matchEnd > oldText.length() ? oldText.length() : matchEnd;
        }

        // Only handle the emoticon if it is shown as an image or there is no text view to check
        if (emoticonTrieMatch != null && (et == null || et.getText() == null || et.getText().getSpans(match, matchEnd, ImageSpan.class).length != 0))
        {
            // Nothing changes unless the match is shown as an image or no text view exists to
            // check.
            if (matchHasAddedSpace)
            {
                // Remove the emoticon image before the added space
                ImageSpan[] first1 = null;
                if (et != null && et.getText() != null)
                {
                    // Only the first image span from the match start to the new text end is
                    // removed.
                    first1 = et.getText().getSpans(match, newText.length(), ImageSpan.class);
                }

                if (first1 != null && first1.length > 0)
                {
                    et.getText().removeSpan(first1[0]);
                }
            }
            else
            {
                // Remove the emoticon from the old text
                byte[] firstText = oldText.substring(0, match).getBytes();
                byte[] secondText = oldText.substring(matchEnd, oldText.length()).getBytes();

                // This is oldText with match..matchEnd cut out, and the cursor moves to match. "hi
                // :)" with a match at 3..5 gives "hi ".
                ByteArrayOutputStream bos = new ByteArrayOutputStream(firstText.length + secondText.length);

                bos.write(firstText, 0, firstText.length);
                bos.write(secondText, 0, secondText.length);

                // Return an empty text when nothing is left
                if (bos.toByteArray().length == 0)
                {
                    selectionPos.value = 0;
                    newText = "";
                }
                else
                {
                    newText = new String(bos.toByteArray());
                    selectionPos.value = match;
                }
            }
        }

        return newText;
    }
}
