/*
 * Looks up resource ids by name with ResIdUtils under a plain Application. A known string name
 * gives the generated R id, an unknown layout name gives -1, and a package without an R class
 * gives -2.
 */
package com.ixbevia.tools.res;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.cysavik.rpg.kr.mobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResIdUtilsTest {

    @Test
    public void findsResourcesOfTheGeneratedRByName() {
        Context context = RuntimeEnvironment.getApplication();
        ResIdUtils res = new ResIdUtils(context.getPackageName());

        int id = res.getStringResIDByResName("app_name");
        assertEquals(R.string.app_name, id);
        assertEquals("Cysavik RPG", context.getString(id));
    }

    @Test
    public void answersMinusOneForAnUnknownNameAndMinusTwoWithoutAnRClass() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(-1, new ResIdUtils(context.getPackageName()).getLayoutResIDByResName("no_such_layout"));
        // no.such.pkg has no R class, so the answer is -2 rather than the -1 for a missing name.
        assertEquals(-2, new ResIdUtils("no.such.pkg").getLayoutResIDByResName("no_such_layout"));
    }
}
