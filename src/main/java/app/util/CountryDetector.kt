/*
 * Works out an upper-cased country code for the device. detectCountry reads the SIM and network
 * country from the telephony service into companion state that all instances share. getCountryCode
 * answers from that state, and falls back to the phone locale until a detection has found a
 * non-empty value.
 */
package app.util

import android.content.Context
import android.telephony.TelephonyManager
import java.util.Locale
import kotlin.jvm.JvmStatic

class CountryDetector {

    companion object {

        /**
         * Becomes true once detectCountry sees a non-empty SIM or network country. Nothing here
         * sets it back to false, so later empty readings leave getCountryCode returning null, not
         * the locale.
         */
        private var countryResolved = false;
        private var simCountry: String? = null;
        private var networkCountry: String? = null;

        val instance = CountryDetector();

        /**
         * Returns the phone locale country until a SIM or network country has been detected;
         * after that the SIM country, else the network country, else null.
         */
        @JvmStatic
        fun getCountryCode(context: Context): String? {
            if (!countryResolved) {
                return context.resources.configuration.locale.country.uppercase(Locale.getDefault());
            }
            return if (!simCountry.isNullOrEmpty()) {
                simCountry;
            } else if (!networkCountry.isNullOrEmpty()) {
                networkCountry;
            } else null;
        }

    }

    fun detectCountry(context: Context) {
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

        simCountry = tm.simCountryIso.uppercase(Locale.getDefault())
        networkCountry = tm.networkCountryIso.uppercase(Locale.getDefault())

        // When both values are empty the flag keeps its previous value, but the empty strings
        // still overwrite the stored countries.
        if (simCountry.isNullOrEmpty() && networkCountry.isNullOrEmpty()) return;
        countryResolved = true;

    }
}
