package com.lantetor.mathgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void launcherStartsHomeWithItsButtons() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.lantetor.mathgame");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
        assertNotNull(home.findViewById(R.id.play_button));
        home.findViewById(R.id.play_button).performClick();
        assertEquals(GamePlayActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
