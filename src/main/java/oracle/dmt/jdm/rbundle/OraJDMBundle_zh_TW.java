/*
 * Supplies Traditional Chinese message text for error keys. The getContents method hands the
 * static contents table to ListResourceBundle, whose lookup then returns the message string stored
 * under a key. Keys are OraJDMBundleKeys constants or literal numeric strings. Messages carry
 * placeholders such as {0} and {1}, in java.text.MessageFormat pattern syntax, which the caller
 * fills with object names, model names and limits.
 */
package oracle.dmt.jdm.rbundle;

import java.util.ListResourceBundle;

/**
 *
 * Traditional Chinese version of error message bundle.
 *
 */


public class OraJDMBundle_zh_TW extends ListResourceBundle implements OraJDMBundleKeys {


   /**
    * ListResourceBundle calls this to build its key-to-message lookup. It returns the shared
    * static array itself, so any change made to the array's rows through this reference alters the
    * messages every later lookup sees.
    */
   public Object[][] getContents() {
      return contents;
   }

   /**
    * Each row is a {key, message} pair, and ListResourceBundle requires every key to be a String.
    * OraJDMExceptionMap parses keys with new Integer, so a key that must map to an exception type
    * has to be a decimal number. Only some rows here have such a mapping: 2000 to 2006 and 2008
    * do, while 2007, 2009 to 2012, 3500 to 3519, 4001, JDMR_RUNTIME_GENERIC_ERROR and
    * JDMR_INVALID_OBJECT have messages but no entry in that map. Row 3510 states its 30-byte limit
    * as text, so a different limit in the checking code would not update the message.
    */
   static final Object[][] contents = 
   {  
      {JDM_GENERIC_ERROR,            "一般錯誤."},
      {JDM_CONNECTION_FAILURE ,      "連線失敗, 無法完成作業 {0}."},
      {JDM_CONNECTION_OPEN_FAILED,   "無法開啟資料探勘引擎 {0} 的連線."},
      {JDM_CONNECTION_CLOSE_FAILED,  "無法關閉資料探勘引擎 {0} 的連線."},
      {JDM_ENTRY_NOT_FOUND,          "項目 {0} 不在 {1} {2} 中."},
      {JDM_RESERVED_1005,            "保留."},
      {JDM_DUPLICATE_ENTRY,          "物件 {1} {2} 中有多個 {0}."},
      {JDM_INVALID_URI,              "無效的 URI 設定 {0}."},
      {JDM_INACCESSIBLE_URI,         "無法存取 URI {0}."},
      {JDM_INCOMPATIBLE_ARGUMENT_SPECIFICATION,   "無效的規格, 針對引數 {0}."},
      {JDM_INCOMPATIBLE_SPECIFICATION,   "{0} {1} 與 {2} {3} 不相容."},
      {JDM_INVALID_USAGE,                "屬性用法 {0} 不能用於未監督的探勘函數."},
      {JDM_INVALID_SETTINGS,             "{0} 模型 {1} 的設定值無效. {2}."},
      {JDM_OBJECT_NOT_FOUND,             "找不到 {0} {1}."},
      {JDM_OBJECT_EXISTS,                "{0} {1} 已經存在."},
      {JDM_TASK_EXECUTING,               "工作 {0} 目前在執行中. 完成之前無法重新執行."},
      {JDM_TASK_NOT_EXECUTING,           "工作 {1} 目前未執行."},
      {JDM_TASK_FAILED,                  "模型 {1} 的 {0} 勘探作業失敗. {2}."},
      {JDMR_RUNTIME_GENERIC_ERROR,       "一般錯誤."},
      {JDMR_UNSUPPORTED_FEATURE,         "不支援的 {0} {1}."},
      {JDMR_NULL_ARGUMENT,               "必要的引數 {0} 為空值. 請輸入非空值."},
      {JDMR_ARRAY_MISMATCH,              "{0} 和 {1} 的大小不相符."},
      {JDMR_INVALID_ARGUMENT,            "引數 \"{0}\" 無效."},
      {JDMR_INVALID_STRING_ARGUMENT,     "字串引數 \"{0}\" 無效."},
      {JDMR_STRING_TOO_LONG,             "字串引數 \"{0}\" 太長. 字串長度上限為 {1}."},
      {JDMR_INVALID_CLASS_NAME,          "類別 {0} 無效."},
      {JDMR_INVALID_DATA_TYPE,           "物件 {1} 的資料類型 {0} 無效."},
      {JDMR_ARRAY_SIZE_EXCEEDED,         "輸入陣列 {0} 的大小超過上限 {1}."},
      {JDMR_INVALID_OBJECT_TYPE,         "無效的物件類型 {0}."},
      {JDMR_INVALID_OBJECT,              "無效的物件 {0}."},

      {"2000",                             "{0} 作業失敗."},
      {"2001",                             "設定優先順序之前請先設定目標屬性."},
      {"2002",                             "無法擷取模型 {0} 的叢集."},
      {"2003",                             "無法擷取模型 {0} 的功能."},
      {"2004",                             "無法擷取功能為 {1} 之模型 {0} 的屬性名稱."},
      {"2005",                             "無法擷取功能為 {1} 之模型 {0} 的屬性係數."},
         {"2006",                             "至少必須新增一個模型至匯出工作."},
         {"2007",                             "無法擷取模型 {0} 的規則."},
         {"2008",                             "無法擷取模型 {0} 的項目或項目集."},
         {"2009",                             "無法擷取模型 {0} 的模型常數."},
         {"2010",                             "無法擷取模型 {0} 的屬性重要性."},
         {"2011",                             "無法建立設定值表格 {0}."},
         {"2012",                             "無效的目標值 {0}"},
      

	 {"3500",                             "無法儲存模型, 測試測量結果和物件."},
	 {"3501",                             "{0} 不能有空字串."},
	 {"3502",                             "無效的物件名稱."},
	 {"3503",                             "偵測到不相容的設定值表格. 設定值表格必須要有 \"SETTINGS_NAME\" 和 \"SETTINGS_VALUE\" 資料欄."},
	 {"3504",                             "設定值 {0} 索引鍵或 {1} 值無效."},
	 {"3505",                             "組建設定值表格遺漏必要的 {0} 索引鍵項目."},
	 {"3506",                             "目標屬性才支援設定優先順序."},
	 {"3507",                             "{0} 的資料類型必須是 {1}."},
	 {"3508",                             "叢集數目必須為正數."},
	 {"3509",                             "測試測量結果表格不相容."},
	 {"3510",                             "屬性名稱 {0} 無效. 屬性名稱不能超過 30 個位元組. 它的限制條件和資料庫表格資料欄名稱的限制條件相同."},
	 {"3511",                             "{0} 必須為正數."},
	 {"3512",                             "{0} 必須大於或等於 {1}."},
	 {"3513",                             "{0} 必須大於 {1}."},
	 {"3514",                             "{0} 必須在 {1} 到 {2} 之間."},
	 {"3515",                             "{0} 必須是整數, 雙精準數或字串."},
	 {"3516",                             "工作 {0} 擷取失敗."},
	 {"3517",                             "無法擷取模型 {0} 的模型簽章."},
     {"3518",                             "數值 {0} 不能以類別值 {1} 指定."},
     {"3519",                             "必須指定數值 {0} 或類別值 {1}."},

         {"4001",                             "_other"}
      
   };



}
