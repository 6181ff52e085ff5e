/*
 * Builds a context whose resources use the language chosen for the SDK. wrap reads a numeric id
 * saved under the package name plus "_language", or else the SDK's default id. It maps that id to
 * a Locale and a tag, gets a configuration context for the locale from getLanContext, and stores
 * the tag on the SDK instance. getCountry separately reports the country of the application's
 * first configured locale.
 */
package com.raldenor.txsdk.lang;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import com.raldenor.txsdk.RaldenorSDK;
import com.raldenor.txsdk.utils.MyLogger;
import com.raldenor.txsdk.utils.TxSharedPreference;

import java.util.Locale;

public class LanContextWrapper extends ContextWrapper {

    public LanContextWrapper(Context context) {
        super(context);
    }

    /**
     * Ids 1 to 5 pick a fixed locale, 0 detects the device language, and any other id falls back
     * to Simplified Chinese with tag 1. A stored value that is not an integer makes
     * Integer.valueOf throw NumberFormatException out of this method.
     */
    public static ContextWrapper wrap(Context context) {
        String key  =    RaldenorSDK.ins().getPackageName()+"_language";
        String language = TxSharedPreference.get(key);
        int languageId = RaldenorSDK.ins().getDefaultLocaleId();
        if(language!=null){
            languageId = Integer.valueOf(language);
        }
        // The tag starts at 1, so auto-mode branches that set only a plain Chinese locale still
        // report and store tag 1.
        int lanTag = 1;//0. auto 1.sChina 2.tChina, 3.en,4. Korea 5.越南
        Locale locale = null;
        MyLogger.i("wrap " + language+ " lang:"+languageId);
        switch (languageId){
            case 1 :
                locale = Locale.SIMPLIFIED_CHINESE;
                lanTag = 1;
                break;
            case 2 :
                locale = Locale.TRADITIONAL_CHINESE;
                lanTag = 2;
                break;
            case 3 :
                locale = Locale.ENGLISH;
                lanTag = 3;
                break;
            case 4 :
                locale = Locale.KOREA;
                lanTag = 4;
                break;

            case 5 :
                locale = new Locale("vi");
                lanTag = 5;
                break;
            // Auto mode stores the detected id under the key, so later calls keep that language
            // without detecting again.
            case 0 :
                // Example: a device language of "ko" is neither English nor Chinese, so the locale
                // becomes plain Chinese and tag 1 is stored, making later calls use case 1.
                String deviceLanguage = Locale.getDefault().getLanguage();
                if(TextUtils.isEmpty(deviceLanguage)) {
                    locale = Locale.CHINESE;
                }else{
                    if(deviceLanguage.contains("en")){
                        locale = Locale.ENGLISH;
                        lanTag = 3;
                    }else if(deviceLanguage.startsWith("zh")){

                        // The region is judged by the default country's display name, compared
                        // exactly with the two listed names, so the match depends on the language
                        // that name is shown in.
                        String country = Locale.getDefault().getDisplayCountry();
                        if(country.equals("香港特別行政區") || country.equals("台灣")) {
                            locale = Locale.TRADITIONAL_CHINESE;
                            lanTag = 2;
                        }else{
                            locale = Locale.SIMPLIFIED_CHINESE;
                            lanTag = 1;
                        }
                    }else{
                        locale = Locale.CHINESE;
                    }
                }
                TxSharedPreference.set(key,String.valueOf(lanTag));
                break;
            default:
                locale = Locale.SIMPLIFIED_CHINESE;
                lanTag = 1;
                break;
        }

        Context lanContext = getLanContext(context, locale);

        RaldenorSDK.ins().curLangTag = lanTag;

        // 得到language后，就可以根据语言区域构建一个ContextWrapper返回。
        return new ContextWrapper(lanContext);
    }

    /**
     * On Android 7.0 and above the locale also becomes the process-wide default LocaleList. From
     * 4.4 only the single locale is set, and below 4.4 the given context is returned unchanged.
     */
    private static Context getLanContext(Context context, Locale locale) {
        Context lanContext = context;
        Resources resources = context.getApplicationContext().getResources();
        Configuration configuration = resources.getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//android 7.0
            configuration.setLocale(locale);
            LocaleList localeList = new LocaleList(locale);
            LocaleList.setDefault(localeList);
            configuration.setLocales(localeList);
            lanContext = context.createConfigurationContext(configuration);
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            configuration.setLocale(locale);
            lanContext = context.createConfigurationContext(configuration);
        }
        return lanContext;
    }

    /**
     * This reads the application context rather than a wrapped one, and the country is empty when
     * that locale carries only a language.
     */
    public static String getCountry(Context context) {
        Context lanContext = context.getApplicationContext();
        Resources resources = lanContext.getResources();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//android 7.0
            Locale locale = resources.getConfiguration().getLocales().get(0);
            return locale.getCountry();
        }else{
            Locale locale = resources.getConfiguration().locale;
            return locale.getCountry();
        }
    }
}
