/*
 * Adapts the platform AccessibilityNodeProvider to the bridge object in a. Each of the four
 * callbacks forwards its arguments unchanged to a method on that object and casts the untyped
 * result back to the platform type.
 */
package android.support.v4.view.a;

import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import java.util.List;

final class ac extends AccessibilityNodeProvider {
    final ad a;

    ac(ad bridge) {
        this.a = bridge;
    }

    @Override
    public final AccessibilityNodeInfo createAccessibilityNodeInfo(int virtualViewId) {
        return (AccessibilityNodeInfo)this.a.a(virtualViewId);
    }

    @Override
    public final List<AccessibilityNodeInfo> findAccessibilityNodeInfosByText(String text, int virtualViewId) {
        // The cast through raw List turns the untyped list into a typed one without checking its
        // elements.
        return (List<AccessibilityNodeInfo>)(List)this.a.a(text, virtualViewId);
    }

    @Override
    public final boolean performAction(int virtualViewId, int action, Bundle arguments) {
        return this.a.a(virtualViewId, action, arguments);
    }

    @Override
    public final AccessibilityNodeInfo findFocus(int focus) {
        return (AccessibilityNodeInfo)this.a.b(focus);
    }
}
