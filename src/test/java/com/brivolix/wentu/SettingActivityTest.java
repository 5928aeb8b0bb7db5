/*
 * Checks how SettingActivity's taps become MyApplication's colour, colours flag, mode and text
 * group when saved. Within each choice, the last tap made wins.
 */
package com.brivolix.wentu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * Each call builds a fresh activity, taps the ids in order and then saves. It returns the
     * shared application, so later saves can be read through the same reference.
     */
    private MyApplication save(int... taps) {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        for (int id : taps) {
            setting.findViewById(id).performClick();
        }
        setting.findViewById(R.id.saveSetting).performClick();
        return (MyApplication) setting.getApplication();
    }

    @Test
    public void nothingChosenGivesTheDefaults() {
        MyApplication ma = save();
        // With no taps, the defaults are black, colours on, mode 90 and group 1.
        assertEquals(Color.BLACK, ma.getColor());
        assertTrue(ma.isColors());
        assertEquals(90, ma.getMode());
        assertEquals(1, ma.getTextGroup());
    }

    @Test
    public void eachChoiceMapsToItsSetting() {
        // Green is the last colour tapped, so it wins, and colours stay on; b maps to mode 70.
        MyApplication ma = save(R.id.blue, R.id.green, R.id.b, R.id.group2);
        assertEquals(Color.GREEN, ma.getColor());
        assertTrue(ma.isColors());
        assertEquals(70, ma.getMode());
        assertEquals(2, ma.getTextGroup());

        // With blue last, the colours flag is off; c maps to mode 60.
        ma = save(R.id.green, R.id.blue, R.id.c, R.id.group4);
        assertEquals(Color.BLUE, ma.getColor());
        assertFalse(ma.isColors());
        assertEquals(60, ma.getMode());
        assertEquals(4, ma.getTextGroup());

        // The returned reference is not needed: every save writes into the same application object
        // held in ma.
        save(R.id.green, R.id.yellow);
        assertEquals(Color.YELLOW, ma.getColor());
        assertFalse(ma.isColors());

        // Tapping black outright differs from the default: the colour is the same, but colours end
        // up off.
        save(R.id.green, R.id.red, R.id.black);
        assertEquals(Color.BLACK, ma.getColor());
        assertFalse(ma.isColors());
    }
}
