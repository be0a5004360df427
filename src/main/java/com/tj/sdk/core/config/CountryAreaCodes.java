/*
 * Turns a country code into its international dialling code by checking first the countries kept
 * from the server, then a built-in table parsed once from a comma-separated string. Server
 * countries enter through putCountryArea, either from the server config or, at start, from
 * loadCountryAreaCodes. loadCountryAreaCodes reads back the JSON array that saveCountryAreaCodes
 * wrote to SharedPreferences. saveCountryAreaCodes also starts a thread that downloads each flag
 * image not yet cached at the path CountryCodeHelper.getFlagFile gives. Lookups normalize the code
 * to trimmed upper case and fall back to its first two letters, and every access to the server map
 * runs under the class lock.
 */
package com.tj.sdk.core.config;

import android.content.Context;
import android.text.TextUtils;

import com.ixbevia.tools.log.BlackLog;
import com.tj.sdk.core.component.callback.DownloadFileCallback;
import com.tj.sdk.core.control.SharedPreferencesControl;
import com.tj.sdk.core.data.CountryCodeHelper;
import com.tj.sdk.core.util.ImageDownloader;
import com.welnemex.sdk.frame.info.ErrorInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Phone area codes of the countries: a built-in table, completed by the list the init config of the server gives
 */
public class CountryAreaCodes {

    private static final String TAG = "CountryAreaCodes";
    /**
     * SharedPreferences key under which the server list is kept as one JSON array string.
     */
    private static final String KEY_SAVED_AREAS = "Country_Area_Codes";

    /**
     * A country the server lists for phone numbers
     */
    public static class CountryArea extends CountryCodeHelper.CountryInfo {
        /** country code, e.g. "KR" */
        public String countryCode;

        public CountryArea() {
        }

        public CountryArea(String countryCode, int countryPhoneCode, String countryName, String countryFlagImageUrl) {
            this.countryCode = countryCode;
            this.countryPhoneCode = countryPhoneCode;
            this.countryName = countryName;
            this.countryFlagImageUrl = countryFlagImageUrl;
        }

        /**
         * Writes the four fields under the keys fromJSON reads back; a failing put is only logged,
         * and the partly filled object is still returned.
         */
        JSONObject toJSON() {
            JSONObject json = new JSONObject();
            try {
                json.put("country_code", countryCode);
                json.put("area_code", countryPhoneCode);
                json.put("country_name", countryName);
                json.put("flag_url", countryFlagImageUrl);
            } catch (Exception e) {
                BlackLog.showLogW(TAG, e.toString());
            }
            return json;
        }

        /**
         * Missing keys become "" or 0, so an entry without country_code gets an empty code, which
         * loadCountryAreaCodes skips.
         */
        static CountryArea fromJSON(JSONObject json) {
            return new CountryArea(json.optString("country_code", ""), json.optInt("area_code", 0),
                    json.optString("country_name", ""), json.optString("flag_url", ""));
        }
    }

    /** ISO 3166 code + international dialling code */
    private static final String DIAL_CODES = "AD376,AE971,AF93,AG1,AI1,AL355,AM374,AO244,AR54,AS1,AT43,AU61,AW297,"
            + "AZ994,BA387,BB1,BD880,BE32,BF226,BG359,BH973,BI257,BJ229,BM1,BN673,BO591,BR55,BS1,BT975,BW267,BY375,"
            + "BZ501,CA1,CD243,CF236,CG242,CH41,CI225,CK682,CL56,CM237,CN86,CO57,CR506,CU53,CV238,CY357,CZ420,DE49,"
            + "DJ253,DK45,DM1,DO1,DZ213,EC593,EE372,EG20,ER291,ES34,ET251,FI358,FJ679,FM691,FO298,FR33,GA241,GB44,"
            + "GD1,GE995,GF594,GH233,GI350,GL299,GM220,GN224,GP590,GQ240,GR30,GT502,GU1,GW245,GY592,HK852,HN504,"
            + "HR385,HT509,HU36,ID62,IE353,IL972,IN91,IQ964,IR98,IS354,IT39,JM1,JO962,JP81,KE254,KG996,KH855,KI686,"
            + "KM269,KN1,KP850,KR82,KW965,KY1,KZ7,LA856,LB961,LC1,LI423,LK94,LR231,LS266,LT370,LU352,LV371,LY218,"
            + "MA212,MC377,MD373,ME382,MG261,MH692,MK389,ML223,MM95,MN976,MO853,MP1,MQ596,MR222,MS1,MT356,MU230,"
            + "MV960,MW265,MX52,MY60,MZ258,NA264,NC687,NE227,NG234,NI505,NL31,NO47,NP977,NR674,NZ64,OM968,PA507,"
            + "PE51,PF689,PG675,PH63,PK92,PL48,PR1,PS970,PT351,PW680,PY595,QA974,RE262,RO40,RS381,RU7,RW250,SA966,"
            + "SB677,SC248,SD249,SE46,SG65,SI386,SK421,SL232,SM378,SN221,SO252,SR597,SS211,ST239,SV503,SY963,SZ268,"
            + "TC1,TD235,TG228,TH66,TJ992,TL670,TM993,TN216,TO676,TR90,TT1,TV688,TW886,TZ255,UA380,UG256,US1,UY598,"
            + "UZ998,VA39,VC1,VE58,VG1,VI1,VN84,VU678,WS685,YE967,ZA27,ZM260,ZW263";

