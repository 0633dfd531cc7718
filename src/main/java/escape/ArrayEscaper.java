package escape;

import java.util.Collections;
import java.util.HashMap;
import java.util.Objects;
import java.util.Set;

public final class ArrayEscaper extends BaseEscaper {
    public final char[][] replacements;
    public final int replacementCount;
    public final char safeMin;
    public final char safeMax;
    public final EscaperBuilder config;

    public ArrayEscaper(EscaperBuilder config, HashMap replacementMap, char safeChar) {
        super();
        this.config = config;
        Object table = EmptyArrays.emptyArrays;
        if (!replacementMap.isEmpty()) {
            table = new char[((Character) Collections.max(replacementMap.keySet())).charValue() + 1][];

            Set<Character> set = replacementMap.keySet();
            for (Character character : set) {
                ((char[][])table)[character.charValue()] = ((String)replacementMap.get(character)).toCharArray();
            }
        }
        this.replacements = (char[][])table;
        this.replacementCount = this.replacements.length;
        if(safeChar < '\u0000') {
            safeChar = '\u0000';
            this.safeMin = '\uFFFF';
        }
        else {
            this.safeMin = '\u0000';
        }

        this.safeMax = safeChar;
    }

    @Override
    public String escape(String base) {
        for(int i = 0; i < base.length(); ++i) {
            char ch = base.charAt(i);
            if((ch < this.replacementCount && this.replacements[ch] != null) || ch > this.safeMax || ch < this.safeMin) {
                int replaceLength = base.length();
                Object buffer = BufferPool.buffers.get();
                Objects.requireNonNull(buffer);
                int resultLength = 0;
                int bufferLen = ((char[])buffer).length;
                int index = 0;
                int replacedLen = index;
                for(; i < replaceLength; ++i) {
                    char[] chars = this.getReplacement(base.charAt(i));
                    if(chars != null) {
                        int diff = i - index;
                        int replaceNext = replacedLen + diff;
                        int tmpLen = replaceNext + chars.length;
                        if(((char[])buffer).length < tmpLen) {
                            bufferLen = (replaceLength - i) * 2 + tmpLen;
                            if(bufferLen < 0) {
                                throw new AssertionError("Cannot increase internal buffer any further");
                            }

                            char[] tmp = new char[bufferLen];
                            if(replacedLen > 0) {
                                System.arraycopy(((char[])buffer), 0, tmp, 0, replacedLen);
                            }

                            buffer = tmp;
                        }

                        if(diff > 0) {
                            base.getChars(index, i, ((char[])buffer), replacedLen);
                            replacedLen = replaceNext;
                        }

                        if(chars.length > 0) {
                            System.arraycopy(chars, 0, buffer, replacedLen, chars.length);
                            replacedLen = tmpLen;
                        }

                        index = i + 1;
                    }
                }

                // copy the unescaped rest of the input
                replaceLength -= index;
                if(replaceLength > 0) {
                    replaceLength += replacedLen;
                    if(((char[])buffer).length < replaceLength) {
                        bufferLen = replaceLength;
                        if(bufferLen < 0) {
                            throw new AssertionError("Cannot increase internal buffer any further");
                        }

                        char[] tmp = new char[bufferLen];
                        if(replacedLen > 0) {
                            System.arraycopy(((char[])buffer), 0, tmp, 0, replacedLen);
                        }

                        buffer = tmp;
                    }

                    base.getChars(index, base.length(), ((char[])buffer), replacedLen);
                    resultLength = replaceLength;
                }
                else {
                    resultLength = replacedLen;
                }

                return new String(((char[])buffer), 0, resultLength);
            }
        }

        return base;
    }

    public final char[] getReplacement(char character) {
        return character >= this.replacementCount ? null : this.replacements[character];
    }
}
