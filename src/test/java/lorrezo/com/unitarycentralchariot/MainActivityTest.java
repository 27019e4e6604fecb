package lorrezo.com.unitarycentralchariot;

import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import lorrezo.com.unitarycentralchariot.activity.LoginActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        Backend.start();
    }

    @Test
    public void startsWithTabsAndCartNeedsLogin() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabWidget tabs = activity.fragmentTabHost.getTabWidget();
        String[] names = {"首页", "分类", "最新揭晓", "购物车", "我的"};
        assertEquals(names.length, tabs.getTabCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.textview)).getText());
        }
        tabs.getChildTabViewAt(1).performClick();
        tabs.getChildTabViewAt(3).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, activity.fragmentTabHost.getCurrentTab());
    }
}