    /**
     * Filled once by the static block and only read afterwards, so it needs no lock.
     */
    private static final Map<String, Integer> BUILT_IN = new HashMap<>();
    /**
     * Server countries keyed by normalized code; read and written only under the class lock.
     */
    private static final Map<String, CountryArea> AREAS = new HashMap<>();

    static {
        // Each entry is two letters followed by digits: "KR82" puts KR → 82. Many countries share
        // the value 1, so values are not unique.
        for (String entry : DIAL_CODES.split(",")) {
            BUILT_IN.put(entry.substring(0, 2), Integer.valueOf(entry.substring(2)));
        }
    }

    private CountryAreaCodes() {
    }

    /**
     * Null becomes "", so lookups on null miss instead of throwing; " kr " becomes "KR".
     */
    private static String normalize(String countryCode) {
        return countryCode == null ? "" : countryCode.trim().toUpperCase(Locale.ROOT);
    }

    /**
     * @return how many entries the server list holds for the country code (0 or 1)
     */
    public static synchronized int countCode(String countryCode) {
        // The map keeps at most one country per key, so the count is only ever 0 or 1.
        return AREAS.containsKey(normalize(countryCode)) ? 1 : 0;
    }

    /**
     * Keeps a country of the server list
     */
    public static synchronized void putCountryArea(String countryCode, CountryArea countryArea) {
        // TextUtils.isEmpty rejects null and "", but a code of spaces passes and is stored under
        // "" after normalize. A second put with the same normalized code replaces the first.
        if (TextUtils.isEmpty(countryCode) || countryArea == null) {
            return;
        }
        AREAS.put(normalize(countryCode), countryArea);
    }

    /**
     * @return the country of the server list, null when the server did not list it
     */
    public static synchronized CountryArea getCountryArea(String countryCode) {
        String code = normalize(countryCode);
        CountryArea area = AREAS.get(code);
        // A code such as "KR_ABC" that has no exact entry falls back to its first two letters,
        // "KR".
        if (area == null && code.length() > 2) {
            area = AREAS.get(code.substring(0, 2));
        }
        return area;
    }

    /**
     * @param countryCode country code, e.g. "KR" (a longer mark code is read by its first two letters)
     * @return the phone area code of the country, 0 when unknown
     */
    public static int getAreaCode(String countryCode) {
        CountryArea area = getCountryArea(countryCode);
        // A server country whose phone code is 0 or less is passed over, so the built-in table can
        // still answer.
        if (area != null && area.countryPhoneCode > 0) {
            return area.countryPhoneCode;
        }
        String code = normalize(countryCode);
        Integer dial = BUILT_IN.get(code);
        // Same fallback as getCountryArea: "USA" has no entry, so "US" is looked up and gives 1.
        if (dial == null && code.length() > 2) {
            dial = BUILT_IN.get(code.substring(0, 2));
        }
        // 0 tells callers the country is unknown to both tables.
        return dial == null ? 0 : dial;
    }

    /**
     * Stores the server list for the next start and fetches the flag images of its countries
     */
    public static void saveCountryAreaCodes(final Context context) {
        if (context == null) {
            return;
        }
        final List<CountryArea> areas;
        synchronized (CountryAreaCodes.class) {
            // Copying under the lock lets the JSON writing and the download thread iterate without
            // holding it while other threads change the map.
            areas = new ArrayList<>(AREAS.values());
        }
        JSONArray array = new JSONArray();
        for (CountryArea area : areas) {
            array.put(area.toJSON());
        }
        // The whole list replaces any list stored earlier.
        SharedPreferencesControl.putString(context, KEY_SAVED_AREAS, array.toString());

        new Thread(new Runnable() {
            @Override
            public void run() {
                for (CountryArea area : areas) {
                    final File flag = CountryCodeHelper.getFlagFile(context, area.countryFlagImageUrl);
                    // getFlagFile gives null for a missing context or empty URL, and an existing
                    // file means the flag was fetched before, so only missing flags are requested.
                    if (flag == null || flag.exists()) {
                        continue;
                    }
                    ImageDownloader.download(area.countryFlagImageUrl, flag, new DownloadFileCallback() {
                        @Override
                        public void onSuccess(File file, long length) {
                            BlackLog.showLogD(TAG, "flag saved -> " + file.getAbsolutePath());
                        }

                        @Override
                        public void onError(ErrorInfo errorInfo) {
                            BlackLog.showLogW(TAG, "flag download failed -> " + errorInfo);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Restores the server list stored by {@link #saveCountryAreaCodes(Context)}
     *
     * @return the country codes of the list, sorted; empty when nothing was stored
     */
    public static List<String> loadCountryAreaCodes(Context context) {
        List<String> codes = new ArrayList<>();
        String saved = SharedPreferencesControl.getString(context, KEY_SAVED_AREAS, "");
        // A missing or empty stored value gives an empty list and leaves the server map unchanged.
        if (TextUtils.isEmpty(saved)) {
            return codes;
        }
        try {
            // Entries go into the server map as they are read, so if parsing fails midway the
            // entries read before stay loaded and their codes are still returned.
            JSONArray array = new JSONArray(saved);
            for (int i = 0; i < array.length(); i++) {
                CountryArea area = CountryArea.fromJSON(array.getJSONObject(i));
                if (!TextUtils.isEmpty(area.countryCode)) {
                    putCountryArea(area.countryCode, area);
                    codes.add(area.countryCode);
                }
            }
        } catch (Exception e) {
            BlackLog.showLogW(TAG, "loadCountryAreaCodes -> " + e);
        }
        // Codes come back in alphabetical order, not in the stored order.
        Collections.sort(codes);
        return codes;
    }
}
