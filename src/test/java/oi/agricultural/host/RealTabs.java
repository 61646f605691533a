package oi.agricultural.host;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's stock ShadowTabActivity/ShadowTabHost/ShadowActivityGroup fake the tab machinery (getTabHost() hands out a
 * new, detached TabHost; addTab only records the spec; nothing starts the tab activities). These shadows have no
 * {@code @Implementation} methods, so listing them in {@code @Config(shadows = ...)} replaces the stock ones and the real
 * framework code (TabHost + LocalActivityManager) runs.
 */
public final class RealTabs {
  private RealTabs() {}

  @Implements(TabHost.class)
  public static class RealTabHost extends ShadowViewGroup {}

  @Implements(TabHost.TabSpec.class)
  public static class RealTabSpec {}

  @Implements(TabActivity.class)
  public static class RealTabActivity extends ShadowActivity {}

  @Implements(ActivityGroup.class)
  public static class RealActivityGroup extends ShadowActivity {}

  /**
   * ActivityThread.startActivityNow -> performLaunchActivity (API 34+) asks this whether the intent is an SDK-sandbox one,
   * with ActivityThread.mSystemContext (null under Robolectric), and would then need
   * IPackageManager.getSdkSandboxPackageName (unsupported by Robolectric): it never is.
   */
  @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false, minSdk = 34)
  public static class NoSdkSandbox {
    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) { return false; }
  }
}
