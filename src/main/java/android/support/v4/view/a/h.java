/*
 * Builds and removes accessibility actions with the platform AccessibilityAction type, casting the
 * untyped arguments to the concrete platform classes.
 */
package android.support.v4.view.a;

import android.view.accessibility.AccessibilityNodeInfo;

class h extends p {
	@Override
	public final Object a(int actionId, CharSequence label) {
		return new AccessibilityNodeInfo.AccessibilityAction(actionId, label);
	}

	@Override
	public final boolean a(Object info, Object action) {
		return ((AccessibilityNodeInfo) info).removeAction((AccessibilityNodeInfo.AccessibilityAction) action);
	}
}
