package jp.ralvinor.myschedule.start;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TabWidget;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTabHost;

/**
 * The start harness's part of the tab host, which Robolectric only records: the TabWidget holds the tab
 * indicators (a tap on one selects its tab) and selecting a tab starts that tab's activity with the
 * TabActivity as its parent, or resumes it when it was started before (LocalActivityManager cannot run here).
 */
@Implements(TabHost.class)
public class TabHostShadow extends ShadowTabHost {

    @RealObject
    private TabHost host;

    private final Map<Integer, ActivityController<? extends Activity>> started = new HashMap<>();
    private int shown = -1;

    @Override
    protected void addTab(TabHost.TabSpec spec) {
        super.addTab(spec);
        View indicator = ((org.robolectric.shadows.ShadowTabHost.ShadowTabSpec) Shadow.extract(spec)).getIndicatorAsView();
        TabWidget widget = getTabWidget();
        if (indicator == null || widget == null) {
            return;
        }
        ((ViewGroup) indicator.getParent()).removeView(indicator);
        final int index = widget.getChildCount();
        widget.addView(indicator);
        indicator.setOnClickListener(v -> host.setCurrentTab(index));
    }

    @Override
    protected void setCurrentTab(int index) {
        super.setCurrentTab(index);
        if (!(host.getContext() instanceof Activity) || getSpecByTag(getCurrentTabTag()) == null) {
            return;
        }
        if (shown == index) {
            return;
        }
        if (shown >= 0 && started.containsKey(shown)) {
            started.get(shown).pause();
        }
        shown = index;
        ActivityController<? extends Activity> c = started.get(index);
        if (c != null) {
            c.resume();
            return;
        }
        Intent intent = ((ShadowTabSpec) Shadow.extract(getCurrentTabSpec())).getContentAsIntent();
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            c = StartHarness.opened(Robolectric.buildActivity(cls, intent));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        ((ShadowActivity) Shadow.extract(c.get())).setParent((Activity) host.getContext());
        started.put(index, c);
        c.setup();
    }

    /** The activity of the tab now shown, or null before the tabs are built. */
    public Activity getCurrentActivity() {
        ActivityController<? extends Activity> c = started.get(shown);
        return c == null ? null : c.get();
    }
}
