/* Stand-in for the database maker's locale-mapping utility: maps the database's character-set
 * names (as V$NLS_PARAMETERS reports NLS_CHARACTERSET) to Java character-set names, by table. */
package oracle.i18n.util;

import java.util.HashMap;

public class LocaleMapper
{
  /** Naming context of the name passed in: the database's own character-set names. */
  private static final int ORACLE = 1;

  private static final HashMap s_javaCharsets = new HashMap();

  private static final String[][] CHARSETS = {
    // Unicode
    {"AL32UTF8",        "UTF-8"},
    {"UTF8",            "UTF-8"},
    {"AL24UTFFSS",      "UTF-8"},
    {"AL16UTF16",       "UTF-16BE"},
    {"AL16UTF16LE",     "UTF-16LE"},
    // ASCII and Western European
    {"US7ASCII",        "US-ASCII"},
    {"WE8ISO8859P1",    "ISO-8859-1"},
    {"WE8ISO8859P15",   "ISO-8859-15"},
    {"WE8MSWIN1252",    "windows-1252"},
    {"WE8PC850",        "IBM850"},
    {"WE8PC858",        "IBM00858"},
    {"US8PC437",        "IBM437"},
    {"WE8MACROMAN8",    "x-MacRoman"},
    {"WE8MACROMAN8S",   "x-MacRoman"},
    {"WE8EBCDIC37",     "IBM037"},
    {"WE8EBCDIC500",    "IBM500"},
    {"WE8EBCDIC1047",   "IBM1047"},
    {"WE8EBCDIC1140",   "IBM01140"},
    {"WE8EBCDIC1148",   "IBM01148"},
    // Central and Eastern European, Baltic, Cyrillic
    {"EE8ISO8859P2",    "ISO-8859-2"},
    {"EE8MSWIN1250",    "windows-1250"},
    {"EE8PC852",        "IBM852"},
    {"SE8ISO8859P3",    "ISO-8859-3"},
    {"NEE8ISO8859P4",   "ISO-8859-4"},
    {"BLT8ISO8859P13",  "ISO-8859-13"},
    {"BLT8MSWIN1257",   "windows-1257"},
    {"BLT8PC775",       "IBM775"},
    {"CL8ISO8859P5",    "ISO-8859-5"},
    {"CL8MSWIN1251",    "windows-1251"},
    {"CL8KOI8R",        "KOI8-R"},
    {"CL8KOI8U",        "KOI8-U"},
    {"RU8PC866",        "IBM866"},
    // Greek, Turkish, Hebrew, Arabic, Vietnamese, Thai
    {"EL8ISO8859P7",    "ISO-8859-7"},
    {"EL8MSWIN1253",    "windows-1253"},
    {"WE8ISO8859P9",    "ISO-8859-9"},
    {"TR8MSWIN1254",    "windows-1254"},
    {"IW8ISO8859P8",    "ISO-8859-8"},
    {"IW8MSWIN1255",    "windows-1255"},
    {"AR8ISO8859P6",    "ISO-8859-6"},
    {"AR8MSWIN1256",    "windows-1256"},
    {"VN8MSWIN1258",    "windows-1258"},
    {"TH8TISASCII",     "TIS-620"},
    // Japanese, Korean, Chinese
    {"JA16SJIS",        "Shift_JIS"},
    {"JA16SJISTILDE",   "Shift_JIS"},
    {"JA16EUC",         "EUC-JP"},
    {"JA16EUCTILDE",    "EUC-JP"},
    {"KO16KSC5601",     "EUC-KR"},
    {"KO16MSWIN949",    "x-windows-949"},
    {"ZHS16CGB231280",  "GB2312"},
    {"ZHS16GBK",        "GBK"},
    {"ZHS32GB18030",    "GB18030"},
    {"ZHT16BIG5",       "Big5"},
    {"ZHT16MSWIN950",   "x-windows-950"},
    {"ZHT16HKSCS",      "Big5-HKSCS"},
    {"ZHT32EUC",        "x-EUC-TW"},
  };

  static {
    for (int i = 0; i < CHARSETS.length; i++)
      s_javaCharsets.put(CHARSETS[i][0], CHARSETS[i][1]);
  }

  /**
   * Maps a character-set name to the Java character-set name.
   * @param context naming context of charsetName; ORACLE (1) is the database's own names
   * @param charsetName the database character-set name, for example AL32UTF8
   * @return the Java character-set name, for example UTF-8, or null when the name is not known
   */
  public static String getJavaCharacterSet(int context, String charsetName)
  {
    if (context != ORACLE)
      throw new IllegalArgumentException("Unsupported naming context: " + context);
    return (String)s_javaCharsets.get(charsetName);
  }
}
