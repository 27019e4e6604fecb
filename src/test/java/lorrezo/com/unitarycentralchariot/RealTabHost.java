package lorrezo.com.unitarycentralchariot;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * 测试用：替换 Robolectric 的 ShadowTabHost，让 TabHost 的真实代码运行(底部导航放进 TabWidget)。
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
