/*
 * Writes an integer and a string to the "GAME_OVER" preferences file through
 * PreferenceDataCollector and reads them back. The same keys read from the PREF_NAME file return
 * the caller's defaults, so values stay separate by file name.
 */
package com.lantetor.mathgame;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceDataCollectorTest {

    @Test
    public void valuesAreReadBackFromTheirOwnFileOnly() {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceDataCollector.writeInteger(context, PreferenceDataCollector.BEST_SCORE, 7, "GAME_OVER");
        PreferenceDataCollector.writeString(context, PreferenceDataCollector.RATE, "yes", "GAME_OVER");
        assertEquals(7, PreferenceDataCollector.readInteger(context, PreferenceDataCollector.BEST_SCORE, 0, "GAME_OVER"));
        assertEquals("yes", PreferenceDataCollector.readString(context, PreferenceDataCollector.RATE, "no", "GAME_OVER"));
        // BEST_SCORE is written only to "GAME_OVER", so reading it from PREF_NAME returns the
        // default 0 instead of 7.
        assertEquals(0, PreferenceDataCollector.readInteger(context, PreferenceDataCollector.BEST_SCORE, 0,
                PreferenceDataCollector.PREF_NAME));
        assertEquals("no", PreferenceDataCollector.readString(context, PreferenceDataCollector.RATE, "no",
                PreferenceDataCollector.PREF_NAME));
        // RATECOUNT was never written, so the default 3 comes back.
        assertEquals(3, PreferenceDataCollector.readInteger(context, PreferenceDataCollector.RATECOUNT, 3, "GAME_OVER"));
    }
}
