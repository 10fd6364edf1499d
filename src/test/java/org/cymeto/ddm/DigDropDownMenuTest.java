package org.cymeto.ddm;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DigDropDownMenuTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void menuMadeInCodeShowsItsEntry() {
        DigDropDownMenu menu = new DigDropDownMenu(activity)
                .addMenuItem(new DropDownMenuItem("Area", new TextView(activity)));
        activity.setContentView(menu);

        assertEquals("Area", menu.getMenuItemTitleView(0).getText().toString());
    }
}
