/*
 * Marks each line of a Windows batch script on its own: a line starting with "rem" becomes a
 * comment, a line starting with ':' a label, the first word a command keyword, and quoted strings
 * and %-variables are split out of the rest. markTokensImpl walks the characters with the current
 * token kind as its state and emits each run through addToken. Both of its returns give
 * Token.NULL, which fits supportsMultilineTokens returning false.
 */
package evritec;

import javax.swing.text.Segment;

import org.syntax.jedit.SyntaxUtilities;
import org.syntax.jedit.tokenmarker.Token;
import org.syntax.jedit.tokenmarker.TokenMarker;

public class BatchFileTokenMarker
extends TokenMarker
{
    public boolean supportsMultilineTokens()
    {
        return false;
    }

    public byte markTokensImpl(byte token, Segment line,
        int lineIndex)
    {
        char[] array = line.array;
        int offset = line.offset;
        int lastOffset = offset;
        // length is the end index in array, not a count, and lastOffset is where the pending, not
        // yet emitted run starts.
        int length = line.count + offset;

        // Check start of line
        if(SyntaxUtilities.regionMatches(true,line,offset,"rem"))
        {
            // The comparison ignores case, so "REM" and "Rem" also make the whole line a comment.
            addToken(line.count,Token.COMMENT1);
            return Token.NULL;
        }

loop:       for(int i = offset; i < length; i++)
        {
            int i1 = i+1;

            switch(token)
            {
            case Token.NULL:
                switch(array[i])
                {
                case ' ':
                    // Only the first space, before anything has been emitted, closes the leading
                    // word as the command; later spaces stay in the plain run. For "echo hi",
                    // "echo" is emitted as KEYWORD1 and " hi" stays pending.
                    if(lastOffset == offset)
                    {
                        addToken(i - lastOffset,Token.KEYWORD1);
                        lastOffset = i;
                    }
                    break;
                case '"':
                    // Text before the quote is flushed as plain, and the string token starts at
                    // the quote itself.
                    addToken(i - lastOffset, token);
                    token = Token.LITERAL1;
                    lastOffset = i;
                    break;
                case '%':
                    addToken(i - lastOffset,token);
                    lastOffset = i;
                    // With more than three characters left and no space two ahead, a variable runs
                    // to the closing '%'. Otherwise two characters, such as "%1", are marked, or
                    // the lone '%' that ends the line.
                    if(length - i > 3 && array[i+2] != ' ')
                        token = Token.KEYWORD2;
                    else
                    {
                        // In "echo %1 x" the '%' at index 5 has a space at index 7, so "%1"
                        // becomes a two-character KEYWORD2; in "echo %path%" it instead opens a
                        // variable that ends at the '%' at index 10.
                        addToken(Math.min(2,length - i),Token.KEYWORD2);
                        i = Math.min(i + 2,length);
                        lastOffset = i;
                    }
                    break;
                case ':':
                    if(i == offset)
                    {
                        // The label covers the whole line, and setting lastOffset to length leaves
                        // nothing for the final flush.
                        addToken(line.count,Token.LABEL);
                        lastOffset = length;
                        break loop;
                    }
                    break;
                }
                break;
            case Token.LITERAL1:
                if(array[i] == '"')
                {
                    // Measuring to i1 includes the closing quote, and plain text resumes after it.
                    addToken(i1 - lastOffset, token);
                    token = Token.NULL;
                    lastOffset = i1;
                }
                break;
            case Token.KEYWORD2:
                if(array[i] == '%')
                {
                    addToken(i1 - lastOffset, token);
                    token = Token.NULL;
                    lastOffset = i1;
                }
                break;
            default:
                throw new InternalError("Invalid state: "
                    + token);
            }
        }

        if(lastOffset != length)
        {
            // A string or variable still open at the line end is marked INVALID, as no state
            // reaches the next line; a line with no space, quote, '%' or label is one command
            // keyword.
            if(token != Token.NULL)
                token = Token.INVALID;
            else if(lastOffset == offset)
                token = Token.KEYWORD1;

            addToken(length - lastOffset, token);
        }

        return Token.NULL;
    }
}
