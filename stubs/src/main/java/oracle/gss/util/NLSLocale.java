/* Stand-in for the database maker's NLS locale utility: maps a Java locale to the database's
 * NLS_LANGUAGE and NLS_TERRITORY names (for example en_US -> AMERICAN / AMERICA,
 * zh_TW -> TRADITIONAL CHINESE / TAIWAN), by table. */
package oracle.gss.util;

import java.util.HashMap;
import java.util.Locale;

public class NLSLocale
{
  // language_COUNTRY or language -> NLS language
  private static final String[][] LANGUAGES = {
    {"en",    "AMERICAN"},
    {"en_GB", "ENGLISH"},
    {"en_IE", "ENGLISH"},
    {"en_AU", "ENGLISH"},
    {"en_NZ", "ENGLISH"},
    {"en_ZA", "ENGLISH"},
    {"ar",    "ARABIC"},
    {"bg",    "BULGARIAN"},
    {"bn",    "BENGALI"},
    {"ca",    "CATALAN"},
    {"cs",    "CZECH"},
    {"da",    "DANISH"},
    {"de",    "GERMAN"},
    {"de_AT", "AUSTRIAN"},
    {"el",    "GREEK"},
    {"es",    "SPANISH"},
    {"es_ES", "SPANISH"},
    {"es_MX", "MEXICAN SPANISH"},
    {"es_US", "LATIN AMERICAN SPANISH"},
    {"es_AR", "LATIN AMERICAN SPANISH"},
    {"es_CL", "LATIN AMERICAN SPANISH"},
    {"es_CO", "LATIN AMERICAN SPANISH"},
    {"es_PE", "LATIN AMERICAN SPANISH"},
    {"es_VE", "LATIN AMERICAN SPANISH"},
    {"et",    "ESTONIAN"},
    {"fi",    "FINNISH"},
    {"fr",    "FRENCH"},
    {"fr_CA", "CANADIAN FRENCH"},
    {"he",    "HEBREW"},
    {"iw",    "HEBREW"},
    {"hi",    "HINDI"},
    {"hr",    "CROATIAN"},
    {"hu",    "HUNGARIAN"},
    {"id",    "INDONESIAN"},
    {"in",    "INDONESIAN"},
    {"is",    "ICELANDIC"},
    {"it",    "ITALIAN"},
    {"ja",    "JAPANESE"},
    {"ko",    "KOREAN"},
    {"lt",    "LITHUANIAN"},
    {"lv",    "LATVIAN"},
    {"ms",    "MALAY"},
    {"nl",    "DUTCH"},
    {"no",    "NORWEGIAN"},
    {"nb",    "NORWEGIAN"},
    {"pl",    "POLISH"},
    {"pt",    "PORTUGUESE"},
    {"pt_BR", "BRAZILIAN PORTUGUESE"},
    {"ro",    "ROMANIAN"},
    {"ru",    "RUSSIAN"},
    {"sk",    "SLOVAK"},
    {"sl",    "SLOVENIAN"},
    {"sr",    "SERBIAN"},
    {"sv",    "SWEDISH"},
    {"th",    "THAI"},
    {"tr",    "TURKISH"},
    {"uk",    "UKRAINIAN"},
    {"vi",    "VIETNAMESE"},
    {"zh",    "SIMPLIFIED CHINESE"},
    {"zh_CN", "SIMPLIFIED CHINESE"},
    {"zh_SG", "SIMPLIFIED CHINESE"},
    {"zh_TW", "TRADITIONAL CHINESE"},
    {"zh_HK", "TRADITIONAL CHINESE"},
    {"zh_MO", "TRADITIONAL CHINESE"},
  };

