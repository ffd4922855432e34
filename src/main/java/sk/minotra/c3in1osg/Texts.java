/*
 * Loads localised text from bundled resources. getString opens the string table in the language
 * folder picked by getLangDir, reads a pair count, then scans key and value pairs until the id
 * matches, reopening the resource on each call. getHashedString puts a Hashtable cache in front of
 * that scan. loadTextResource reads a whole resource into stringBuffer and then passes it through
 * fromUTF8.
 */
package sk.minotra.c3in1osg;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;


class Texts
{
        public StringBuffer stringBuffer = new StringBuffer();



        public final String STRING_BIN = "g.csr";

        final Hashtable hashedStrings = new Hashtable();

        Texts()
        {
        }

    /**
     * Decodes one-, two- and three-byte UTF-8 sequences by hand. Bytes below 128 are copied, 128
     * to 223 start a two-byte sequence and higher values a three-byte one. For example C3 A9 gives
     * (3 << 6) | 41 = 233, 'é'. nCount counts chars, so the result can be shorter than the byte
     * array.
     */
    String fromUTF8(byte[] ao)
    {
        int nLength = ao.length;
        char[] ach = new char[nLength];
        int nCount = 0;
        for(int i = 0; i < nLength; i++)
        {
            int nCharCode = ao[i] & 255;
            if (nCharCode >= 128)
            if (nCharCode < 224)
            {
                ach[nCount++] = (char)(((nCharCode & 31) <<6) | (ao[++i] & 63));
            } else
            {
                nCharCode = ((nCharCode & 15) << 12) | ((ao[++i] & 63) << 6) | (ao[++i] & 63);
                // skip the byte order mark
                if (nCharCode != 65279)
                ach[nCount++] = (char)nCharCode;
            }
            else
            {
                ach[nCount++] = (char)nCharCode;
            }
        }

        return new String(ach, 0, nCount);
    }

        private String getLangDir()
        {
                // The whole locale value goes into the path, so "de-DE" gives
                // "/assets/lang/de-DE/"; a value not starting with one of these six prefixes falls
                // back to "en".
                String str = X.singleton.getAppProperty("locale");
                boolean f = false;
                f = f | str.startsWith("de");
                f = f | str.startsWith("en");
                f = f | str.startsWith("es");
                f = f | str.startsWith("fr");
                f = f | str.startsWith("it");
                f = f | str.startsWith("pt");

                return f ? ("/assets/lang/" + str + "/") : ("/assets/lang/" + "en" + "/");
        }

        final boolean loadTextResource(String resName)
        {
                boolean loaded = false;
                InputStream is = null;
                stringBuffer.setLength(0);

        try
        {
            is = getClass().getResourceAsStream(resName);
            InputStreamReader isr = new InputStreamReader(is);
                        for (int ch = isr.read(); ch != -1;
                                ch = isr.read())
                        {
                                stringBuffer.append((char)ch);
                        }

                        loaded = true;

            System.gc();
        } catch (Throwable exe)
        {
        } finally {
                try {
                        if (is != null)
                                is.close();
                } catch (Throwable e) {}
        }

        // The text that was read is turned back into bytes and decoded with fromUTF8, and the
        // result replaces the buffer content.
        String tmpString = fromUTF8(stringBuffer.toString().getBytes());
        stringBuffer.setLength(0);
        stringBuffer.append(tmpString);

                System.gc();
                return loaded;
        }

        final String getString(String id)
        {
                DataInputStream dis;
                InputStream is = null;
                String key;
                String value;

                try
                {
                        is = getClass().getResourceAsStream(getLangDir() + STRING_BIN);
                        dis = new DataInputStream(is);
                        // Number of key and value pairs that follow.
                        int i = dis.readInt();
                        for (; i > 0; i--)
                        {
                                key = dis.readUTF();
                                value = dis.readUTF();

                                // The first matching key wins and its value is trimmed; an unknown
                                // id or a read error gives null.
                                if (key.equals(id)) {
                                        return value.trim();
                                }
                        }
                } catch (Throwable e) {
                } finally {
                        try {
                                if (is != null)
                                        is.close();
                        } catch (Throwable e) {}

                }
                return(null);
        }

        final String getHashedString(String id) {

                String value;
                if (hashedStrings.containsKey(id)) {
                        return (String)hashedStrings.get(id);
                }

                value = getString(id);
                // Only found values are cached, so an unknown id scans the file again on every
                // call.
                if (value != null) {
                        hashedStrings.put(id, value);
                }

                return value;
        }
}
