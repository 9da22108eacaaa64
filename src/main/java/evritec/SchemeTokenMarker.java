package evritec;

import javax.swing.text.Segment;

import org.syntax.jedit.KeywordMap;
import org.syntax.jedit.tokenmarker.Token;
import org.syntax.jedit.tokenmarker.TokenMarker;

/**
 * Scheme token marker: ';' comments, strings, which may run over lines, the literals #t, #f and
 * #\c, and the special forms as keywords.
 */
public class SchemeTokenMarker extends TokenMarker
{
	public SchemeTokenMarker()
	{
		keywords = new KeywordMap(false);
		for (String form : FORMS)
			keywords.add(form, Token.KEYWORD1);
	}

	public byte markTokensImpl(byte token, Segment line, int lineIndex)
	{
		char[] array = line.array;
		int offset = line.offset;
		int lastOffset = offset;
		int length = line.count + offset;

loop:		for (int i = offset; i < length; i++)
		{
			char c = array[i];
			if (token == Token.LITERAL1)
			{
				// Inside a string only an unescaped quote matters.
				if (c == '\\')
					i++;
				else if (c == '"')
				{
					addToken(i + 1 - lastOffset, token);
					token = Token.NULL;
					lastOffset = i + 1;
				}
				continue;
			}
			switch (c)
			{
				case ';':
					addToken(i - lastOffset, token);
					addToken(length - i, Token.COMMENT1);
					lastOffset = length;
					break loop;
				case '"':
					addToken(i - lastOffset, token);
					token = Token.LITERAL1;
					lastOffset = i;
					break;
				default:
					if (isDelimiter(c))
						break;
					// A word: a literal starting with '#', a special form, or a plain name.
					int end = i + 1;
					if (c == '#' && end < length && array[end] == '\\')
						end += 2;
					while (end < length && !isDelimiter(array[end]))
						end++;
					end = Math.min(end, length);
					byte id = c == '#' ? Token.LITERAL2 : keywords.lookup(line, i, end - i);
					if (id != Token.NULL)
					{
						addToken(i - lastOffset, Token.NULL);
						addToken(end - i, id);
						lastOffset = end;
					}
					i = end - 1;
			}
		}
		if (lastOffset != length)
			addToken(length - lastOffset, token);
		// An unclosed string carries over to the next line.
		return token;
	}

	/**
	 * Ends a word: white space, parentheses, quotes and ';'.
	 */
	private static boolean isDelimiter(char c)
	{
		return Character.isWhitespace(c) || "()\"';`,".indexOf(c) != -1;
	}

	/** The special forms */
	private static final String[] FORMS = { "define", "define-syntax", "lambda", "let", "let*",
		"letrec", "if", "cond", "case", "else", "and", "or", "begin", "do", "set!", "quote",
		"quasiquote", "unquote", "delay", "syntax-rules" };

	/** The keywords of the marker */
	private KeywordMap keywords;
}