  // country -> NLS territory
  private static final String[][] TERRITORIES = {
    {"US", "AMERICA"},
    {"AE", "UNITED ARAB EMIRATES"},
    {"AR", "ARGENTINA"},
    {"AT", "AUSTRIA"},
    {"AU", "AUSTRALIA"},
    {"BE", "BELGIUM"},
    {"BG", "BULGARIA"},
    {"BR", "BRAZIL"},
    {"CA", "CANADA"},
    {"CH", "SWITZERLAND"},
    {"CL", "CHILE"},
    {"CN", "CHINA"},
    {"CO", "COLOMBIA"},
    {"CZ", "CZECH REPUBLIC"},
    {"DE", "GERMANY"},
    {"DK", "DENMARK"},
    {"EE", "ESTONIA"},
    {"EG", "EGYPT"},
    {"ES", "SPAIN"},
    {"FI", "FINLAND"},
    {"FR", "FRANCE"},
    {"GB", "UNITED KINGDOM"},
    {"GR", "GREECE"},
    {"HK", "HONG KONG"},
    {"HR", "CROATIA"},
    {"HU", "HUNGARY"},
    {"ID", "INDONESIA"},
    {"IE", "IRELAND"},
    {"IL", "ISRAEL"},
    {"IN", "INDIA"},
    {"IS", "ICELAND"},
    {"IT", "ITALY"},
    {"JP", "JAPAN"},
    {"KR", "KOREA"},
    {"LT", "LITHUANIA"},
    {"LU", "LUXEMBOURG"},
    {"LV", "LATVIA"},
    {"MX", "MEXICO"},
    {"MY", "MALAYSIA"},
    {"NL", "THE NETHERLANDS"},
    {"NO", "NORWAY"},
    {"NZ", "NEW ZEALAND"},
    {"PE", "PERU"},
    {"PL", "POLAND"},
    {"PT", "PORTUGAL"},
    {"RO", "ROMANIA"},
    {"RU", "RUSSIA"},
    {"SA", "SAUDI ARABIA"},
    {"SE", "SWEDEN"},
    {"SG", "SINGAPORE"},
    {"SI", "SLOVENIA"},
    {"SK", "SLOVAKIA"},
    {"TH", "THAILAND"},
    {"TR", "TURKEY"},
    {"TW", "TAIWAN"},
    {"UA", "UKRAINE"},
    {"VE", "VENEZUELA"},
    {"VN", "VIETNAM"},
    {"ZA", "SOUTH AFRICA"},
  };

  // language -> the territory taken when a locale names no country
  private static final String[][] DEFAULT_COUNTRIES = {
    {"en", "US"}, {"ar", "SA"}, {"bg", "BG"}, {"ca", "ES"}, {"cs", "CZ"}, {"da", "DK"},
    {"de", "DE"}, {"el", "GR"}, {"es", "ES"}, {"et", "EE"}, {"fi", "FI"}, {"fr", "FR"},
    {"he", "IL"}, {"iw", "IL"}, {"hi", "IN"}, {"hr", "HR"}, {"hu", "HU"}, {"id", "ID"},
    {"in", "ID"}, {"is", "IS"}, {"it", "IT"}, {"ja", "JP"}, {"ko", "KR"}, {"lt", "LT"},
    {"lv", "LV"}, {"ms", "MY"}, {"nl", "NL"}, {"no", "NO"}, {"nb", "NO"}, {"pl", "PL"},
    {"pt", "PT"}, {"ro", "RO"}, {"ru", "RU"}, {"sk", "SK"}, {"sl", "SI"}, {"sv", "SE"},
    {"th", "TH"}, {"tr", "TR"}, {"uk", "UA"}, {"vi", "VN"}, {"zh", "CN"},
  };

  private static final NLSLocale s_instance = new NLSLocale();

  private HashMap m_languages = toMap(LANGUAGES);
  private HashMap m_territories = toMap(TERRITORIES);
  private HashMap m_defaultCountries = toMap(DEFAULT_COUNTRIES);

  private NLSLocale()
  {
  }

  /** The pairs of a table as a map from the first element to the second. */
  private static HashMap toMap(String[][] pairs)
  {
    HashMap map = new HashMap();
    for (int i = 0; i < pairs.length; i++)
      map.put(pairs[i][0], pairs[i][1]);
    return map;
  }

  public static NLSLocale getInstance()
  {
    return s_instance;
  }

  /**
   * @return the NLS language for the locale (language_COUNTRY first, then language), or null
   *   when the language is not known
   */
  public String getNLSLanguage(Locale locale)
  {
    String language = locale.getLanguage();
    String country = locale.getCountry();
    String nls = null;
    if (country.length() > 0)
      nls = (String)m_languages.get(language + "_" + country);
    if (nls == null)
      nls = (String)m_languages.get(language);
    return nls;
  }

  /**
   * @return the NLS territory for the locale's country (or, with no country, for the usual
   *   country of its language), or null when not known
   */
  public String getNLSTerritory(Locale locale)
  {
    String country = locale.getCountry();
    if (country.length() == 0)
      country = (String)m_defaultCountries.get(locale.getLanguage());
    if (country == null)
      return null;
    return (String)m_territories.get(country);
  }
}
